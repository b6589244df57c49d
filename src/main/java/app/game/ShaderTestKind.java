/*
 * Enumerates seven shader test kinds by name.
 */
package app.game;

public enum ShaderTestKind {
   ColorMove_float, WaperDrops, Program, ModelMatrix2, ExtraTextures, PositionFloat3, Function;
}

/*
 * Declares five constants naming ways a texture can be mapped.
 */
package asd.kids_games.many_bridges;

public enum TextureMethod {model, XY_Repeat, XY, XYZ_byNormal, fragCoord}

/*
 * Abstract base holding an array of short indices.
 */
package app.game;

public abstract class ShortBuffer  {

   public short[] indices;

}

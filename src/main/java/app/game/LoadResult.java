/*
 * Plain holder for a loaded item's name, width and height.
 */
package app.game;

public final class LoadResult {
   public int width;
   public String name;
   public int height;
}

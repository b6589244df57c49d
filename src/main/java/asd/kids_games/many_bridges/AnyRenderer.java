/*
 * Single-method contract for renderers that draw a list of object arrays.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;

public interface AnyRenderer {
    void draw(ArrayList<Object[]> mObjectsArray, int numElements, long time);
}

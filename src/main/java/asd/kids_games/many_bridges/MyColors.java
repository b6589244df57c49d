/*
 * Holds a fixed palette of RGBA float colours and returns random picks from it.
 */
package asd.kids_games.many_bridges;

import java.util.Random;

public class MyColors {
    public static final float[] WHITE = {1f, 1f, 1f, 1f};
    private static Random random = new Random();
    /**
     * Each row is RGBA with alpha 1 and colour channels set to 2f or 0.
     */
    public static float[][] myColors = {
            {2f, 0, 0, 1f}, {0, 2f, 0, 1f}, {0, 0, 2f, 1f},
            {2f, 2f, 0, 1f}, {0, 2f, 2f, 1f}, {2f, 0, 2f, 1f},
    };

    public static float[] getRandomColor() {
        // Returns the palette's own array, so changing it changes the palette.
        return myColors[random.nextInt(myColors.length)];
    }
}

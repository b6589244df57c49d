package c.a.a.a;

import android.opengl.GLES20;

import asd.kids_games.many_bridges.MyRenderer;
import asd.kids_games.many_bridges.TexturesCash;

/**
 * Loads a model texture from a drawable, mipmapped, at most width/n pixels on a side.
 */
public class ModelTexture {
    public static TexturesCash.Texture fromDrawable(MyRenderer renderer, int width, int n, int drawableId) {
        // width / n is integer division: width 1080 and n 4 give 270 pixels, and an n of 0 throws
        // ArithmeticException.
        return TexturesCash.getTexture(drawableId, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, width / n);
    }
}

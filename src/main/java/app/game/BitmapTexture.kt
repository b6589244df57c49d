/*
 * Uploads a single Bitmap as a linear-filtered, repeating texture that is not premultiplied, and
 * identifies itself by a key built from the bitmap and its filter and wrap settings.
 */
package app.game

import android.graphics.Bitmap
import android.opengl.GLES20
import sprites.SpriteFactory

class BitmapTexture(owner: SpriteFactory, val bitmap: Bitmap) :
    BaseTexture(owner, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT) {

    @Override
    override fun create(): IntArray? {



        return uploadBitmap(bitmap, premultiplied);
    }
    val premultiplied = false;



    override fun toString(): String {
        // Built on the first call and then reused from cacheKey.
        return cacheKey?: (bitmap.toString()   +minFilter+   magFilter+  wrapS+ wrapT ).also{
            cacheKey = it
        }
    }
}

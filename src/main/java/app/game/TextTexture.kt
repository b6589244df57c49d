/*
 * A texture whose bitmap comes from a BitmapLoadTask built from the text and size parameters, with
 * nearest filtering and repeat wrapping on both axes. scaleX is not given to the load task and is
 * used only in toString.
 */
package app.game

import android.opengl.GLES20
import app.graphics.SpriteFactory

class TextTexture(
    private val atlas: SpriteFactory,
    private val text: String,
    private val width4: Int,
    private val height4: Int,
    val borderWidth: Int,
    private val scaleX: Float,
    val scaleY: Float,
    tint: Int?,
    mipmaps: Boolean
) :
    BitmapSource(
        atlas,
        BitmapLoadTask(
            atlas,
            text,
            width4,
            height4,
            borderWidth,
            scaleY,
            tint,
            mipmaps
        ),
        GLES20.GL_NEAREST,
        GLES20.GL_NEAREST,
        GLES20.GL_REPEAT,
        GLES20.GL_REPEAT
    ) {
    /**
     * Builds the string from the text and parameters on the first call and stores it in
     * cachedString. Later calls return the stored string without rebuilding it.
     */
    override fun toString(): String {
        var str: String? = cachedString
        if (str == null) {
            val sb = StringBuilder(text)
            sb.append(width4)
            sb.append(height4)
            sb.append(width4)
            sb.append(borderWidth)
            sb.append(scaleX)
            sb.append(scaleY)
            sb.append(magFilter)
            sb.append(wrapS)
            sb.append(wrapT)
            str = sb.toString()
            cachedString = str
        }
        return str!!
    }
}

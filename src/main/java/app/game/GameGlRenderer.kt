/*
 * Passes GLSurfaceView's renderer callbacks on to a BaseRenderer, wrapping each in a catch-all so
 * exceptions are printed instead of escaping onto the GL thread. The view size comes from the
 * display metrics until onSurfaceChanged supplies the surface size, which then overrides them.
 * Aspect-relative scale factors are derived from that size. onSurfaceChanged stores the size and
 * ratios before calling renderer.onSurfaceChanged, so the renderer reads current values.
 */
package app.game

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GameGlRenderer(val renderer: BaseRenderer,  val fullscreen:Boolean,   val dpi:Int ) : GLSurfaceView.Renderer {

    var  viewWidthOverride: Int? = null
    var  viewHeightOverride: Int? = null

    val viewHeight: Int
        get() = viewHeightOverride ?: renderer.application.resources.displayMetrics.heightPixels

    var scaleXRatio = 0f
    var scaleYRatio = 0f
    /**
     * Computed on first read and cached, with 0 meaning not yet computed. Example: a 1080x1920
     * view averages 1500, giving scaleY 1.28 and scaleX 0.72.
     */
    val scaleY:Float
        get() {
            if (scaleYRatio == 0f) {
                val avgScreen = (viewWidth + viewHeight) / 2
                scaleYRatio = viewHeight * 1f / avgScreen
            }
            return scaleYRatio
        }
    /**
     * Follows the same lazy rule as scaleY. Because both divide by the average side, the two
     * ratios sum to about 2.
     */
    val scaleX:Float
        get() {
            if (scaleXRatio == 0f) {
                val avgScreen = (viewWidth + viewHeight) / 2
                scaleXRatio = viewWidth * 1f / avgScreen
            }
            return scaleXRatio
        }
    val viewWidth: Int
        get() = viewWidthOverride ?: (renderer.application.resources.displayMetrics.widthPixels)
    // Render frame
    override fun onDrawFrame(gl: GL10) {
        try {

            renderer.onDrawFrame(gl, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Surface changed
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        try {
            viewWidthOverride = width
            viewHeightOverride = height

            // Recomputed eagerly here so a new surface size replaces any ratios cached lazily from
            // the display metrics.
            val avgScreen = (width + height) / 2
            scaleXRatio = width * 1f / avgScreen
            scaleYRatio = height * 1f / avgScreen



            renderer.onSurfaceChanged(this)


        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Surface created
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        try {
            // The frame count and clear bits are reset under the renderer's lock, so code that
            // synchronizes on that lock never sees them half reset when a new surface starts.
            synchronized(renderer.lock) {
                renderer.application.getLogger().logWithTag("OpenGLES2","onSurfaceCreated")

                renderer.frameCount = 0
                renderer.clearBits = GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT

            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

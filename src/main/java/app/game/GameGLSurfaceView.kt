/*
 * Sets up a GLSurfaceView with an OpenGL ES 2.0 context that Android is asked to keep across
 * pauses.
 */
package app.game

import android.content.Context
import android.opengl.GLSurfaceView

open class GameGLSurfaceView(context: Context) : GLSurfaceView(context) {

    init {
        setEGLContextClientVersion(2)
        setPreserveEGLContextOnPause(true)
    }
}

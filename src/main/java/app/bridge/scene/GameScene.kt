/*
 * Game renderer that sets its clearBits to just the depth-buffer bit and builds a
 * QualityController from the same application.
 */
package app.bridge.scene

import android.opengl.GLES20.GL_DEPTH_BUFFER_BIT
import app.game.BaseRenderer
import app.game.GameApplication
import app.game.QualityController

class GameScene(myApplication: GameApplication) : BaseRenderer(myApplication) {
    val renderer = QualityController(myApplication)
    init {
        clearBits = GL_DEPTH_BUFFER_BIT
    }
}

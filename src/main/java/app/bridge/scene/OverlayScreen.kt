/*
 * Overlay screen that builds a close button and a wallpaper button while it is constructed. After
 * each tap it lays its sprites out again. Back goes to the menu screen supplied by scene3D, and
 * leaving the screen writes a tagged log line.
 */
package app.bridge.scene

import app.game.BaseControlScene
import app.game.CollectProgress
import app.game.ScreenController
import app.game.Sprite
import asd.kids_games.many_bridges.R

class OverlayScreen(interface3D: ScreenController) : BaseControlScene(interface3D) {
    var startTime = 0L
    val buttonScale = 0.2f
    lateinit var fragment: CollectProgress
    val normalColor = floatArrayOf(0f, 1f, 0f, 0.8f)
    val pressedColor = floatArrayOf(1f, 0f, 0f, 0.8f)
    /**
     * Property initialisers run in declaration order, so the close button (variant 1) is built
     * here, before the init block builds the wallpaper button (variant 0).
     */
    val buttons2 = ArrayList<Sprite>().apply {
        MenuButton(this@OverlayScreen, 1)
    }
    val okTexture = SpriteFactory.createTexture(scene3D.renderer.sceneBuilder,
            R.drawable.ok)

    init {
        MenuButton(this, 0)
    }


    override fun handleTap(xEvent: Float, yEvent: Float) {
        super.handleTap(xEvent, yEvent)
        // Layout runs after the base tap handling, so it picks up any changes that tap made.
        dispatchLayout()
    }




    override fun onBackPressed() {
        scene3D.setNextScreen(scene3D.getMenu())
    }

    override fun onExit() {
        scene3D.renderer.application.logger.logWithTag("TMP", "nextFragment= Paint")
    }
}

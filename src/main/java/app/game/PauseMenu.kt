/*
 * Screen that sets the game to Pause whenever it lays out and back to Progress on resume. It
 * forwards taps to a MenuButton3 and returns to the menu screen on back.
 */
package app.game

class PauseMenu(interface3D: ScreenController) : BaseControlScene(interface3D) {
    val touchHandler = MenuButton3(this)


    override fun handleTap(x: Float, y: Float) {
        super.handleTap(x, y)
        // The button's click runs only when its handleTap reports a hit.
        if(touchHandler.handleTap(x, y)){
            touchHandler.click()
        }
    }

    override fun onResume() {
        scene3D.application.game.state = GameState.Progress
    }

    override fun onBackPressed() {
        scene3D.topScreen = scene3D.menuScreen
    }

    override fun onExit() {
        val ignore = scene3D.renderer.application.state

        logWithTag("TMP", "nextFragment= Pause")
    }

    override fun layout() {
        scene3D.application.game.state = GameState.Pause
    }
}

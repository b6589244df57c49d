/*
 * Lays itself out once and then, on each tick, waits until the application reports loading done.
 * It then shows the menu for a new game or the pause screen otherwise. loadingScreen must be
 * assigned before onResume runs.
 */
package app.game

class LoadingState(parent: ScreenController) : BaseControlScene(parent) {
    var loaded = false
    lateinit var loadingScreen: LoadingScreen
    override fun onResume() {
        // This releases the backdrop texture of the first layer.
        val sp = loadingScreen.layers[0] as TextureSprite
        val sprite = sp.texture
        sprite?.release()
    }

    override fun dispatchLayout() {
        super.dispatchLayout()
        loaded = true
    }

     override fun dispatchBackPressed() {
        super.dispatchBackPressed()
        if(!loaded)
            dispatchLayout()
        val parent = scene3D
        val part = parent.application
        if(!part.loadingDone)
            return
        // Only a GameState.New game goes to the menu; every other state resumes to pause.
        if(part.scene.state == GameState.New)
            parent.topScreen = parent.menu
        else
            parent.topScreen = parent.pause

        parent.screen = null
    }

    override fun onExit() {
        val logger = scene3D.application.logger
        logger.log("Loading")
    }
}

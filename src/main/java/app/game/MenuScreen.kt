/*
 * A menu scene with an optional RateController. Taps go to the controller's name input and, while
 * shifted, to every key. A back press closes an active controller and then creates one if items is
 * set. On layout, the scene chooses ad handling from the last item and pushes the active level
 * count into the layout and the application.
 */
package app.game

class MenuScreen(controller: ScreenController) :
    BaseControlScene(controller) {

    var items: List<LoadResult>? = null

    var menuState: RateController? = null

    var layout: Obstacle? = null

    override fun handleTap(x: Float, y: Float) {
        super.handleTap(x, y)

        // Nothing below runs until a back press has created menuState.
        menuState?.run {
            nameInput.apply {
                if (hitTest(x,y)) {
                    onClick()
                }
            }
            keyboard.apply {
                // Keys are tested only while the keyboard is shifted.
                if (shifted) {
                    rows.forEach {
                        it.forEach { key ->
                            if (key.hitTest(x, y)) {
                                key.onClick()
                            }
                        }
                    }
                }
            }

        }
    }

    override fun dispatchBackPressed() {
        menuState?.apply {
            // An active controller is closed and its pages refreshed before the base back handling
            // runs.
            if (active) {
                active = false
                listener?.updatePages()
            }
        }

        super.dispatchBackPressed()

        // The controller is created at most once, and only after items has been set.
        if ((items != null) && (menuState == null)) {
            menuState = RateController(this)
        }
    }

    override fun onResume() {
        // Resuming unshifts the keyboard and puts the name input back into editing.
        menuState?.run {

            keyboard.apply {
                shifted = false
            }
            nameInput.apply {
                editing = true
            }
        }
    }

    override fun dispatchLayout() {
        // Pages are refreshed before the base layout and the key scale is applied after it.
        menuState?.listener?.updatePages()
        super.dispatchLayout()
        menuState?.keyboard?.applyKeyScale()
    }

    override fun onBackPressed() {
        // Back from this screen makes the exit scene the top screen.
        controller.topScreen = controller.exitApp
    }

    override fun onExit() {
        controller.renderer.run {
            application.getLogger().logWithTag("TMP","nextFragment" + "= Menu")
            sceneState.owner.application.getLogger().log("Menu")
        }
    }

    override fun layout() {
        val levelState: List<LoadResult>? = items

        // True only when the last item's height equals the current level, so a null or empty list
        // gives false.
        val isNewHiScore: Boolean = (null != levelState?.lastOrNull()) &&
                (levelState.lastOrNull()!!.height == controller.renderer.application.getProgress().currentLevel())

        if (!isNewHiScore) {
            controller.renderer.run {
                application.getAdSettings().run {
                    // An AdSettingsLoader over the ad settings is constructed with argument 1 only
                    // when isNewHiScore is false.
                    AdSettingsLoader(application.getAdSettings(), 1)

                }
            }
        }

        layout?.run {
            // Copies activeLevelCount into the layout content when both exist.
            content?.levelCount = controller.renderer.application.getSettings().activeLevelCount
        }

        with(controller) {
            // setLayout is skipped while the scene state is GameState.New.
            if (renderer.application.getScene().state != GameState.New) {
                val app: GameApplication = application
                val levelCount: Int = app.getSettings().activeLevelCount
                app.setLayout(levelCount)
            }
        }
    }
}

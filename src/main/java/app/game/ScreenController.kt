/*
 * Builds every scene this controller switches between, and keeps them for its lifetime. A loading
 * state starts as the current, next and top screen. The menu is assembled with its buttons and
 * layout, and the settings, pause, main menu, rate, countdown and overlay scenes follow. Finally
 * the active level count is clamped, and an empty level state is kept as the fallback.
 */
package app.game

import app.bridge.scene.OverlayScreen
import app.graphics.SpriteFactory
import asd.kids_games.many_bridges.R
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.min

class ScreenController(myRenderer: GameRenderer, myApplication: GameApplication) {
    val renderer: GameRenderer = myRenderer
    val application: GameApplication = myApplication
    private val marginScale = 0.2f
    private val paddingScale = 0.09f
    private val spacingScale = 0.12f
    private val gapScale = 0.15f

    var screen: BaseControlScene
    var nextScreen: BaseControlScene
    var topScreen: BaseControlScene
    val backgroundImage: BaseTexture
    val menu: BaseControlScene
    val ratesScreen: Settings
    val privacyScreen: PauseMenu
    val fallbackScreen: LevelState
    val exitApp: MainMenuScene
    val animator: RateAppState
    val tracker: AdCountdownState
    val background: OverlayScreen

    init {
        val pendingCallbacks = ConcurrentLinkedQueue<Any>()
        val loadingState2 = LoadingState(this)
        // The loading screen is attached to its state before that state becomes current.
        loadingState2.loadingScreen = LoadingScreen(loadingState2)
        screen = loadingState2
        nextScreen = screen
        // All three screen references start on the same loading state object.
        topScreen = screen
        backgroundImage = SpriteFactory.loadMaskedTexture(
            renderer.sceneBuilder,
            R.drawable.rates_fon, R.drawable.rates_fon_mask
        )
        val menuScreen2 = MenuScreen(this)
        MenuButton3(menuScreen2, renderer)
        ToolButton(menuScreen2, renderer, 1)
        menuScreen2.layout = Obstacle(menuScreen2, renderer)
        menu = menuScreen2
        ratesScreen = Settings(this)
        privacyScreen = PauseMenu(this)
        exitApp = MainMenuScene(this)
        animator = RateAppState(this)
        tracker = AdCountdownState(this)
        background = OverlayScreen(this)

        // This cast cannot fail because menu was assigned a MenuScreen just above.
        val menuController = menu as MenuScreen
        // A second ToolButton, with argument 0, is added to the menu after the other scenes exist.
        ToolButton(menuController, menuController.controller.renderer, 0)


        // Taking the minimum with Integer.MAX_VALUE leaves levelCount unchanged; levelCount 40
        // gives limit 40, and activeLevelCount becomes the lesser of the renderer settings'
        // levelCount and 40.
        val limit = min(Integer.MAX_VALUE, myApplication.getSettings().levelCount)
        val levelSettings = renderer.application.getSettings()
        levelSettings.activeLevelCount =
            min(levelSettings.levelCount, limit)



        val levelController = LevelState(this)
        // The fallback level state starts with an empty item list.
        levelController.items = ArrayList()

        fallbackScreen = levelController

    }
}

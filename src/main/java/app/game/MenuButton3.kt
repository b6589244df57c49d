/*
 * Provides a button whose size pulses over time, built in one of two modes by the constructor
 * used. Mode 0 invokes its stored action when clicked. Mode 1 holds the pause screen: clicking
 * marks the game in progress, switches the current screen to play and logs the click. draw re-runs
 * layout every frame, so the pulse follows the wall clock without any stored animation state.
 */
package app.game

import asd.kids_games.many_bridges.R

// mode 0: start button on the menu screen, mode 1: resume button on the pause screen
class MenuButton3 : MenuItem {
    /**
     * Fixed by the constructor and read in onClick and layout to choose behaviour.
     */
    val mode: Int
    /**
     * Holds the PauseScreen in mode 1 and the invokable object in mode 0; onClick casts it
     * according to mode, so the two must stay paired.
     */
    val action: Any
    val widthPeriod: Float
    val heightPeriod: Float

    constructor(pauseScreen: PauseScreen) : super(pauseScreen, pauseScreen.game.renderer) {
        mode = 1
        action = pauseScreen
        val myRenderer = pauseScreen.game.renderer
        createBackground()
        val game = pauseScreen.game
        // sprites[0] and sprites[1] are indexed right after createBackground, so that call must
        // leave at least two sprites.
        sprites[0].texture = game.renderer.buttonTexture
        sprites[1].texture = game.renderer.buttonPressedTexture
        val string = myRenderer.activity.getString(R.string.resume)
        addTexture(myRenderer.textures.textTexture(string), true)
        widthPeriod = 500.0f
        heightPeriod = 500.0f
    }

    constructor(menuScreen: MenuScreen, myRenderer: GameRenderer) : super(menuScreen, myRenderer) {
        mode = 0
        widthPeriod = 500.0f
        heightPeriod = 500.0f
        createBackground()
        sprites[0].texture = myRenderer.buttonTexture
        sprites[1].texture = myRenderer.buttonPressedTexture
        val game = menuScreen.game
        val string = game.renderer.activity.getString(R.string.startButton)
        // The start label is drawn at twice the renderer's text unit, unlike the resume label,
        // which uses the default size.
        val textSize = game.renderer.textUnit * 2
        addTexture(myRenderer.textures.textTexture(string, textSize), true)
        sprites.last().scale = 0.8f
        action = androidx.activity.a_2(menuScreen, 2)
    }

    override fun onClick() {
        when (mode) {
            0 -> (action as androidx.activity.a_2).invoke()
            else -> {
                val myRenderer = renderer
                myRenderer.activity.status().state = GameState.Progress
                val game = (action as PauseScreen).game
                game.currentScreen = game.play
                myRenderer.activity.logger().log("TMP", "StartButton click")
            }
        }
    }

    override fun draw() {
        // Recomputing layout on every draw is what animates the size; without it the button would
        // keep its last dimensions.
        layout()
        super.draw()
    }

    // Width and height pulse with the given periods in milliseconds
    override fun layout() {
        // In mode 1 the aspect ratio comes from the pause screen's renderer.
        val ratio = if (mode == 0) renderer.aspectRatio() else (action as PauseScreen).game.renderer.aspectRatio()
        // A ratio above 1 (landscape) centres the button with a base size of 0.2. In mode 0 it
        // sits at y 0.4, in mode 1 at y 0.5.
        if (ratio > 1.0f) {
            x = 0.5f
            y = if (mode == 0) 0.4f else 0.5f
            val base = 0.2f.toDouble()
            // The modulo wraps the millisecond clock before dividing by the period. With amplitude
            // 0.02 the width swings between 0.18 and 0.22, and because both periods are 500 the
            // width and height rise and fall together.
            width = (Math.sin(System.currentTimeMillis() % (widthPeriod * 6.283185307179586) / widthPeriod) * 0.02 + base).toFloat()
            height = (Math.sin(System.currentTimeMillis() % (heightPeriod * 6.283185307179586) / heightPeriod) * 0.02 + base).toFloat()
        } else {
            x = 0.5f
            y = 0.4f
            // In portrait the button is wide and flat: the width ranges from 0.47 to 0.53 and the
            // height from 0.09 to 0.11.
            width = (Math.sin(System.currentTimeMillis() % (widthPeriod * 6.283185307179586) / widthPeriod) * 0.03 + 0.5f).toFloat()
            height = (Math.sin(System.currentTimeMillis() % (heightPeriod * 6.283185307179586) / heightPeriod) * 0.01 + 0.1f).toFloat()
        }
        super.layout()
    }
}

/*
 * Shows the control-type choices in the settings as option rows and buttons under a levels
 * separator texture. A touch on either kind of item writes its control type into the game config
 * and saves its name under "controlType" in preferences, then lays the group out again. Clicking
 * and drawing the group itself do nothing.
 */
package app.game

import asd.kids_games.many_bridges.R

class LevelSelectGroup(val settings: Settings) : GroupChildItem(
    settings,
    settings.game.renderer,
    settings.game.renderer.textures.loadTexture(R.drawable.levels_separator),
) {
    val scrollSync = ScrollSync(this)
    val options = ArrayList<ControlTypeOption>()
    val buttons = ArrayList<ControlTypeButton>()
    val offTexture = settings.game.renderer.textures.loadTexture(R.drawable.off)

    override fun layout() {
        val items = options
        // Three options give a contentHeight of 0.3; it is set before super.layout so the parent
        // lays out with the new height.
        contentHeight = items.size * 0.1f
        super.layout()
        scrollSync.layout()
        for (option in items) {
            option.layout()
        }
        for (button in buttons) {
            button.layout()
        }
    }

    override fun onClick() {
    }

    override fun draw() {
    }

    override fun onTouch(x: Float, y: Float): Boolean {
        // The returned value is the parent's touch result, not whether an option or button was
        // hit.
        val z = super.onTouch(x, y)
        for (option in options) {
            // Each hit item saves and re-lays out on its own, so overlapping hits save more than
            // once and the last one wins.
            if (option.onTouch(x, y)) {
                val game = settings.game
                val type = option.controlType
                game.config.controlType = type
                game.renderer.activity.preferences().save(type.name, "controlType")
                layout()
            }
        }
        for (button in buttons) {
            if (button.onTouch(x, y)) {
                val game = settings.game
                val type = button.controlType
                game.config.controlType = type
                game.renderer.activity.preferences().save(type.name, "controlType")
                layout()
            }
        }
        return z
    }
}

/*
 * Settings scene built on BaseControlScene. init loads the "on" icon and creates menu button
 * sprites with ids 1, 3, 2 and 0, keeping references only to 1 and 2. It also creates a
 * VolumeControl and a LevelSlider. For each application mode, init adds a LevelButton and an
 * ExtraButton to one shared LevelSelectGroup. onResume logs the mode name and the volume and
 * slider values, back returns to the menu, and exit logs an info line.
 */
package app.game

import asd.kids_games.many_bridges.R

internal class SettingsScreen(interface3D: ScreenController) : BaseControlScene(interface3D) {
    private val items: ArrayList<Any> = ArrayList()
    private val onIcon: BaseTexture
    private val leftButton: MenuButtonSprite
    private val rightButton: MenuButtonSprite
    val progressBar: VolumeControl
    private val timerLabel: LevelSlider
    private var keyListHolder: LevelSelectGroup? = null

    init {
        onIcon = interface3D.renderer.sceneBuilder.iconSprite(R.drawable.on)
        leftButton = MenuButtonSprite(this, 1)
        MenuButtonSprite(this, 3)
        rightButton = MenuButtonSprite(this, 2)
        MenuButtonSprite(this, 0)
        progressBar = VolumeControl(this)
        timerLabel = LevelSlider(this)
        // If modes is null or empty, no group is created and keyListHolder stays null.
        interface3D.application.modes?.forEach { (key, value) ->
            if (keyListHolder == null) {
                // The group is created on the first mode only, so all modes share it.
                keyListHolder = LevelSelectGroup(this)
            }
            // If levelButtons or extraButtons is null, the add is skipped.
            keyListHolder?.let { holder ->
                holder.levelButtons?.add(LevelButton(holder, key, value))
            }
            keyListHolder?.let { holder ->
                holder.extraButtons?.add(ExtraButton(holder, value))
            }
        }
    }

    override fun onResume() {
        scene3D.run {
            application.mode?.let { applicationMode ->
                renderer.application.logger.debug(applicationMode.name)
            }
            // This logs the volume rounded down to a step of 5; for example, lastVolume 0.47 gives
            // 9.4, then 9, then 45.
            renderer.application.logger.debug(((progressBar.lastVolume * 20).toInt() * 5).toString())
            // The slider value is logged only when levelsMode is set.
            if (renderer.application.levelsMode != null) {
                timerLabel.sliderValue?.toFloat()?.let {
                    renderer.application.logger.debug(((it * 20).toInt() * 5).toString())
                }
            }
        }
    }

    override fun onBackPressed() {
        scene3D.run {
            topScreen = menu
        }
    }

    override fun onExit() {
        scene3D.renderer.application.logger.info("TMP", "nextFragment= Settings")
    }
}

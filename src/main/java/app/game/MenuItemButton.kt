/*
 * Draws one part of a volume control, chosen by mode: the volume bar, the bar background or the
 * label. Each part is sized from the control's height and the screen panel at layout time. A
 * control height of zero suppresses both layout and drawing, which hides all parts together.
 * Building mode 0 also seeds the control's volume from the audio music volume.
 */
package app.game

import asd.kids_games.many_bridges.R

// mode 0: volume bar, 1: bar background, 2: "music" label
class MenuItemButton(val mode: Int, val control: VolumeControl) :
    MenuItem(control.screen, control.screen.game.renderer) {

    /**
     * Same as the primary constructor with the arguments in the other order.
     */
    constructor(control: VolumeControl, mode: Int) : this(mode, control)

    init {
        when (mode) {
            1 -> {
                addTexture(control.screen.game.renderer.textures.loadTexture(R.drawable.button_0_fon), false)
            }
            2 -> {
                val myRenderer = control.screen.game.renderer
                val string = myRenderer.activity.getString(R.string.music)
                addTexture(control.screen.game.renderer.textures.textTexture(string), true)
            }
            else -> {
                val screen = control.screen
                setTexture(screen.game.renderer.textures.loadTexture(R.drawable.button_0_fon))
                // The texture rectangle covers the whole texture, from 0 to 1 on both axes.
                sprites[0].textureRect = floatArrayOf(0.0f, 1.0f, 0.0f, 1.0f)
                control.volume = screen.game.renderer.activity.audio().musicVolume
            }
        }
    }

    override fun draw() {
        // Zero height means the control is collapsed, so nothing is drawn.
        if (control.height != 0.0f) {
            super.draw()
        }
    }

    override fun layout() {
        when (mode) {
            0 -> {
                val control = control
                if (control.height != 0.0f) {
                    // Re-reading the music volume on every layout keeps the bar in step with
                    // changes made elsewhere.
                    val volume = control.screen.game.renderer.activity.audio().musicVolume
                    control.volume = volume
                    val track = control.track
                    width = track.width * volume
                    // The bar shrinks toward the track's left edge. With track x 0.6, width 0.4
                    // and volume 0.5, the bar width is 0.2 and its x is 0.5. Treating x as the
                    // centre, the bar spans 0.4 to 0.6 while the track spans 0.4 to 0.8.
                    x = track.x - (1 - volume) * (track.width * 0.5f)
                    height = control.height / 3
                    y = control.y
                    super.layout()
                }
            }
            1 -> {
                val control = control
                val controlHeight = control.height
                if (controlHeight != 0.0f) {
                    val panel = control.screen.panel
                    width = panel.width * 0.45f
                    // With a panel width of 0.8 the background is 0.36 wide at x 0.66, right of
                    // centre; it is a third of the control's height, like the bar.
                    x = panel.width * 0.2f + 0.5f
                    height = controlHeight / 3
                    y = control.y
                    super.layout()
                }
            }
            else -> {
                val control = control
                val controlHeight = control.height
                if (controlHeight != 0.0f) {
                    val panel = control.screen.panel
                    width = panel.width * 0.3f
                    height = controlHeight
                    y = control.y
                    // With a panel width of 0.8 the label is 0.24 wide at x 0.3, left of centre,
                    // and takes the control's full height.
                    x = 0.5f - panel.width * 0.25f
                    super.layout()
                }
            }
        }
    }
}

/*
 * A separator sprite item with three MenuItemButton children that works as a horizontal slider. A
 * tap inside the item and close to the start handle's row turns the tap's x position into a
 * clamped value. That value is sent to the audio object and the layout is refreshed.
 */
package app.game

import app.graphics.SpriteFactory
import asd.kids_games.many_bridges.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class LevelSlider(private val settings: Settings) :
    GroupChildItem(
        settings,
        settings.controller.renderer,
        SpriteFactory.createSprite(
            settings.controller.renderer.sceneBuilder,
            R.drawable.levels_separator,
            0,
            0,
            0,
            0,
            62
        )
    ) {
    private val endHandle: MenuItemButton

    private val startHandle: MenuItemButton

    private var sliderValue: Float? = null

    init {
        MenuItemButton(this, 2)
        startHandle = MenuItemButton(this, 1)
        endHandle = MenuItemButton(this, 0)
        // Registers the slider in the settings item list.
        settings.items.add(this)
    }

    override fun layout() {
        // When getWallpaperConfig() returns null or its c is null, the item is flattened to zero
        // height instead of being laid out.
        if (settings.controller.renderer.application.getWallpaperConfig()?.c == null) {
            scaleY = 0.0f
        } else {
            super.layout()
        }
    }

    override fun submit() {}

    override fun hitTest(x: Float, y: Float): Boolean {
        val hit: Boolean = super.hitTest(x, y)
        // The vertical tolerance is twice startHandle.scaleY on either side of its centerY.
        if (hit && abs(y - startHandle.centerY) < startHandle.scaleY * 2) {
            // Inside run, unqualified calls such as layout() resolve to endHandle's members before
            // the slider's own.
            endHandle.run {
                // Value is 0.5 + (x - centerX) / scaleX, clamped to [0, maxValue]; centerX 100,
                // scaleX 200 and x 150 give 0.75, which stays 0.75 when maxValue is 1.
                sliderValue = min(settings.sliderRange.maxValue,
                    max(0.0f, 0.5f + (x - startHandle.centerX) / startHandle.scaleX)
                )
                // When maxValue is 0 or less, audio is set to 0 and the computed value is ignored.
                if (settings.sliderRange.maxValue>0) {
                    settings.controller.run {
                        renderer.application.getAudio().setValue(sliderValue!!)
                    }
                }else {
                    settings.controller.run {
                        renderer.application.getAudio().setValue(0f)
                    }
                }
                layout()
            }
        }
        // Returns the base hit result whether or not the slider value changed.
        return hit
    }
}

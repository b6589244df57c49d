/*
 * Represents one selectable swatch that writes its color as 0..1 red, green and blue into the
 * shared target array and persists it under key. Construction registers it with the owner and
 * makes it selected. It then restores a saved color and position from preferences, or samples the
 * loader's bitmap at init. save writes the values that init later reads back, and layout arranges
 * all swatches as a row under the loader.
 */
package app.game

import android.graphics.Color
import java.util.concurrent.ExecutionException

class ColorSwatch(
    val owner: ColorPicker,
    texture: ThrottledNode?,
    private val target: FloatArray, init: FloatArray, private val key: String
) : Sprite(owner.scene, owner.scene.renderer.renderer) {
    private val enabled = booleanArrayOf(true)
    val position: FloatArray

    init {
        addBackground()
        if (texture != null) {
            addVisibleTexture(texture, true)
        }
        owner.swatches.add(this)
        owner.selected = this
        val value = renderer.application.prefs.getInteger(key)
        // Restores position from key_x and key_y, which save writes together with the color.
        if (value != null) {
            setColor(value)
            position = floatArrayOf(
                owner.scene.renderer.renderer.application.prefs.getFloat("${key}_x"),
                owner.scene.renderer.renderer.application.prefs.getFloat("${key}_y")
            )
        } else {
            position = init
            val loader = owner.loader
            try {
                val bitmap = loader.bitmap
                if (bitmap != null) {
                    loader.sampleColor(init[0], init[1], this, bitmap)
                }
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    override fun onClick() {
        if (!enabled[0]) return

        owner.selected = this
        owner.controller.layout()
    }

    override fun submit() {
        if (owner.scene.fragment != owner) {
            return
        }
        // A lone swatch never submits.
        if (owner.swatches.size <= 1) {
            return
        }
        if (enabled[0]) {
            super.submit()
        }
    }

    override fun layout() {
        // Example: loader scaleX 0.9 with three swatches gives 0.3 each; index 0 centers at 0.85
        // and index 1 at 0.55, filling leftward from x 1, directly below the loader.
        scaleX = owner.loader.scaleX / owner.swatches.size
        scaleY = owner.scene.renderer.renderer.widthRatio * scaleX
        centerX =
            1 - scaleX / 2 - scaleX * owner.swatches.indexOf(this)
        centerY =
            owner.loader.centerY - owner.loader.scaleY / 2 - scaleY / 2
        layers.first().setColor(
            if (owner.selected === this)
                owner.view.selectedTexture
            else
                (renderer.application.gameState.normalTexture)
        )

        super.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        if (owner.scene.fragment != owner) {
            return false
        }
        return super.hitTest(x, y)
    }

    fun setColor(color: Int) {
        // Each channel is scaled to 0..1, so a channel of 255 becomes 1 and 51 becomes 0.2.
        target[0] = Color.red(color) / 255f
        target[1] = Color.green(color) / 255f
        target[2] = Color.blue(color) / 255f
    }

    fun save(pixel: Int, dx: Float, dy: Float) {
        renderer.application.prefs.putValue(pixel, key)
        renderer.application.prefs.putValue(dx, "${key}_x")
        renderer.application.prefs.putValue(dy, "${key}_y")
        
        owner.scene.renderer.renderer.application.logger.logWithTag("Paint", "$key color=$pixel x=$dx  y=$dy")
    }
}

/*
 * Recolors a swatch's sprite on toggle: true picks debugColor2, otherwise greenTint if the
 * picker's selected item is this swatch, else debugColor1.
 */
package app.dress

import app.game.ColorPicker
import app.game.ColorSwatch
import app.game.Sprite
import app.game.TextureSprite
import h5.K0
import s5.b_2

class ColorToggleAction(
    val item: ColorSwatch,
    val owner: DressModel,
    val colorSource: ColorPicker
) : b_2 {
    override fun invoke(p1: Any?): Any {
        // p1 must be a non-null Boolean and item a Sprite, or the casts throw.
        val expandable = p1 as Boolean
        val color = item as Sprite
        val layer = color.layers.K0() as TextureSprite
        layer.setColor(
            when {
                expandable -> owner.renderer.debugColor2
                colorSource.selected == color -> owner.greenTint
                else -> owner.renderer.debugColor1
            }
        )
        return Unit
    }
}

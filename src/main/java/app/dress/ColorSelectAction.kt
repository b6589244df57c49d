/*
 * Recolors a picker's sprite when its flag changes: a true argument picks debugColor2; otherwise
 * greenTint is used when the overlay's fragment equals source, and debugColor1 in every other
 * case. The mode fixed at construction selects a branch, but every branch applies this same rule.
 */
package app.dress

import app.game.CollectProgress
import app.game.ColorPicker
import app.game.PalettePicker
import app.game.TextureSprite
import h5.K0
import s5.b_2
import app.bridge.scene.OverlayScreen

class ColorSelectAction(
    val target: PalettePicker,
    val owner: DressModel,
    val paint: OverlayScreen,
    val source: CollectProgress,
    val mode: Int
) : b_2 {
    /**
     * The argument must be a non-null Boolean or the cast throws. For example, false with
     * paint.fragment equal to source gives greenTint, while true gives debugColor2 whatever the
     * fragment is, because the flag is tested first.
     */
    override fun invoke(selected: Any?): Any {
        val selected = selected as Boolean
        when (mode) {
            0 -> {
                // The object returned by K0() on target.nodes must be a TextureSprite or the cast
                // throws ClassCastException; this holds in every branch.
                val layer = target.nodes.K0() as TextureSprite
                layer.setColor(
                    when {
                        selected -> owner.renderer.debugColor2
                        paint.fragment == source -> owner.greenTint
                        else -> owner.renderer.debugColor1
                    }
                )
            }
            1 -> {
                val layer = target.nodes.K0() as TextureSprite
                layer.setColor(
                    when {
                        selected -> owner.renderer.debugColor2
                        paint.fragment == source -> owner.greenTint
                        else -> owner.renderer.debugColor1
                    }
                )
            }
            2 -> {
                val layer = target.nodes.K0() as TextureSprite
                layer.setColor(
                    when {
                        selected -> owner.renderer.debugColor2
                        paint.fragment == source  -> owner.greenTint
                        else -> owner.renderer.debugColor1
                    }
                )
            }
            3 -> {
                val layer = target.nodes.K0() as TextureSprite
                layer.setColor(
                    when {
                        selected -> owner.renderer.debugColor2
                        paint.fragment == source  -> owner.greenTint
                        else -> owner.renderer.debugColor1
                    }
                )
            }
            else -> {
                val layer = target.nodes.K0() as TextureSprite
                layer.setColor(
                    when {
                        selected -> owner.renderer.debugColor2
                        // Only here, for a mode outside 0 to 3, is source cast to ColorPicker, so
                        // in this branch a source of another type throws before the comparison.
                        paint.fragment == source as ColorPicker -> owner.greenTint
                        else -> owner.renderer.debugColor1
                    }
                )
            }
        }
        return Unit
    }
}

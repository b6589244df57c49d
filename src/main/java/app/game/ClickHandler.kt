/*
 * A callback run with a pressed flag that recolors the first layer of a sprite, where kind picks
 * the sprite type owner is cast to and how payload is read. When the flag is true, every kind
 * paints renderer.debugColor2. When it is false, kinds 0 and 1 restore the color array passed as
 * payload. Other kinds read a LevelMenu payload and pick between its stored color and menuColor.
 */
package app.game

import game.LevelMenu

internal class ClickHandler(val owner: Sprite, val payload: Any, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        // kind must agree with the runtime type of owner and payload; a mismatch throws
        // ClassCastException at the cast.
        when (kind) {
            0 -> {
                val self = owner as MenuButton
                (self.layers[0] as TextureSprite).setColor(if (flag) self.renderer.debugColor2 else payload as FloatArray)
                Unit
            }
            1 -> {
                val self = owner as MenuButton2
                (self.layers[0] as TextureSprite).setColor(if (flag) self.renderer.debugColor2 else payload as FloatArray)
                Unit
            }
            2 -> {
                val self = owner as LevelMenuButton
                val t = payload as LevelMenu
                // When released, the button gets t.payload unless isShifted() is true, in which
                // case it gets menuColor.
                if (flag) (self.layers.first() as TextureSprite).setColor(t.controller.renderer.debugColor2)
                else if (!self.isShifted()) (self.layers.first() as TextureSprite).setColor(t.payload)
                else (self.layers.first() as TextureSprite).setColor(t.controller.renderer.menuColor)
                Unit
            }
            else -> {
                val self = owner as LevelScrollSync
                val t = payload as LevelMenu
                if (flag) (self.layers.first() as TextureSprite).setColor(t.controller.renderer.debugColor2)
                else if (t.selection == self.label) (self.layers.first() as TextureSprite).setColor(t.item)
                else (self.layers.first() as TextureSprite).setColor(t.controller.renderer.menuColor)
                Unit
            }
        }
    }
}

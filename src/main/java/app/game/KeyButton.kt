/*
 * Draws one on-screen keyboard key and edits the stored "login" name when it is pressed. Special
 * keys are found by reference (`===`) against the keyboard's back, up and OK labels. The cursor
 * `selectedRow` is the index of the character just before the insertion point, with −1 meaning the
 * very start. Presses, submits and hit tests do nothing unless `keyboard.shifted` is set, and OK
 * clears that flag.
 */
package app.game

import asd.kids_games.many_bridges.R
import java.util.Locale

class KeyButton(val keyboard: KeyboardLayout, val key:String, val index:Int, val row:Int):Sprite(keyboard.owner.screen, keyboard.owner.screen.scene3D.renderer){
    val lowerLabel: BaseTexture
    val upperLabel: BaseTexture

    init {
        // Icon keys share one texture for both cases; letter keys get a lower- and an upper-case label.
        if (key === keyboard.backLabel){
            lowerLabel = renderer.sceneBuilder.imageTexture(R.drawable.back)
            upperLabel = lowerLabel
        } else if (key === keyboard.upLabel){
            lowerLabel = renderer.sceneBuilder.imageTexture(R.drawable.up)
            upperLabel = lowerLabel
        } else {
            upperLabel = renderer.sceneBuilder.textTexture(key.uppercase(), renderer.textureSize*4)
            lowerLabel = renderer.sceneBuilder.textTexture(key, renderer.textureSize*4)
        }
        addTexture(renderer.sceneBuilder.imageTexture(R.drawable.frame1))
        addVisibleTexture(lowerLabel, visible = true)
    }

    /**
     * The cursor is first clamped to −1 through length−1, so "abc" with 7 becomes 2. Back then
     * deletes the character at the cursor: "abc" at 1 becomes "ac" at 0. A letter is inserted
     * after the cursor but skipped once the name is over 15 characters, which caps it at 16.
     * Capitals apply to one letter only, after which `enabled` is cleared.
     */
    override fun onClick() {
        val name = keyboard.owner.screen.scene3D.renderer.application.loginName
        keyboard.selectedRow = Math.max(-1, keyboard.selectedRow )
        keyboard.selectedRow = Math.min(name.length - 1 , keyboard.selectedRow)
        when {
            key === keyboard.okLabel -> {
                keyboard.shifted = false
                keyboard.owner.display.dirty = true
            }
            key === keyboard.backLabel -> {
                if (keyboard.selectedRow > -1) {
                    val i = keyboard.selectedRow
                    val left = name.substring(0, i)
                    val right = name.substring(keyboard.selectedRow+1, name.length)
                    val text = left + right
                    keyboard.owner.screen.scene3D.renderer.application.prefs.putValue(text,"login")
                    keyboard.selectedRow -= 1
                }
            }
            key === keyboard.upLabel -> {
                keyboard.enabled = !keyboard.enabled
                keyboard.owner.keyboard.updateLabels()
            }
            else -> {
                if (name.length > 15) {
                    return
                }
                val left = name.substring(0, keyboard.selectedRow +1)
                val mid = if (keyboard.enabled) key.uppercase(Locale.getDefault()) else key
                val right = name.substring(keyboard.selectedRow +1, name.length)
                val text = left + mid + right
                keyboard.owner.screen.scene3D.renderer.application.prefs.putValue(text,"login")
                keyboard.owner.keyboard.selectedRow += 1
                if (keyboard.enabled) {
                    keyboard.enabled = false
                    keyboard.owner.keyboard.updateLabels()
                }
            }
        }
        keyboard.owner.display.dirty = true
    }

    override fun submit() {
        if (!keyboard.shifted) return
        super.submit()
    }

    /**
     * A row with 10 keys gives width 0.1, so position 3 is centred at 0.35. Row `index` 2 is
     * centred at 1 − 0.035 − 0.14 = 0.825. The label texture switches with the `enabled` case
     * flag.
     */
    override fun layout() {
        val rows = keyboard.rows
        scaleX = 1f / rows[index].size
        scaleY = 0.07f
        centerX = scaleX * row +scaleX/2
        centerY = 1f - scaleY/2 - (0.07f)*index
        (layers[1] as TextureSprite).texture =  if (keyboard.enabled) upperLabel else lowerLabel
        super.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        if (!keyboard.shifted) return false
        return super.hitTest(x, y)
    }
}

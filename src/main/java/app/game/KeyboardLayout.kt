/*
 * Builds an on-screen keyboard as five rows of KeyButtons, each given a reference to this layout
 * plus its row and column index. The layout also holds the shift, enabled and selected-row state.
 * applyKeyScale lays out every key first and then rebuilds each text label's matrix from its key's
 * matrix. It must therefore run after the keys' own geometry is settled.
 */
package app.game

import android.opengl.Matrix

class KeyboardLayout(val owner: RateController) {
    var shifted = false
    var enabled = true
    var selectedRow = 0
    val okLabel = "Ok"
    val backLabel = "back"
    val upLabel = "up"

    /**
     * Row 0 holds punctuation and Ok (7 keys), row 1 holds up, z to m and back (9 keys), and row 2
     * holds a to l (9 keys). Rows 3 and 4 hold q to p and the digits (10 keys each). The last
     * constructor number is the key's column within its row.
     */
    val rows = ArrayList<ArrayList<KeyButton>>().apply {
        add(arrayListOf(
            KeyButton(this@KeyboardLayout, "!", 0, 0),
            KeyButton(this@KeyboardLayout, "@", 0, 1),
            KeyButton(this@KeyboardLayout, "^", 0, 2),
            KeyButton(this@KeyboardLayout, ".", 0, 3),
            KeyButton(this@KeyboardLayout, "_", 0, 4),
            KeyButton(this@KeyboardLayout, ",", 0, 5),
            KeyButton(this@KeyboardLayout, "Ok", 0, 6)))
        add(arrayListOf(
            KeyButton(this@KeyboardLayout, "up", 1, 0),
            KeyButton(this@KeyboardLayout, "z", 1, 1),
            KeyButton(this@KeyboardLayout, "x", 1, 2),
            KeyButton(this@KeyboardLayout, "c", 1, 3),
            KeyButton(this@KeyboardLayout, "v", 1, 4),
            KeyButton(this@KeyboardLayout, "b", 1, 5),
            KeyButton(this@KeyboardLayout, "n", 1, 6),
            KeyButton(this@KeyboardLayout, "m", 1, 7),
            KeyButton(this@KeyboardLayout, "back", 1, 8)))
        add(arrayListOf(
            KeyButton(this@KeyboardLayout, "a", 2, 0),
            KeyButton(this@KeyboardLayout, "s", 2, 1),
            KeyButton(this@KeyboardLayout, "d", 2, 2),
            KeyButton(this@KeyboardLayout, "f", 2, 3),
            KeyButton(this@KeyboardLayout, "g", 2, 4),
            KeyButton(this@KeyboardLayout, "h", 2, 5),
            KeyButton(this@KeyboardLayout, "j", 2, 6),
            KeyButton(this@KeyboardLayout, "k", 2, 7),
            KeyButton(this@KeyboardLayout, "l", 2, 8)))
        add(arrayListOf(
            KeyButton(this@KeyboardLayout, "q", 3, 0),
            KeyButton(this@KeyboardLayout, "w", 3, 1),
            KeyButton(this@KeyboardLayout, "e", 3, 2),
            KeyButton(this@KeyboardLayout, "r", 3, 3),
            KeyButton(this@KeyboardLayout, "t", 3, 4),
            KeyButton(this@KeyboardLayout, "y", 3, 5),
            KeyButton(this@KeyboardLayout, "u", 3, 6),
            KeyButton(this@KeyboardLayout, "i", 3, 7),
            KeyButton(this@KeyboardLayout, "o", 3, 8),
            KeyButton(this@KeyboardLayout, "p", 3, 9)))
        add(arrayListOf(
            KeyButton(this@KeyboardLayout, "1", 4, 0),
            KeyButton(this@KeyboardLayout, "2", 4, 1),
            KeyButton(this@KeyboardLayout, "3", 4, 2),
            KeyButton(this@KeyboardLayout, "4", 4, 3),
            KeyButton(this@KeyboardLayout, "5", 4, 4),
            KeyButton(this@KeyboardLayout, "6", 4, 5),
            KeyButton(this@KeyboardLayout, "7", 4, 6),
            KeyButton(this@KeyboardLayout, "8", 4, 7),
            KeyButton(this@KeyboardLayout, "9", 4, 8),
            KeyButton(this@KeyboardLayout, "0", 4, 9)))
    }

    fun applyKeyScale() {
        rows.forEach { it.forEach(KeyButton::layout) }
        val sprites = arrayListOf<Sprite>()
        // Row 0 is left out, so the punctuation and Ok labels keep their own scale.
        rows.forEachIndexed { index, row -> if (index > 0) sprites.addAll(row) }
        val textures = sprites
            .filter { textLayer(it) != null }
        // Text keys share the smallest vertical scale so labels line up
        val minScale = textures.minOf { textLayer(it)!!.computeScale().second }
        textures.forEach {
            val scales = textLayer(it)!!.computeScale()
            val matrix2 = textLayer(it)!!.matrix
            // The label matrix starts as a copy of the key's 16-value matrix, which discards
            // earlier scaling, so repeated calls do not compound.
            System.arraycopy(it.matrix, 0, matrix2, 0, 16)
            // Worked example: with label scales (0.5, 0.8) and minScale 0.4, x becomes 0.5*0.4/0.8
            // = 0.25. The x:y ratio stays 0.625 while y shrinks to the shared 0.4.
            val translateX = scales.first * minScale / scales.second
            val matrix = textLayer(it)!!.matrix
            // A scale of (1, 1) would change nothing, so the call is skipped.
            if (translateX != 1f || minScale != 1f)
                Matrix.scaleM(matrix, 0, translateX, minScale, 1f)
        }
    }

    /**
     * Returns the first layer that is a TextureSprite showing a TextTexture, or null for keys
     * without a text label.
     */
    private fun textLayer(sprite: Sprite): TextureSprite? =
        sprite.layers.firstOrNull { it is TextureSprite && it.texture is TextTexture } as TextureSprite?
}

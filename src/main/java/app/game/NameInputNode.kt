/*
 * A text field on the rating panel that shows the login name and, while the owner's keyboard is
 * shifted, a caret. onClick turns on editing mode through keyboard.shifted, and hitTest places
 * keyboard.cursor from the tap position. layout rebuilds the text texture only when the displayed
 * string changes. submit runs one extra layout after a tap that moved the caret. The node adds
 * itself to config.scenes when built.
 */
package app.game

import asd.kids_games.many_bridges.R
import game.PressEffect

class NameInputNode(
    val owner: RateController
) : Sprite(owner.config, owner.config.controller.renderer) {


    /**
     * Set by a hit during editing; submit consumes it to force a single layout.
     */
    var editing = false
    /**
     * The string last rendered into layers[1]; layout compares against it so the texture is
     * recreated only on change.
     */
    var text: String
    init {
        val g = owner.config.controller.renderer
        addTexture(
            g.sceneBuilder.createImage(R.drawable.frame1)
        )
        text = owner.config.controller.renderer.application.getLoginName()
        addVisibleTexture(
            g.sceneBuilder.createText(
                text
            ),
            true
        )
        (layers.last() as TextureSprite).scale = 0.8f
        owner.config.scenes.add(this)
    }
    val animation = PressEffect(2)

    override fun onClick() {
        owner.keyboard.shifted = true
    }

    override fun layout() {
        var infoName = owner.run { config.controller.renderer.application.getLoginName() }
        val h = owner.keyboard
        if (h.shifted) {
            // cursor is the index of the character before the caret, clamped to [-1, length-1],
            // where -1 means before the first character. With name "Ann", cursor 0 gives "A|nn"
            // and cursor 5 clamps to 2, giving "Ann|". An empty name yields just "|".
            h.cursor = Math.max(-1, h.cursor)
            owner.keyboard.cursor =  Math.min(infoName.length - 1, owner.keyboard.cursor)
            val str1 = infoName.substring(0, owner.keyboard.cursor + 1)
            val str2 = infoName.substring(owner.keyboard.cursor + 1, infoName.length)
            infoName = str1 + "|" + str2

        } else if (infoName.length < 1) {
            infoName = owner.run { config.controller.renderer.application.getString(R.string.enterName) }
        }
        if (infoName != text) {
            (layers[1] as TextureSprite).texture?.detach()
            (layers[1] as TextureSprite).texture = renderer.sceneBuilder.createText(
                infoName
            )
            text = infoName;
        }
        val b = owner.panel

        // Right part of the row shared with the kind-2 MenuItem label, 0.3 of the panel height
        // below its center.
        scaleX = 0.4f * b.scaleX
        scaleY = 0.1f * b.scaleY
        centerX = b.centerX + 0.2f * b.scaleX
        centerY = b.centerY - b.scaleY * 0.3f
        super.layout()
    }


    override fun getAnimation(): (Boolean) -> Unit {
        return animation
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        val flag = super.hitTest(x, y)

        if (flag && owner.keyboard.shifted) {
            val l = layers.last() as TextureSprite
            val tex = l.texture as TextTexture
            val textSize = l.getSize()
            // w is the text's on-screen width: the layer width scaled by this node's scaleX and
            // the texture's scaleX/scaleY ratio.
            val w = (textSize.first as Number).toFloat() * scaleX * tex.scaleX / tex.scaleY
            // Map the tap position across the text width to a character index
            owner.keyboard.cursor = (((x - centerX) / w + 0.5f) * owner.run { config.controller.renderer.application.getLoginName().length }).toInt()
            // Example: w 0.4, centerX 0.5, tap x 0.6 and a 4-character name gives (0.25 + 0.5) * 4
            // = 3. A tap left of the text goes negative and is clamped to -1.
            owner.keyboard.cursor = Math.max(-1, owner.keyboard.cursor)
            owner.keyboard.cursor =  Math.min(owner.run { config.controller.renderer.application.getLoginName().length - 1 }, owner.keyboard.cursor)
            editing = true
        }
        return flag
    }

    override fun submit() {
        if (editing) {
            layout()
            editing = false
        }
        super.submit()
    }
}

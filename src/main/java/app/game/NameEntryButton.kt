/*
 * Draws one row in a scrolling list of level entries and shows that entry's name as a text
 * texture. The label fades in a little on each submit. For the last row, submit replaces the name
 * with the player's login name or a prompt string. layout places the row from its index and the
 * scroller's offset relative to the owner's frame.
 */
package app.game

import asd.kids_games.many_bridges.R
import engine.SpriteFactory
import kotlin.math.min

internal class NameEntryButton(
    private val owner: LevelScroller,
    renderer: BaseRenderer,
    private val rateIndex: Int) : Sprite(owner.owner.config, renderer) {

    private var name = owner.levelRates[rateIndex].name

    /**
     * The label starts at 0.8 scale and fully transparent, and submit then raises its alpha.
     */
    init {
        addVisibleTexture(SpriteFactory.createTextTexture(renderer.spriteFactory, name, 0, 0, 62), true)
        (layers.first() as TextureSprite).scale = .8f
        (layers.first() as TextureSprite).color[3] = 0f
    }

    override fun submit() {
        // While the keyboard is shifted, the method returns before super.submit runs.
        if (owner.owner.keyboard.shifted) return
        (layers.firstOrNull()?.color)?.let { color -> color[3] =
            min(1f, layers[0].color[3] + .1f)
        }
        // The last row shows the player's own name
        val newName = owner.owner.config.run {
            // A login name shorter than two characters is replaced by the enterName string. Rows
            // other than the last yield null and keep their name.
            if (rateIndex == (levels?.size ?: 0) - 1) game.renderer.application.run { loginName().let { if (it.length >= 2) it else getString(R.string.enterName) } } else null
        }
        // The old texture is released before the new one is created, and layout runs again so the
        // sizing follows the new text.
        if (newName != null && name != newName) {
            (layers[0] as TextureSprite).texture?.release()
            name = newName
            (layers[0] as TextureSprite).texture = SpriteFactory.createTextTexture(
                renderer.spriteFactory, name, 0, 0, 62)
            layout()
        }
        super.submit()
    }

    override fun layout() {
        val parent = owner.owner.frame
        if (parent != null) {
            // Width is 60% of the frame's width, and the height equals the scroller's offset.
            scaleX = parent.scaleX * .6f
            val offset = owner.scrollOffset
            scaleY = offset
            centerX = parent.centerX
            centerY = l8.f2_2.b(rateIndex, owner.scrollSpeed, offset, offset / 2 + (parent.centerY - parent.scaleY / 2))
            // The last row's label gets its third color component set to 0.
            if (rateIndex == owner.levelRates.size - 1)
                (layers.first() as TextureSprite).color[2] = 0f
        }
        super.layout()
    }
}

/*
 * Draws one numbered entry of a page strip whose look follows the bridge's scroll position.
 * Clicking jumps the scroll to the entry's index and stops any fling. Layout fades the entry by
 * its distance from the scroll position, tints it by remaining progress and sizes it differently
 * for wide and tall screens.
 */
package app.game

import asd.kids_games.many_bridges.R
import app.graphics.SpriteFactory
import kotlin.math.abs

class PalaceItem(bridge: PageWindow, myRenderer: BaseRenderer, number: Int) :
    Sprite(bridge.renderer.owner, myRenderer) {
    private val bridge: PageWindow
    private val index: Int
    private val texture: BaseTexture

    init {
        this.index = number
        this.bridge = bridge
        texture = SpriteFactory.createLabel(
            myRenderer.context, "" + (number + 1),
            myRenderer.textureSize * 2, 0, 60
        )
        addTexture(
            SpriteFactory.createImage(
                myRenderer.context, R.drawable.levels_separator,
                0, 0, 0, 0,
                62
            )
        )
        addVisibleTexture(bridge.frame, true)
        layers.first().scale = 0.7f
        bridge.renderer.owner.updater.add(this)
    }

    override fun onClick() {
        // Entries past pageCount ignore the jump, but still stop the scroll motion.
        if (index <= bridge.pageCount) {
            bridge.setScrollPosition(index.toFloat())
        }
        bridge.scrollVelocity = 0f
        bridge.scroller.velocities.clear()
    }

    override fun layout() {
        val layer = layers.toTypedArray()

        // Beyond pageCount the number label is replaced by the frame texture.
        layer[1].texture = if (index > bridge.pageCount)
            bridge.frame else texture

        // Opacity falls by 1/2.2 per index of distance: one away gives about 0.55, and beyond 2.2
        // it goes below zero.
        val iconOpacity = 1f - abs(index - bridge.scrollPosition) / 2.2f
        layer[1].color[3] = iconOpacity
        layer[0].color[3] = layer[1].color[3]

        val info = bridge.renderer.owner.renderer.renderer.application.levelCounts

        val total = info.totals[index]
        val remaining = info.parts[index]

        if (index >= bridge.pageCount) {
            layer[1].color[0] = 1f
            layer[1].color[1] = 1f
            layer[1].color[2] = 1f
        } else if (total != 0) {
            // With r = remaining/total, red is 1-(r-0.5)*3 and green (r-0.5)*3: r 0.5 gives pure
            // red, and r 0.8 gives red 0.1 and green 0.9; a zero total leaves the previous tint.
            layer[1].color[0] = 1f - (remaining * 1f / total - 0.5f) * 3f
            layer[1].color[1] = (remaining * 1f / total - 0.5f) * 3f
            layer[1].color[2] = 0f
        }

        if (bridge.renderer.owner.renderer.renderer.widthRatio > 1) {
            scaleX = bridge.scroller.scaleX / 5
            scaleY = bridge.scroller.scaleY

            centerX = l8.f2_2.b(
                index,
                bridge.scrollPosition,
                scaleX,
                0.5f
            )
            centerY = -scaleY / 2 + bridge.renderer.width * scaleY
        } else {
            scaleX = bridge.renderer.owner.renderer.gapScale
            scaleY = bridge.renderer.owner.renderer.paddingScale
            centerX = l8.f2_2.b(
                index,
                bridge.scrollPosition,
                scaleX,
                0.5f
            )

            centerY = -scaleY / 2 + scaleY * 2 * bridge.renderer.width
        }

        super.layout()
    }
}

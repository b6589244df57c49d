/*
 * Shows the score for one row of a LevelScroller list as a text texture, in the same way
 * MedalSprite shows medals. It starts transparent and fades in by 0.1 alpha per submitted frame
 * outside transitions. Each layout places it in the right part of the panel, at a vertical
 * position computed by f2_2.b from the index and the scroll state.
 */
package app.game

import kotlin.math.min
import l8.f2_2
import sprites.SpriteFactory

class NumberSprite(val owner: LevelScroller, myRenderer: BaseRenderer, val index:Int) : Sprite(owner.owner.scene, myRenderer) {

    init {
        val texture = SpriteFactory.createTextTexture(
            myRenderer.sceneBuilder,
            owner.owner.scene.records?.get(index)?.score.toString()
        )
        addVisibleTexture(texture, true)
        layers[0].scale = .8f
        layers[0].color!![3] = 0f
    }

    override fun submit() {
        if(owner.owner.transition.active ) {

        }else {
            // Fade in
            firstRealTextureSprite()?.color?.let {
                it[3] = min(1f,layers[0].color!![3]+0.1f)
            }
            super.submit()
        }
    }

    override fun layout() {
        owner.owner.panel?.let {
            // The score column is 0.15 of the panel width, centred 0.4 panel widths right of the
            // panel centre, which mirrors the medal column on the left.
            scaleX= it.scaleX * .15f
            scaleY= owner.scrollSpeed
            centerX = it.centerX + it.scaleX * .4f
            centerY = f2_2.b(
                index.toFloat(),
                owner.scrollOffset,
                owner.scrollSpeed,
                owner.scrollSpeed / 2 + (it.centerY - it.scaleY / 2)
            )
            // Only the last row has the blue channel of its text layer zeroed.
            if (index == owner.levelRates.size - 1) {

                firstRealTextureSprite()?.color!![2] = 0.0f

            }


        }

        super.layout()
    }

}

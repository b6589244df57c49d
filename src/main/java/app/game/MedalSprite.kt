/*
 * Draws the medal or place label for one row of a LevelScroller list. Rows 0 to 2 get the gold,
 * silver and bronze drawables, and later rows get a text texture of the record's place. The sprite
 * starts transparent and fades in only while no transition is active. Each layout places it in the
 * left part of the panel, at a vertical position computed by f2_2.b from the row index, scroll
 * offset and scroll speed.
 */
package app.game

import asd.kids_games.many_bridges.R
import kotlin.math.min
import l8.f2_2
import sprites.SpriteFactory

class MedalSprite(val owner: LevelScroller, myRenderer: BaseRenderer,val index:Int) : Sprite(owner.owner.scene, myRenderer) {

    init {
        val texture = when {
            index == 0 -> SpriteFactory.createDrawableTexture(myRenderer.sceneBuilder, R.drawable.gold)
            index == 1 -> SpriteFactory.createDrawableTexture(myRenderer.sceneBuilder, R.drawable.silver)
            index == 2 -> SpriteFactory.createDrawableTexture(myRenderer.sceneBuilder, R.drawable.bronze)
            else -> SpriteFactory.createTextTexture(
                myRenderer.sceneBuilder,
                owner.owner.scene.records?.get(index)?.place.toString()
            )
        }
        addVisibleTexture(texture, true)
        layers[0].scale = .8f
        layers[0].color!![3] = 0f
    }

    override fun submit() {
        // While a transition is active nothing is queued, so the sprite is not drawn that frame
        // and its fade does not advance.
        if(owner.owner.transition.active ) {

        }else {
            // Fade in
            firstRealTextureSprite()?.color?.let {
                // Alpha is read from layers[0] but written to the last layer. With the single
                // layer added in init these are the same, so alpha rises 0.1 per drawn frame and
                // reaches 1 after ten.
                it[3] = min(1f,layers[0].color!![3]+0.1f)
            }
            super.submit()
        }
    }

    override fun layout() {
        owner.owner.panel?.let {
            scaleX= it.scaleX * .1f
            scaleY= owner.scrollSpeed
            centerX = it.centerX - it.scaleX * .4f
            centerY = f2_2.b(
                index.toFloat(),
                owner.scrollOffset,
                owner.scrollSpeed,
                owner.scrollSpeed / 2 + (it.centerY - it.scaleY / 2)
            )
            // Only the last row has the blue channel of its texture layer zeroed.
            if (index == owner.levelRates.size - 1) {

                firstRealTextureSprite()?.color!![2] = 0.0f

            }


        }

        super.layout()
    }

}

/*
 * Builds one sprite of the rate-app screen whose look, click action and placement are all chosen
 * by the integer variant. The constructor adds texture layers for that variant, onClick maps it to
 * going back, opening the rating page or both through the owner, and layout places the sprite
 * either relative to owner.panel or at fixed screen fractions. Variant 0 shares its construction
 * with every unlisted value but has its own click and layout branches, while variant 4 shares its
 * layout with the unlisted values.
 */
package app.game

import asd.kids_games.many_bridges.R

class MenuButton(val owner: RateAppState, private val variant: Int) :
    Sprite(owner, owner.scene3D.renderer) {

    init {
        // Variants 1 to 3 add a single layer with no background. Variant 4 and the rest call
        // addBackground first, so layers[0] is the background, layers[1] the border and the label
        // is the last layer.
        when (variant) {
            1 -> {
                addVisibleTexture(
                    renderer.sceneBuilder.maskedTexture(
                        R.drawable.kitten,
                        R.drawable.kitten_mask
                    ),
                    true
                )
            }
            2 -> {
                addVisibleTexture(
                    renderer.sceneBuilder.textTexture(
                        renderer.application.getString(R.string.feedback),
                        owner.scene3D.renderer.width * 2
                    ),
                    true
                )
                // The text texture is the only layer in this branch, so first() is the label, and
                // its tint is set once it has been added.
                val t = layers.first() as TextureSprite
                t.color = floatArrayOf(0.66796875f, 0.05078125f, 0.6015625f, 1.0f)
            }
            3 -> {
                addVisibleTexture(
                    renderer.sceneBuilder.textTexture(
                        renderer.application.getString(R.string.feedback3),
                        owner.scene3D.renderer.width * 2
                    ),
                    true
                )
                val t = layers.first() as TextureSprite
                t.color = floatArrayOf(0.66796875f, 0.05078125f, 0.6015625f, 1.0f)
            }
            4 -> {
                addBackground()
                val background = layers.first() as TextureSprite
                background.texture = owner.scene3D.renderer.backgroundTexture
                val bord = layers[1] as TextureSprite
                bord.texture = renderer.borderTexture
                addVisibleTexture(
                    renderer.sceneBuilder.textTexture(
                        renderer.application.getString(R.string.feedback),
                        owner.scene3D.renderer.width * 2
                    ),
                    true
                )
                // The label is drawn at 0.8 of the sprite's size, over the background and border.
                val t = layers.last() as TextureSprite
                t.scale = 0.8f

                // Semi-transparent green tints the background layer and is also passed to
                // ClickHandler with 0. This is the only variant that sets a handler.
                val touchColor = floatArrayOf(0f, 1f, 0f, 0.7f)
                val t1 = layers.first() as TextureSprite
                t1.color = touchColor
                handler = ClickHandler(this, touchColor, 0)
            }
            else -> {
                addBackground()
                val background = layers.first() as TextureSprite
                background.texture = owner.scene3D.renderer.backgroundTexture
                val bord = layers[1] as TextureSprite
                bord.texture = renderer.borderTexture
                addVisibleTexture(
                    renderer.sceneBuilder.textTexture(
                        renderer.application.getString(R.string.Close),
                        owner.scene3D.renderer.width * 2
                    ),
                    true
                )
                val t = layers.last() as TextureSprite
                t.scale = 0.8f
            }
        }
    }

    override fun onClick() {

        // Variants 2 and 3 are plain text and take the empty branch, as does every value above 4.
        // Variant 4 opens the rating page before leaving the screen.
        when (variant) {
            0 -> {
                owner.onBackPressed()
            }
            1 -> {
                RateAppState.openRatingPage(owner)
            }
            4 -> {
                RateAppState.openRatingPage(owner)
                owner.onBackPressed()
            }
            else -> {}
        }
    }

    override fun layout() {
        when (variant) {
            // Text rows are centred on the panel and moved down by a fraction of its height, each
            // half the panel wide and a tenth as tall. For example, with panel centerY 0.5 and
            // scaleY 0.6, variant 2 sits at 0.32 and variant 3 at 0.38.
            2 -> {
                this.centerX = owner.panel.centerX
                this.centerY = owner.panel.centerY - 0.3f * owner.panel.scaleY
                scaleX = owner.panel.scaleX * 0.5f
                this.scaleY = owner.panel.scaleY * 0.1f
                super.layout()
            }
            3 -> {
                this.centerX = owner.panel.centerX
                this.centerY = owner.panel.centerY - 0.2f * owner.panel.scaleY
                scaleX = owner.panel.scaleX * 0.5f
                this.scaleY = owner.panel.scaleY * 0.1f
                super.layout()
            }
            1 -> {
                // A widthRatio above 1 takes the larger size. scaleX is the height fraction times
                // sceneHeight / screenWidth, so with 1080 / 1920 it becomes 0.75 * 0.5625 ≈ 0.42.
                if (owner.scene3D.renderer.widthRatio > 1) {
                    this.centerX = 0.5f
                    this.centerY = 0.375f
                    this.scaleY = 0.75f
                    scaleX = 0.75f * owner.scene3D.renderer.sceneHeight / owner.scene3D.renderer.screenWidth
                } else {
                    this.centerX = 0.5f
                    this.centerY = 0.3f
                    this.scaleY = 0.5f
                    scaleX = 0.5f * owner.scene3D.renderer.sceneHeight / owner.scene3D.renderer.screenWidth
                }
                super.layout()
            }
            0 -> {
                // Variant 0 and the else branch mirror each other about 0.5 by half their width,
                // and centerX must be set after scaleX. With widthRatio above 1 and scaleX 0.2,
                // variant 0 is centred at 0.4 and the others at 0.6. Otherwise scaleX is 0.5,
                // giving 0.25 and 0.75.
                if (owner.scene3D.renderer.widthRatio > 1) {
                    scaleX = 0.2f
                    this.scaleY = 0.2f
                    this.centerX = 0.5f - scaleX / 2
                    this.centerY = 0.85f
                } else {
                    scaleX = 0.5f
                    this.scaleY = 0.1f
                    this.centerX = 0.5f - scaleX / 2
                    this.centerY = 0.6f
                }
                super.layout()
            }
            else -> {
                if (owner.scene3D.renderer.widthRatio > 1) {
                    scaleX = 0.2f
                    this.scaleY = 0.2f
                    this.centerX = 0.5f + scaleX / 2
                    this.centerY = 0.85f
                } else {
                    scaleX = 0.5f
                    this.scaleY = 0.1f
                    this.centerX = 0.5f + scaleX / 2
                    this.centerY = 0.6f
                }
                super.layout()
            }
        }
    }
}

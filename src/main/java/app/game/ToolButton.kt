/*
 * Icon button for a menu screen. Variant 0 shows the paint icon and switches topScreen to the
 * background screen, and variant 1 shows the settings icon and switches to settings. Both lie in
 * one row along an edge, each one cell wide.
 */
package app.game

import asd.kids_games.many_bridges.R

internal class ToolButton(val owner: MenuScreen, myRenderer: BaseRenderer, private val variant: Int) :
    Sprite(owner, myRenderer) {


    init {
        addBackground()
        val m = myRenderer.sceneBuilder
        val d = R.drawable.settings
        if (variant == 1) {
            addVisibleTexture(
                m.loadTexture(d),
                true
            )

            val t = layers.last() as TextureSprite
            // The icon is drawn at 0.7 scale over the background added first.
            t.scale = 0.7f
        } else {
            addVisibleTexture(
                m.loadTexture(R.drawable.paint_button),
                true
            )

            val t = layers.last() as TextureSprite
            t.scale = 0.7f
        }
    }

    override fun onClick() {
        if (variant == 0) {
            owner.scene3D.renderer.application.state
            owner.scene3D.topScreen = owner.scene3D.background
        }
        else {
            owner.scene3D.renderer.application.state
            owner.scene3D.topScreen = owner.scene3D.settings
        }
    }

    override fun layout() {
        // Layout uses paddingScale and marginScale when widthRatio is above 1, and gapScale and
        // spacingScale otherwise. Variant 0 is centred 1.5 cells in and the other variant 0.5
        // cells in, so they sit side by side. With paddingScale 0.1, the centres are 0.15 and
        // 0.05.
        if (variant == 0) {
            if (renderer.widthRatio > 1) {
                centerX = owner.scene3D.paddingScale * 3 / 2
                centerY = owner.scene3D.marginScale / 2
                this.scaleX = owner.scene3D.paddingScale
                this.scaleY = owner.scene3D.marginScale
            } else {
                centerX = owner.scene3D.gapScale * 3 / 2
                centerY = owner.scene3D.spacingScale / 2
                this.scaleX = owner.scene3D.gapScale
                this.scaleY = owner.scene3D.spacingScale
            }
            super.layout()
        } else {
            if (renderer.widthRatio > 1) {
                centerX = owner.scene3D.paddingScale * 1 / 2

                centerY = owner.scene3D.marginScale / 2
                this.scaleX = owner.scene3D.paddingScale
                this.scaleY = owner.scene3D.marginScale
            } else {
                centerX = owner.scene3D.gapScale * 1 / 2

                centerY = owner.scene3D.spacingScale / 2
                this.scaleX = owner.scene3D.gapScale
                this.scaleY = owner.scene3D.spacingScale
            }
            super.layout()
        }
    }
}

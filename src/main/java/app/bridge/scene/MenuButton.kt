/*
 * Overlay button sprite in one of two variants. Variant 1 shows a "Close" text texture, and any
 * other variant shows a masked wallpaper image. A click on variant 0 opens the wallpaper chooser,
 * and a click on any other variant goes back on the owning screen. layout makes both buttons 0.2
 * by 0.2 when widthRatio is above 1 and 0.3 by 0.1 otherwise, and both sit in the same row.
 * Variant 0's centre is one button width further along x, so it sits beside the close button. For
 * example, in portrait its centre is at 0.45 against 0.15.
 */
package app.bridge.scene

import app.game.Sprite
import asd.kids_games.many_bridges.R

class MenuButton(val screen: OverlayScreen, val variant: Int) :
    Sprite(screen, screen.scene3D.renderer) {

    init {
        attach()
        if (variant == 1) {
            val closeLabel = screen.scene3D.renderer.application.getString(R.string.Close)
            // The label comes from the app's string resources and is rendered at twice the
            // renderer's textureSize.
            addVisibleTexture(
                SpriteFactory.createTextTexture(
                    screen.scene3D.renderer.sceneBuilder, closeLabel,
                    screen.scene3D.renderer.textureSize * 2
                ), true
            )
        } else {
            addVisibleTexture(
                SpriteFactory.createMaskedTexture(
                    screen.scene3D.renderer.sceneBuilder,
                    R.drawable.wallpaper_main, R.drawable.wallpaper_mask
                ),
                true
            )
        }
    }

    override fun onClick() {
        if (variant == 0) {
            screen.scene3D.application.openWallpaperChooser()
        } else {
            screen.onBackPressed()
        }
    }

    override fun layout() {
        if (variant == 0) {
            if (screen.scene3D.renderer.widthRatio > 1f) {
                scaleX = 0.2f
                scaleY = 0.2f
            } else {
                scaleX = 0.3f
                scaleY = 0.1f
            }
            centerX = scaleX * 3f / 2f
            centerY = scaleY / 2f
            super.layout()
        } else {
            if (screen.scene3D.renderer.widthRatio > 1f) {
                scaleX = 0.2f
                scaleY = 0.2f
            } else {
                scaleX = 0.3f
                scaleY = 0.1f
            }
            centerX = scaleX / 2f
            centerY = scaleY / 2f
            super.layout()
        }
    }
}

/*
 * Builds one element of the Settings panel, chosen by variant, and positions it according to the
 * renderer's width ratio. Variants outside 1..3 become a button with background and decor layers
 * plus a Close text label. Variant 1 uses the host's ramka0 texture, 2 a frame drawable, and 3 a
 * yellow label with the app version. Only variant 0 responds to clicks, by closing the settings.
 * layout writes positions in the 0..1 units that Sprite.layout converts into a matrix.
 */
package app.game

import asd.kids_games.many_bridges.R
import sprites.SpriteFactory

class MenuButtonSprite(val owner:Settings,val variant:Int): Sprite(owner, owner.host.renderer) {

    init {
        when(variant){
            // Matches every variant not in 1..3, so negative values and values above 3 also build
            // the close button. However, only 0 acts on click, and those other values fall into
            // the version label's layout case.
            !in 1..3->{
                attach()

                // attach has already added two layers, so this label becomes the last layer, which
                // layers.last() then scales. It is created with twice the renderer's textureSize.
                val texture = SpriteFactory.createTextTexture(
                    renderer.sceneBuilder,
                    renderer.application.getString(R.string.Close) ,
                    owner.host.renderer.textureSize*2
                )
                addVisibleTexture(texture, true)
                layers.last().scale =.8f
            }
            1->{

                addTexture(owner.host.ramka0)


            }
            2->{
                addTexture(SpriteFactory.createDrawableTexture(renderer.sceneBuilder, R.drawable.frame1))


            }
            else->{
                // If the package info lookup throws, the label text is empty and construction
                // still succeeds.
                var version = try {
                    renderer.application.getString(R.string.version) + ":  " + renderer.application.getPackageManager()
                        .getPackageInfo(renderer.application.getPackageName(), 0).versionName
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ""
                }
                addVisibleTexture(SpriteFactory.createTextTexture(
                    renderer.sceneBuilder,
                   version
                ), true)
                // RGBA yellow at full opacity.
                layers[0].color=floatArrayOf(1f,1f,0.0f,1f)
            }
        }
    }

    override fun onClick() {
        if(variant == 0 ) {
            owner.close()
        }
    }

    override fun layout() {
        when(variant) {
            0 -> {
                // Both widthRatio branches give the same result: half the panel's width and 15% of
                // its height, centred 0.42 of the panel height below the panel centre, near its
                // bottom edge since y grows downward.
                if (renderer.widthRatio > 1) {
                    owner.panel?.let {


                        scaleX = it.scaleX * .5f
                        scaleY = it.scaleY * .15f

                        centerX = .5f
                        centerY = it.centerY + it.scaleY * .42f
                    }
                } else {
                    owner.panel?.let {


                        scaleX = it.scaleX * .5f
                        scaleY = it.scaleY * .15f

                        centerX = .5f
                        centerY = it.centerY + it.scaleY * .42f
                    }
                }
            }
            1 -> {
                // When widthRatio exceeds 1, the frame takes half the width and the full height.
                // Otherwise it takes the full width and half the height, centred at y 0.4.
                if (renderer.widthRatio > 1) {

                    centerX = .5f
                    centerY = 0.5f
                    scaleX = .5f
                    scaleY = 1f
                } else {

                    centerX = .5f
                    centerY = .4f
                    scaleX = 1f
                    scaleY = 0.5f
                }
            }
            2 -> {
                if (renderer.widthRatio > 1) {

                    centerX = .5f
                    centerY = 0.5f
                    scaleX = .45f
                    scaleY = .7f
                } else {

                    centerX = .5f
                    centerY = .4f
                    scaleX = .9f
                    scaleY = 0.35f
                }

            }
            else->{
                // When widthRatio exceeds 1, the label sits at y 0.07. Otherwise its centre is
                // half its 0.07 height below the panel's top edge, so the label's top meets that
                // edge. If there is no panel, centerY keeps its previous value.
                if (renderer.widthRatio > 1) {

                    scaleX = .25f
                    scaleY =  0.1f
                    centerX = .5f
                    centerY = 0.1f *.7f

                }else{
                    scaleX = .5f
                    scaleY =  0.07f
                    centerX = .5f
                    owner.panel?.let {
                        centerY = it.centerY -it.scaleY/2 + 0.07f/2

                    }

                }

            }
            }

        super.layout()
    }


}

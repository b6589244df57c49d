/*
 * Draws a half-transparent black backdrop with a half-scale text layer showing the loading message
 * and a percentage. updateLoadingText only changes the string. submit then creates one new text
 * texture at a time and swaps it in once it has a texture id, releasing the previous one.
 */
package app.game

import asd.kids_games.many_bridges.R

class LoadingScreen(val state: LoadingState) : Sprite(state, state.scene3D.renderer) {
    var loadingText = ""
    var label:BaseTexture? = null
    var shownText = ""
    init {

        val batcher = state.scene3D.renderer.sceneBuilder
        addTexture(SpriteFactory.createImageTexture(batcher, R.drawable.black, 0, 0, 0, 0, 62))
        (layers[0] as TextureSprite).color = floatArrayOf(0f, 0f, 0f, 0.5f)

        updateLoadingText(0f)
        shownText = loadingText
        addVisibleTexture(SpriteFactory.createTextTexture(batcher, shownText, 0, 0, 62), true)

        (layers.last() as TextureSprite).scale = 0.5f
    }

    override fun submit() {
        // A new label is built only when none is pending, so rapid progress changes collapse into
        // one rebuild.
        if(loadingText != shownText && label == null){
            label = SpriteFactory.createTextTexture(renderer.sceneBuilder, loadingText, 0, 0, 62)
            shownText = loadingText
        }

        // The swap waits until the new texture has an id, so the old text stays visible meanwhile.
        if(label != null && label!!.textureId != null) {
            val sprite = layers.last() as TextureSprite
            sprite.texture?.release()
            sprite.texture = label
            label = null
        }
        super.submit()
    }

    override fun layout() {
        centerX = 0.5f
        centerY = 0.5f

        scaleX = 1f
        scaleY = 1f
        super.layout()
    }

    fun updateLoadingText(part: Float){
        // part is a fraction truncated to a whole percent: 0.37 shows 37%, 0.999 shows 99%.
        loadingText = state.scene3D.renderer.application.getString(R.string.loadingText) + " " + (part * 100).toInt() + "%"
    }

}

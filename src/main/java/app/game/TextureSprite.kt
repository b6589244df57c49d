/*
 * Draws a texture for an owning sprite, using either its own 16-value matrix or the owner's shared
 * one, and can fit a text texture to the owner's on-screen box.
 */
package app.game

import kotlin.math.min

internal class TextureSprite(private val owner: Sprite, texture: BaseTexture, private val ownMatrix: Boolean): SceneNode(
    owner.renderer.scene, texture, if (ownMatrix) FloatArray(16) else owner.matrix) {

    var scale = 1f

    /**
     * The aspect is screen width times scaleX over screen height times scaleY. When it exceeds the
     * texture's borderWidth, only x shrinks, by borderWidth/aspect. Otherwise both axes scale by
     * the smaller of borderWidth/aspect and borderWidth/scaleY, and y is also multiplied by
     * aspect/borderWidth.
     */
    fun computeScale(): Pair<Float, Float> {
        val te = texture as TextTexture
        val self = owner
        var na = self.scaleX
        var nd = self.scaleY
        var scaleX: Float
        var scaleY = scale
        val renderer = te.factory.renderer as BaseRenderer
        val aspect = renderer.screenWidth() * na / (renderer.screenHeight() * nd)
        val border = te.borderWidth / te.scaleY
        if (aspect > te.borderWidth) {
            scaleX = te.borderWidth / aspect * scaleY
        } else {
            val aspectY = aspect / te.borderWidth
            val scaleY2 = min(1f / aspectY, border)
            scaleX = scaleY * scaleY2
            scaleY = scaleY * aspectY * scaleY2
        }
        return Pair(scaleX, scaleY)
    }
}

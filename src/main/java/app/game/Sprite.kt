/*
 * Base for on-screen elements made of stacked TextureSprite layers, each registered in the scene's
 * controls on construction. Subclasses set the centre and size in 0..1 screen units, with y
 * growing downward, and then call super.layout. That turns them into a model matrix and derives
 * each layer's matrix from it. submit queues every layer on the renderer's deferredDraws. attach
 * adds a button background and decor and registers the sprite as a button and a panel, while
 * detach releases only the last layer's texture and unregisters the sprite from all three lists.
 */
package app.game

import android.opengl.Matrix
import kotlin.math.abs
import kotlin.math.max
import s5.b_2

abstract class Sprite(val scene: BaseControlScene,val renderer: BaseRenderer) {
    var centerX: Float = 0f

    var centerY: Float = 0f


    var scaleX = 0f
    var scaleY = 0f
    val matrix = FloatArray(16)

    val layers = ArrayList<TextureSprite>();
    open var animation : b_2 =  ActionCallback(this,2)

    init{
        scene.controls.add(this)
    }
    /**
     * Must run before any other layer is added, because it colours layers[0] on the assumption
     * that the background sits there.
     */
    fun attach() {
        layers.add(TextureSprite(this, renderer.button1FonTexture, false))
        layers[0].setColor(renderer.debugColor1.clone())
        layers.add(TextureSprite(this, renderer.button1DecorTexture, false))

        scene.buttons.add(this)
        scene.panels.add(this)
    }

    fun addTexture(texture: BaseTexture) {
        layers.add(TextureSprite(this, texture, false))
    }



    fun addVisibleTexture(texture: BaseTexture, hasBoundaries: Boolean) {

        layers.add(TextureSprite(this, texture, hasBoundaries))

    }


    open fun onClick() {

    }

    open fun submit() {


        for (i in 0 until layers.size) {

            renderer.deferredDraws.add(layers[i])
        }
    }



    /**
     * Despite the name, returns the most recently added layer, or null when there are none.
     */
    fun firstRealTextureSprite() = layers.lastOrNull()
    open fun layout() {
        if (layers.isEmpty()) return

        Matrix.setIdentityM(matrix, 0)

        // Maps 0..1 to clip space -1..1 with y flipped. Example: centerX 0.25 gives -0.5 and
        // centerY 0.25 gives 0.5.
        val shiftX = centerX * 2 - 1
        val shiftY = -centerY * 2 + 1

        Matrix.translateM(matrix, 0, shiftX, shiftY, 0f)
        // Doubled because clip space spans 2 units where the sprite's sizes span 1.
        val scaleXFuse = scaleX * 2;
        val scaleYFuse = scaleY * 2;
        val userScale = 1f
        if (scaleXFuse != 1f || scaleYFuse != 1f || userScale != 1f) {
            Matrix.scaleM(matrix, 0, scaleXFuse, scaleYFuse, userScale)
        }
        for (layer in layers) {
            // Layers without ownMatrix are skipped. For every other layer, the sprite matrix is
            // copied into the layer's own matrix before that layer's scaling is applied.
            if (!layer.ownMatrix) continue
            val texture = layer.texture ?: continue
            val matrixB = layer.matrix
            val owner = layer.owner
            if (texture is TextTexture) {

                val scale = layer.computeScale()
                System.arraycopy(owner.matrix, 0, matrixB, 0, 16)

                val w = scale.first
                val h = scale.second
                if (w != 1f || h != 1f) {
                    Matrix.scaleM(matrixB, 0, w, h, 1f)
                }
            } else {
                // Keep the texture's aspect ratio inside the sprite bounds
                val ratio = owner.renderer.screenHeight.toFloat() / owner.renderer.screenWidth
                val ratio2 = owner.scaleX / owner.scaleY

                val delta = max(abs(ratio), abs(ratio2))

                val scale = delta / layer.scale
                val w = abs(ratio / scale)
                val h = abs(ratio2 / scale)

                System.arraycopy(owner.matrix, 0, matrixB, 0, 16)

                if (w != 1f || h != 1f) {
                    Matrix.scaleM(matrixB, 0, w, h, 1f)
                }
            }
        }


    }

    open fun hitTest(x: Float, y: Float): Boolean {
        // Tests in the same 0..1 units and centre as layout, with points exactly on an edge
        // counted as outside.
        return abs(x - centerX) < scaleX / 2 && abs(y - centerY) < scaleY / 2
    }

    fun detach() {
        // Only the last layer's texture is released, so textures in earlier layers, such as
        // attach's background and decor, keep their reference count.
        val texture: BaseTexture? = layers.lastOrNull()?.texture
        texture?.release()

        scene.controls.remove(this)

        scene.buttons.remove(this)

        scene.panels.remove(this)
    }
}

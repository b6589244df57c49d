/*
 * Adds the three textured parts of a garden bridge to the scene's batches as ground rows are set
 * up, and draws with the scene's shared ground program. bindProgram is called once per ground row.
 * On matching rows it puts part 0 in this layer's opaque batch and parts 1 and 2 in the effectsA
 * and effectsB batches under the same row key, and all three reuse part 0's model matrix.
 */
package app.bridge.scene

import android.opengl.GLES20
import asd.kids_games.many_bridges.R
import app.game.BaseRenderer
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import game.RenderNode
import app.glyph.GlyphSet
import graphics.loadTexture

class GardenBridgeLayer(
    renderer: BaseRenderer,
    val scene: LevelScene,
) : ModelBatchRenderer(scene) {

    /**
     * A scale of 0.004, applied equally on all three axes of part 0.
     */
    val partScale = 4 * 1e-3f

    val part0Material = PhysicsBody(renderer, GlyphSet(12), 1f)
    val part1Material = PhysicsBody(renderer, GlyphSet(13), 1f)
    val part2Material = PhysicsBody(renderer, GlyphSet(14), 1f)

    val part0Texture =
        renderer.sceneBuilder.loadTexture(R.drawable.road_garden_part0, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR)
    val part1Texture =
        renderer.sceneBuilder.loadTexture(R.drawable.road_garden_part1, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR)
    val part2Texture =
        renderer.sceneBuilder.loadTexture(R.drawable.road_garden_part2, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR)

    val shader = scene.groundProgram

    /**
     * Returns the scene's existing ground program rather than building a new one.
     */
    override fun createProgram() = shader

    /**
     * scene.level must be a Level. Rows 0, 4, 8 and -4 match, while rows 6 and -2 don't, since
     * Kotlin's % keeps the sign of the dividend.
     */
    override fun bindProgram(groundRecordZ: Int) {
        // Every fourth row gets the three garden bridge parts, which share one model matrix
        if ((scene.level as Level).bridgeType == BridgeType.GardenBridge && groundRecordZ % 4 == 0) {

            val part0Node = RenderNode(
                model = part0Material,
                texture = part0Texture,
                x = 0f,
                y = groundRecordZ.toFloat(),
                z = scene.baseY,
                width = partScale,
                height = partScale,
                depth = partScale,
                pitch = 90F,
            )
            // Stored under the row key, which replaces any node already held for that row.
            opaqueBatches[groundRecordZ] = part0Node

            val modelMatrix = part0Node.modelMatrix

            val part1Node = RenderNode(
                model = part1Material,
                texture = part1Texture,
                modelMatrix = modelMatrix,
            )
            scene.effectsA.opaqueBatches[groundRecordZ] = part1Node

            val part2Node = RenderNode(
                model = part2Material,
                texture = part2Texture,
                modelMatrix = modelMatrix,
            )
            scene.effectsB.opaqueBatches[groundRecordZ] = part2Node
        }
    }
}

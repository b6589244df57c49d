/*
 * Builds and animates the road surface for a bridge, picked by type: plain asphalt (0), cards (1)
 * and chess tiles (2). init picks the models, texture, the shared girlProgram and a size step.
 * bindProgram adds SceneNodes, each starting with frame1 = 1, keyed by column, but only when the
 * level's bridgeType matches this road. onFrameEnd then sets each node's progress: by distance to
 * the girl for asphalt, and by a sine of the wall clock for cards.
 */
package app.bridge.scene

import android.opengl.GLES20
import androidx.core.util.forEach
import app.game.BaseRenderer
import app.game.BaseTexture
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import app.game.SceneNode
import app.game.ShaderProgram
import app.game.Vector3
import app.glyph.GlyphSet
import app.shapes.BodyModel
import app.textures.CreateSprite
import asd.kids_games.many_bridges.R
import kotlin.math.PI
import kotlin.math.sin

class RoadLayer(glSurface: BaseRenderer, val scene: LevelScene, val type: Int) :
    ModelBatchRenderer(scene) {
    val sprites: PhysicsBody
    val texture: BaseTexture
    val surface: AmbilightProgram
    /**
     * Passed in all three scale slots of every node: 0.004 for cards and chess, 0.08 for asphalt.
     */
    val step: Float

    init {
        when (type) {
            1 -> {//карты
                step = 4 * 0.001f
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        BodyModel(24),
                        BodyModel(25)
                    ), 1f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.road_cards,
                    GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
                )
                surface = scene.girlProgram
            }
            2 -> {//шахматка
                step = 4 * 0.001f
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        GlyphSet(8),
                        GlyphSet(9)
                    ), 1f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.road_chess,
                    GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
                )
                surface = scene.girlProgram
            }
            else -> {
                // обычная дорога по умолчанию
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        BodyModel(8),
                        BodyModel(9)
                    ), 0.05f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.road_asfalt,
                    GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
                )
                step = 4 * 0.02f
                sprites.simple = true
                surface = scene.girlProgram
            }
        }
    }

    /**
     * Adds at most one node for the given column; chess tiles on a SwingingPlank go into another
     * renderer's batch rather than this one.
     */
    override fun bindProgram(column: Int) {
        when (type) {
            // обычная дорога
            0 -> {
                if ((scene.level as Level).bridgeType == BridgeType.AsfaltBridge) {
                    (scene.level as Level).pieces[column]
                        ?.let { piece ->
                            if (piece is RightBridgeBehavior) {
                                // Only columns holding a RightBridgeBehavior get asphalt; a
                                // positive piece.x turns the node -90, and zero or negative x
                                // turns it 90.
                                val currentRotation =
                                    if (piece.x > 0) -90f else 90f
                                val model = SceneNode(
                                    sprites, texture,
                                    0f,
                                    column.toFloat(),
                                    scene.baseY,
                                    step,
                                    step,
                                    step,
                                    currentRotation
                                )
                                // With frame1 fixed at 1, the blend toward the second model is
                                // driven by progress alone, which onFrameEnd type 0 sets.
                                model.frame1 = 1
                                piece.position = Vector3(0, 0, -1)
                                opaqueBatches.put(column, model)
                            }
                        }
                }
            }
            1 -> { // дорога карты
                if ((scene.level as Level).bridgeType == BridgeType.CardsBridge) {
                    // Card tiles go on every fourth column with a fixed 90 turn, whatever piece is
                    // there.
                    if (column % 4 == 0) {
                        val model = SceneNode(
                            sprites, texture, 0f, column.toFloat(), scene.baseY, step, step, step,
                            90f
                        )
                        model.frame1 = 1
                        opaqueBatches.put(column, model)
                    }
                }
            }
            else -> {// дорога шахматка
                if ((scene.level as Level).bridgeType == BridgeType.ChessBridge) {
                    // piece may be null; the is-check then fails and that column gets an ordinary
                    // tile.
                    val piece = (scene.level as Level).pieces[column]
                    sprites.simple = true
                    if (column % 4 == 0) {
                        // Stored in scene.bonusB's batch, so this layer's onFrameEnd never touches
                        // it; piece.x sets the sign of the middle scale slot.
                        if (piece is SwingingPlank) {
                            val currentRotation =
                                if (piece.x > 0) 1f else -1f
                            val model = SceneNode(
                                sprites, texture,
                                0f,
                                column.toFloat(),
                                scene.baseY,
                                step,
                                step * currentRotation,
                                step,
                                90f
                            )
                            model.frame1 = 1
                            piece.position = Vector3(0, 0, 0)
                            scene.bonusB.opaqueBatches.put(column, model)
                        } else {
                            // Any other tile gets a random sign for the middle scale slot.
                            val rotation = if (!scene.random.nextBoolean()) -1f else 1f
                            opaqueBatches.put(
                                column, SceneNode(
                                    sprites, texture,
                                    0f,
                                    column.toFloat(),
                                    scene.baseY,
                                    step,
                                    step * rotation,
                                    step,
                                    90f
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Every type returns the same girlProgram held in surface.
     */
    override fun createProgram(): ShaderProgram {
        return when (type) {
            0 -> surface
            1 -> surface
            2 -> surface
            else -> surface
        }
    }

    override fun onFrameEnd() {
        when (type) {
            0 -> { // Дорога
                opaqueBatches.forEach { instance, col ->
                    val alpha = instance.toFloat() - scene.girlY
                    // Only columns less than 30 ahead of girlY change. progress rises from near 0
                    // at 30 ahead to 1 at 20 ahead, and is capped at 1 for nearer and passed
                    // columns; for example, 25 ahead gives 1 - 0.5 = 0.5.
                    if (instance < 30 + scene.girlY)
                        col.progress = (1f - (alpha - 20f) / 10f)
                            .coerceAtMost(1f)
                }
            }
            1 -> { // дорога с картами
                // All nodes share one wave from the system clock, with a 3000 ms period and a
                // range of 0 to 1. When (time + 555) mod 3000 is 750 the sine is 1 and progress is
                // 1; at 2250 progress is 0.
                opaqueBatches.forEach { instance, col ->
                    val v = 0.5 + 0.5 *
                            sin(((System.currentTimeMillis() + 555) % 3000) / 1500.0f * PI)
                    col.progress = v.toFloat()
                }
            }
            // Chess tiles get no per-frame change here.
            2 -> { // дорога шахматка
            }
        }
    }
}

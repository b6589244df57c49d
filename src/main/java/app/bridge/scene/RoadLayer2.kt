/*
 * Road surface layer in two variants, chosen by variant. Variant 0 lays asphalt tiles on an
 * AsfaltBridge. Any other variant lays wooden planks on a WoodBridge. bindProgram adds a tile
 * every fourth row, except on rows whose piece is a RightBridgeBehavior (asphalt) or a
 * LeftBridgeBehavior (wood). Both variants use a looping pool and draw with the level's
 * groundProgram.
 */
package app.bridge.scene

import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR
import app.game.BaseRenderer
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import app.game.SceneNode
import app.shapes.BodyModel
import asd.kids_games.many_bridges.R

class RoadLayer2(renderer: BaseRenderer, val level: LevelScene, val variant: Int) : ModelBatchRenderer(level) {
    /**
     * Variant 1 gives 4 * 0.01 = 0.04, and every other variant gives 0.08.
     */
    val size = 4 * when (variant) {
        1 -> 0.01f
        else -> 0.02f
    }
    /**
     * Variant 1 uses body model 0 at scale 1. Every other variant uses body model 10 at scale
     * 0.05.
     */
    val pool = when (variant) {
        1 -> PhysicsBody(renderer, BodyModel(0), scale = 1f)
        else -> PhysicsBody(renderer, BodyModel(10), scale = 0.05f)
    }
    val texture = when (variant) {
        1 -> SpriteFactory.createTexture(renderer.sceneBuilder,
                R.drawable.bridge_texture, minFilter = GL_LINEAR_MIPMAP_LINEAR, magFilter = GL_LINEAR)
        else -> SpriteFactory.createTexture(renderer.sceneBuilder,
                R.drawable.road_asfalt, minFilter = GL_LINEAR_MIPMAP_LINEAR, magFilter = GL_LINEAR)
    }
    val layer = when (variant) {
        0 -> level.groundProgram
        else -> level.groundProgram
    }

    init {
        when (variant) {
            1 -> pool.looping = true
            else -> pool.looping = true
        }
    }

    override fun bindProgram(index: Int) {
        when (variant) {
            0 -> if ((level.level as Level).bridgeType == BridgeType.AsfaltBridge) {
                val behavior = (level.level as Level).pieces.get(index)
                if (index % 4 == 0 && behavior !is RightBridgeBehavior) {
                    // Asphalt tiles are rotated 90 or 270 degrees at random, and all three axes
                    // use size 0.08.
                    opaqueBatches.put(index, SceneNode(pool, texture, 0f, index.toFloat(), level.minY,
                            size, size, size,
                            90f + level.random.nextInt(2) * 180f
                    ))
                }
            }
            else -> if ((level.level as Level).bridgeType == BridgeType.WoodBridge) {
                val behavior = (level.level as Level).pieces.get(index)
                if (index % 4 == 0 && behavior !is LeftBridgeBehavior) {
                    // Wood planks are rotated 0 or 180 degrees at random. Their z scale is half
                    // the size, 0.02 against 0.04.
                    opaqueBatches.put(index, SceneNode(pool, texture, 0f, index.toFloat(), level.minY,
                            size, size, size / 2, 180f * level.random.nextInt(2)
                    ))
                }
            }
        }

    }

    override fun createProgram() = when (variant) {
        0 -> layer
        else -> layer
    }
}

/*
 * On a books bridge, places book models at every fourth road row, and adds a second book to a row
 * that holds a RandomPlank. bindProgram runs once per row index and does nothing unless the
 * level's bridgeType is BooksBridge. The main node goes into this layer's own opaqueBatches. The
 * second node goes into level.bonusA for RandomPlank rows and into level.effectsC for all other
 * rows. All three maps share the row index as their key. Drawing uses the level's groundProgram.
 */
package app.bridge.scene

import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR
import app.game.BaseRenderer
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import app.game.SceneNode
import app.game.Vector3
import app.shapes.BodyModel
import asd.kids_games.many_bridges.R

class BooksLayer(renderer: BaseRenderer, val level: LevelScene) : ModelBatchRenderer(level) {
    /**
     * Works out to 0.0436, and it is used for all three scale axes of both book nodes.
     */
    val spriteWidth: Float = 0.0109f * 4
    val bookPoolA = PhysicsBody(renderer, listOf(BodyModel(15)), scale = 0.5f * 2)
    val bookPoolB = PhysicsBody(renderer, listOf(
            BodyModel(13), BodyModel(14)
    ), scale = 0.5f * 2)
    val texturePart1 = SpriteFactory.createTexture(renderer.sceneBuilder, R.drawable.road_books_part1,
            minFilter = GL_LINEAR_MIPMAP_LINEAR, magFilter = GL_LINEAR)
    val texturePart0 = SpriteFactory.createTexture(renderer.sceneBuilder, R.drawable.road_books_part0,
            minFilter = GL_LINEAR_MIPMAP_LINEAR, magFilter = GL_LINEAR)
    val layer = level.groundProgram

    override fun bindProgram(index: Int) {
        if ((level.level as Level).bridgeType == BridgeType.BooksBridge) {
            val behavior = (level.level as Level).pieces.get(index)
            if (index % 4 == 0) {
                // The rotation 90 + nextInt(2) * 180 gives either 90 or 270 degrees, so each row's
                // main book faces one of two opposite ways at random.
                val sceneNode = SceneNode(bookPoolA, texturePart1,
                        0f,
                        index.toFloat(),
                        level.minY, spriteWidth, spriteWidth, spriteWidth, rotate = 90f + level.random.nextInt(2) * 180f
                )
                opaqueBatches.put(index, sceneNode)
                if (behavior is RandomPlank) {
                    // The second book turns toward the plank's side: a positive x gives 90
                    // degrees, and zero or a negative x gives -90.
                    val rotate = if (behavior.x > 0) {
                        90f
                    } else {
                        -90f
                    }
                    val node = SceneNode(bookPoolB, texturePart0,
                            0f,
                            index.toFloat(),
                            level.minY, spriteWidth, spriteWidth, spriteWidth, rotate = rotate
                    ).also {
                        it.frame1 = 1
                    }
                    // The plank's position is reset to the origin once its book node has been
                    // built.
                    behavior.position = Vector3(0f, 0f, 0f)
                    level.bonusA.opaqueBatches.put(index, node)
                } else {
                    // Reads back the node stored under this index a few steps earlier, so the
                    // extra book in effectsC shares its model matrix and sits exactly on it.
                    opaqueBatches.get(index)!!.also {
                        val sceneNode = SceneNode(bookPoolB, texturePart0, it.modelMatrix)
                        level.effectsC.opaqueBatches.put(index, sceneNode)
                    }
                }
            }
        }
    }

    override fun createProgram() = layer
}

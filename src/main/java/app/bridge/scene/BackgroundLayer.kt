/*
 * Draws one of three kinds of scene layer chosen by type: 0 places start and finish markers on
 * asphalt bridges, 1 scatters random island decorations every 30 index steps, and 2 shows one sky
 * node whose texture and transform are refreshed each frame. The init block fills the four untyped
 * fields with different objects per type, and each later method casts them back by the same type,
 * so the two must stay in step. Any type other than 1 or 2 takes the marker setup in init. Nodes
 * go into the inherited opaqueBatches map keyed by index. Type 2 keeps its one node by skipping
 * the base clearing and removal.
 */
package app.bridge.scene

import app.game.BaseRenderer
import app.game.BaseTexture
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import app.game.SceneNode
import app.game.ShaderProgram
import app.game.Vector3
import app.gl.GlResource
import app.glyph.GlyphSet
import app.math.MatrixUtil
import app.shapes.BodyModel
import app.sprites.SpriteFactory
import asd.kids_games.many_bridges.R

class BackgroundLayer(renderer: BaseRenderer, val scene: LevelScene, val type: Int) :
    ModelBatchRenderer(scene) {
    /**
     * Per type: 0 holds the marker body, 1 the first decoration body, 2 the array of three sky
     * textures.
     */
    val spriteA: Any
    /**
     * Type 0 holds the start texture, type 1 the island texture, type 2 the sky shader program
     * that createProgram returns.
     */
    val spriteB: GlResource
    /**
     * Type 0 holds the finish texture, type 1 the second decoration body, type 2 the sky SceneNode
     * updated in onFrameEnd.
     */
    val spriteC: Any
    /**
     * Type 0 holds the scene's girlProgram, type 1 its groundProgram, type 2 the renderer itself,
     * read later for the screen size.
     */
    val texture: Any

    init {
        when (type) {
            1 -> {
                spriteA = PhysicsBody(renderer, GlyphSet(24), 1f)
                spriteC = PhysicsBody(renderer, GlyphSet(25), 1f)
                spriteB = SpriteFactory.loadTexture(renderer.context, R.drawable.island)
                texture = scene.groundProgram
            }

            2 -> {
                texture = renderer
                val skyProgram = SkyShaderProgram(renderer)
                val body = PhysicsBody(renderer, R.raw.plane_move_texture)
                val textures = arrayOf(
                    SpriteFactory.loadTexture(renderer.context, R.drawable.nebo),
                    SpriteFactory.loadTexture(renderer.context, R.drawable.nebo3),
                    SpriteFactory.loadTexture(renderer.context, R.drawable.nebo4)
                )
                spriteA = textures
                spriteB = skyProgram
                val sceneNode = SceneNode(body, textures[0], FloatArray(16))
                spriteC = sceneNode
                body.showBackFaces = true
                sceneNode.frame1 = 1

                val colorVec = floatArrayOf(1.5f, 1.5f, 1.5f, 1f)
                sceneNode.color = colorVec

                // The sky node lives under key 0 for the layer's lifetime, because bindProgram
                // adds nothing for type 2.
                opaqueBatches.put(0, sceneNode)
            }

            else -> {
                spriteA = PhysicsBody(renderer, BodyModel(11), 0.004f)
                spriteB = SpriteFactory.loadTexture(renderer.context, R.drawable.start)
                spriteC = SpriteFactory.loadTexture(renderer.context, R.drawable.finish)
                texture = scene.girlProgram
            }
        }
    }

    /**
     * Type 2 skips the base clearing, so the node placed in init survives; nothing would ever put
     * it back.
     */
    override fun clearBatches() {
        if (type != 2) {
            super.clearBatches()
        }
    }

    override fun bindProgram(i: Int) {
        when (type) {
            0 -> {
                // Back faces are enabled on every call, before either marker check runs.
                val bodyToModify = spriteA as PhysicsBody
                bodyToModify.showBackFaces = true
                val bridgeType = BridgeType.AsfaltBridge
                val levelScene = scene
                // The start marker appears only at index 3 and only on asphalt bridges. It uses
                // the start texture at y 3.
                if (i == 3) {
                    val bridge = levelScene.level as Level
                    if (bridge.bridgeType == bridgeType) {
                        val baseY = levelScene.baseY

                        val sceneNode = SceneNode(
                            spriteA as PhysicsBody,
                            spriteB as BaseTexture,
                            0.0f,
                            3.0f,
                            baseY,
                            1.0f,
                            1.0f,
                            1.5f,
                            270.0f
                        )
                        opaqueBatches.put(i, sceneNode)
                    }
                }
                val bridge = levelScene.level as Level
                // The float comparison matches only when the level length equals i exactly. The
                // finish node goes under key i + 1, so with a length of 3 it sits beside the start
                // marker at key 3 instead of replacing it.
                if (i.toFloat() == bridge.length) {
                    if (bridge.bridgeType == bridgeType) {
                        val length = bridge.length
                        val baseY = levelScene.baseY

                        val sceneNode = SceneNode(
                            spriteA as PhysicsBody,
                            spriteC as BaseTexture,
                            0.0f,
                            length,
                            baseY,
                            1.0f,
                            1.0f,
                            1.5f,
                            270.0f
                        )
                        opaqueBatches.put(i + 1, sceneNode)
                    }
                }
            }

            1 -> {
                val mod30 = i % 30
                // Only every 30th index gets a decoration: i = 60 places one, while i = 45 returns
                // without adding anything.
                if (mod30 == 0) {
                    val levelScene = scene
                    val random = levelScene.random
                    val nextFloat = random.nextFloat()
                    // The scale falls in [0.02, 0.05) and is applied to all three axes.
                    val scale = nextFloat * 0.03f + 0.02f

                    val xOffset = (random.nextFloat() * 10) + 20.0f
                    // x lies 20 to 30 units from the centre, on a random side. For example, draws
                    // of 0.5 and false give -25.
                    val xPos = xOffset * if (random.nextBoolean()) 1.0f else -1.0f

                    val isA = random.nextBoolean()
                    // Picks at random between the two decoration bodies built in init.
                    val physicsProgram = if (isA) spriteA else spriteC
                    val yPos = i.toFloat()
                    val rotation = random.nextInt(360).toFloat()
                    val bTexture = spriteB as BaseTexture
                    val minY = levelScene.minY

                    val sceneNode2 = SceneNode(
                        physicsProgram as PhysicsBody,
                        bTexture,
                        xPos,
                        yPos,
                        minY,
                        scale,
                        scale,
                        scale,
                        rotation
                    )

                    val level = levelScene
                    val maxY = level.minY

                    // The animation vector repeats the node's own x, y and minY position.
                    val animVector = Vector3(xPos, yPos, maxY)
                    sceneNode2.animation = animVector

                    opaqueBatches.put(i, sceneNode2)
                    return
                }
            }

            else -> return
        }
    }

    private fun onTick(i: Int) {
    }

    private fun reset() {
    }

    /**
     * Returns the program stored at construction: types 0 and 1 cast texture, and type 2 casts
     * spriteB.
     */
    override fun createProgram(): ShaderProgram {
        return when (type) {
            0 -> texture as AmbilightProgram
            1 -> texture as AmbilightShaderProgram
            else -> spriteB as SkyShaderProgram
        }
    }

    /**
     * Type 2 is exempt here for the same reason as in clearBatches.
     */
    override fun removeBatch(i: Int) {
        if (type != 2) {
            super.removeBatch(i)
        }
    }

    private fun onStep(i: Int) {
    }

    /**
     * Only type 2 does per-frame work. Other types leave their nodes untouched.
     */
    override fun onFrameEnd() {
        when (type) {
            2 -> {
                val sceneNode = spriteC as SceneNode

                val groundProgram = scene.level as Level
                // The level seed picks the sky texture modulo the array size. A seed of 7 gives
                // index 1, the second texture.
                val idx = groundProgram.seed

                // sceneNode is the SceneNode holding the texture
                val newTexture = (spriteA as Array<BaseTexture>)[idx % (spriteA as Array<BaseTexture>).size]
                sceneNode.texture = newTexture

                val ambProgram = texture as BaseRenderer

                val spriteY = 5f

                val height = ambProgram.screenWidth

                // The value is 5 divided by screenWidth, times screenHeight. A 1080 by 1920 screen
                // gives about 8.89.
                val aspectRatio = spriteY / height * ambProgram.screenHeight
                MatrixUtil.setTransform(
                    sceneNode.modelMatrix,
                    0f,
                    0.5f,
                    0.999999f,
                    0f,
                    aspectRatio,
                    1f,
                    1f
                )

                // The remainder keeps nanoTime within 1e11 ns, so progress is a fraction of
                // magnitude below 1 that repeats every 100 seconds.
                sceneNode.progress = (-System.nanoTime() % 100000000000L) / 1.0E11f
            }

            else -> {
            }
        }
    }
}

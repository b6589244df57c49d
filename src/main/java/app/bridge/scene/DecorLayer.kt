/*
 * Builds and animates one kind of bridge decoration picked by type: railings (0), flags (1), a
 * house of cards (2), a domino pyramid (3), roses (4) and water drops (5). The init block picks
 * the model set, texture and shader program for the type. bindProgram then looks at the level for
 * one column and may add SceneNodes to opaqueBatches, keyed by column. onFrameEnd moves each
 * stored node's frame0, frame1 and progress so that it blends between entries of sprites. draw
 * sends type 5 nodes to one of two background programs, and every other type uses the inherited
 * drawing.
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
import app.game.ShaderTestKind
import app.game.Vector3
import app.game.ViewMatrixHolder
import app.glyph.GlyphSet
import app.shapes.BodyModel
import app.textures.CreateSprite
import asd.kids_games.many_bridges.R
import kotlin.math.max
import kotlin.math.min

/**
 * type is fixed at construction and picks the branch in every method; the scene supplies the
 * shared programs, level, random source and the girlY and frame values these branches read.
 */
class DecorLayer(glSurface: BaseRenderer, val scene: LevelScene, val type: Int) :
    ModelBatchRenderer(scene) {
    /**
     * Model set that the nodes blend between; onFrameEnd clamps or wraps frame indices against its
     * models.size.
     */
    val sprites: PhysicsBody
    val texture: BaseTexture
    /**
     * Shader program taken from the scene in init; createProgram casts it to the class that each
     * type expects.
     */
    val surface: ShaderProgram

    init {
        when (type) {
            1 -> {//Флаг
                // Four glyph sets that onFrameEnd type 1 cycles through in a loop.
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        GlyphSet(3),
                        GlyphSet(4),
                        GlyphSet(5),
                        GlyphSet(6)
                    ), 0.04f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.card_flag_taxture
                )
                surface = scene.girlProgram
            }
            2 -> {//Домик из карт
                // Seven models that onFrameEnd type 2 steps through once, ending on the last one.
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        BodyModel(17),
                        BodyModel(18),
                        BodyModel(19),
                        BodyModel(20),
                        BodyModel(21),
                        BodyModel(22),
                        BodyModel(23)
                    ), 0.07f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.house_of_card_albedo
                )
                surface = scene.girlProgram
            }
            3 -> {//домино
                // Four body models followed by three glyph sets form a single sequence that
                // onFrameEnd type 3 steps through.
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        BodyModel(26),
                        BodyModel(27),
                        BodyModel(28),
                        BodyModel(29),
                        GlyphSet(0),
                        GlyphSet(1),
                        GlyphSet(2)
                    ), 0.05f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder, R.drawable.domino_albedo
                )
                surface = scene.girlProgram
            }
            4 -> {//розы
                // Only two glyph sets, so each rose alternates between two models.
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        GlyphSet(15),
                        GlyphSet(16)
                    ), 0.1f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.roza
                )
                surface = scene.girlProgram
            }
            5 -> {// маленькие капли воды
                // A single BodyModel is passed rather than a list, and the texture uses a
                // mipmapped minifying filter; drops use scene.backgroundB instead of girlProgram.
                sprites = PhysicsBody(
                    glSurface,
                    BodyModel(3), 0.1f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.water2,
                    GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
                )
                surface = scene.backgroundB
            }
            else -> { //перила по умолчанию
                // Serves type 0 railings and also any type not listed above; only this branch sets
                // sprites.simple during init.
                sprites = PhysicsBody(
                    glSurface,
                    arrayListOf(
                        BodyModel(1),
                        BodyModel(2)
                    ), 0.04f
                )
                texture = CreateSprite(
                    glSurface.sceneBuilder,
                    R.drawable.bridge_texture
                )
                sprites.simple = true
                surface = scene.girlProgram
            }
        }
    }

    /**
     * For one column, decides whether this layer gets a node and stores it in opaqueBatches under
     * the column key, or under column + 1 for the second flag or rose; types 0, 2 and 3 also reset
     * the matching level piece's position.
     */
    override fun bindProgram(column: Int) {
        when (type) {
            0 -> { // стандартные перила
                // Railings go only on every fourth column (0, 4, 8 …) and only where the level
                // holds a LeftBridgeBehavior piece.
                if (column % 4 == 0) {
                    (scene.level as Level).pieces[column]
                        ?.let { piece ->
                            if (piece is LeftBridgeBehavior) {
                                piece.position = Vector3(0, 0, -1)
                                sprites.simple = true
                                // Rotation is 0 only when piece.x is exactly 1; any other x turns
                                // the railing by 180.
                                val currentRotation =
                                    if (piece.x == 1f) 0f else 180f
                                val model = SceneNode(
                                    sprites,
                                    texture,
                                    0f,
                                    column.toFloat(),
                                    scene.baseY,
                                    1f, 1f,
                                    0.5f,
                                    currentRotation
                                )
                                opaqueBatches.put(column, model)
                            }
                        }
                }
            }
            1 -> { //флаги по обеим сторонам
                sprites.simple = true
                // Flags are placed once, at the column equal to the level length, and only on a
                // CardsBridge.
                if (column == (scene.level as Level).length) {
                    if ((scene.level as Level).bridgeType == BridgeType.CardsBridge) {
                        val model =
                            SceneNode(
                                sprites,
                                texture,
                                -1.8f,
                                (scene.level as Level).length.toFloat(),
                                scene.baseY,
                                1f, 1f,
                                1f,
                                -45f
                            )
                        opaqueBatches.put(column, model) // Left
                        // The right flag sits at x 1.8, opposite the left one, and uses key column
                        // + 1 because one key holds one node.
                        val model2 =
                            SceneNode(
                                sprites,
                                texture,
                                1.8f,
                                (scene.level as Level).length.toFloat(),
                                scene.baseY,
                                1f, 1f,
                                1f,
                                -45f
                            )
                        opaqueBatches.put(column + 1, model2)
                    }
                }
            }
            2 -> {// домик из карт
                (scene.level as Level).pieces[column]
                    ?.let { piece ->
                        if (piece is SoundStartBehavior) {
                            sprites.simple = true
                            piece.position = Vector3(0, 0, 0)
                            // piece.x both places the node sideways and picks its turn (-1 gives
                            // 300, any other value 120); piece.y becomes the scale in all three
                            // scale slots.
                            val currentLoc = piece.x
                            var currentRotation =
                                if (currentLoc == -1f) 300f else 120f
                            val currentScale = piece.y
                            // Raised 0.2 above baseY, like the domino pieces.
                            val model = SceneNode(
                                sprites,
                                texture,
                                currentLoc,
                                column.toFloat(),
                                scene.baseY + 0.2f,
                                currentScale,
                                currentScale,
                                currentScale,
                                currentRotation
                            )
                            opaqueBatches.put(column, model)
                        }
                    }
            }
            3 -> { // домино пирамида
                (scene.level as Level).pieces[column]
                    ?.let { piece ->
                        if (piece is Pillar) {
                            sprites.simple = true
                            piece.position = Vector3(0, 0, 0)
                            // Same scheme as the house of cards, but x -1 gives -60 and any other
                            // value 120.
                            val currentLoc = piece.x
                            var currentRotation =
                                if (currentLoc == -1f) -60f else 120f
                            val currentScale = piece.y
                            val model = SceneNode(
                                sprites,
                                texture,
                                currentLoc,
                                column.toFloat(),
                                scene.baseY + 0.2f,
                                currentScale,
                                currentScale,
                                currentScale,
                                currentRotation
                            )
                            opaqueBatches.put(column, model)
                        }
                    }
            }
            4 -> { // цветочки
                sprites.simple = true
                // Roses are placed once, at the level-length column, and only on a GardenBridge.
                if (column == (scene.level as Level).length) {
                    if ((scene.level as Level).bridgeType == BridgeType.GardenBridge) {
                        // Each rose gets its own turn of 0 to 359 whole degrees from the scene's
                        // random source.
                        val currentRotation = scene.random.nextInt(360).toFloat()
                        val model =
                            SceneNode(
                                sprites,
                                texture,
                                -1.8f,
                                (scene.level as Level).length.toFloat(),
                                scene.baseY,
                                1f, 1f,
                                1f,
                                currentRotation
                            )
                        opaqueBatches.put(column, model) // Left
                        val currentRotation2 = scene.random.nextInt(360).toFloat()
                        val model2 =
                            SceneNode(
                                sprites,
                                texture,
                                1.8f,
                                (scene.level as Level).length.toFloat(),
                                scene.baseY,
                                1f, 1f,
                                1f,
                                currentRotation2
                            )
                        opaqueBatches.put(column + 1, model2)
                    }
                }
            }
            else -> { // капли
                // One drop node per block of columnCount columns; for example, with columnCount 8,
                // columns 0, 8 and 16 get nodes at scene.minY, each scaled by 8 in all three
                // slots.
                if (column % scene.columnCount == 0) {
                    val model = SceneNode(
                        sprites,
                        texture,
                        0f,
                        column.toFloat(),
                        scene.minY,
                        scene.columnCount.toFloat(),
                        scene.columnCount.toFloat(),
                        scene.columnCount.toFloat(),
                        0.0f
                    )
                    opaqueBatches.put(column, model)
                }
            }
        }
    }

    /**
     * Type 5 renders each node itself through one of the scene's two background programs using
     * scene.viewProjection; every other type uses the inherited draw with vpc.
     */
    override fun draw(vpc: ViewMatrixHolder) {
        when (type) {
            5 -> {
                // A missing WaperDrops property, or an empty list, sends the node to backgroundA.
                opaqueBatches.forEach { _, col ->
                    // капли с непустым списком рисуются вторым шейдером
                    if (col.getProperty(ShaderTestKind.WaperDrops) != null &&
                        (col.getProperty(ShaderTestKind.WaperDrops) as ArrayList<*>?)!!
                            .isNotEmpty()
                    )
                        scene.backgroundB.render(col, scene.viewProjection) else
                        scene.backgroundA.render(col, scene.viewProjection)
                }
            }
            else ->
                super.draw(vpc)
        }
    }

    /**
     * The cast must match what init stored in surface: types 0 to 4 expect an AmbilightProgram and
     * all others a WaveProgram; a mismatch throws ClassCastException.
     */
    override fun createProgram(): ShaderProgram {
        return when (type) {
            0 -> surface as AmbilightProgram
            1 -> surface as AmbilightProgram
            2 -> surface as AmbilightProgram
            3 -> surface as AmbilightProgram
            4 -> surface as AmbilightProgram
            else -> surface as WaveProgram
        }
    }

    /**
     * Runs the per-type animation over the stored nodes; type 5 and any unlisted type leave their
     * nodes unchanged.
     */
    override fun onFrameEnd() {
        when (type) {
            0 -> {// основная полоса
                // alpha is how far the column key lies past girlY + 30, and -alpha / 5 grows as
                // the girl nears. For example, girlY 10 and key 38 give alpha -2 and nic 0.4, so
                // frame0 0, frame1 1, progress 0.4; keys of 40 or more give 0, and keys of 35 or
                // less reach the upper clamp.
                opaqueBatches.forEach { instance, col ->
                    val alpha = instance.toFloat() - (scene.girlY + 30)
                    // The upper bound size - 1.01 keeps frame0 at most size - 2, so frame1 =
                    // frame0 + 1 stays a valid index; with two models the bound is 0.99.
                    val nic = max(
                        0f,
                        min(
                            sprites.models.size - 1.01f,
                            -alpha / 5
                        )
                    )
                    col.frame0 = nic.toInt()
                    col.frame1 = col.frame0 + 1
                    col.progress = nic - col.frame0
                }
            }
            1 -> { //флаги
                opaqueBatches.forEach { _, col ->
                    val nic = scene.frame / 30f % sprites.models.size
                    col.frame0 = nic.toInt()
                    // frame1 wraps modulo the node's own model count, so the last model blends
                    // back into the first.
                    col.frame1 = (col.frame0 + 1) % col.model.models.count()
                    col.progress = nic - col.frame0
                }
            }
            2 -> {// домик из карт
                // Index loop over keys and values; a node animates only while the girl's stats
                // report Fall and its key is less than 10 above girlY, which includes every column
                // behind her.
                for (i in 0 until opaqueBatches.size()) {
                    when {
                        (scene.level!!.stats as Level.Girl).state == PlayerState.Fall && opaqueBatches.keyAt(i) -
                                scene.girlY < 10 -> {
                            val col = opaqueBatches.valueAt(i)

                            // Adds 0.13 per call, about eight calls per model. On passing 1 the
                            // fraction carries over and the pair steps forward, with frame1 held
                            // at the last index, so the sequence comes to rest there. For example,
                            // progress 0.95 becomes 1.08, then 0.08, and frame0 takes the old
                            // frame1.
                            col.progress += 0.13f
                            if (col.progress > 1f) {
                                col.progress %= 1f
                                col.frame0 = col.frame1
                                col.frame1 = min(sprites.models.size - 1, col.frame0 + 1)
                            }
                        }
                    }
                }
            }
            3 -> {// домино пирамида
                for (i in 0 until opaqueBatches.size()) {
                    when {
                        (scene.level!!.stats as Level.Girl).state == PlayerState.Fall && opaqueBatches.keyAt(i) -
                                scene.girlY < 10 -> {
                            val col = opaqueBatches.valueAt(i)

                            // Same stepping as the house of cards, but 0.15 per call, about seven
                            // calls per model.
                            col.progress += 0.15f
                            if (col.progress > 1f) {
                                col.progress %= 1f
                                col.frame0 = col.frame1
                                col.frame1 = min(sprites.models.size - 1, col.frame0 + 1)
                            }
                        }
                    }
                }
            }
            4 -> { //Розы
                opaqueBatches.forEach { instance, col ->
                    val nic = (scene.frame / 60f + instance) % sprites.models.size
                    col.frame0 = nic.toInt()
                    col.frame1 = (col.frame0 + 1) % col.model.models.count()
                    col.progress = nic - col.frame0
                }
            }
        }
    }
}

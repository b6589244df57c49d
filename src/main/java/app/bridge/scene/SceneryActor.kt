/*
 * Builds one kind of scenery prop per bridge row, chosen by the integer genre. Construction picks
 * a physics body, a sprite drawable and the world's ground shader program, and every prop of this
 * actor shares them. Each call to bindProgram(i) then checks row i of the Level's pieces, or the
 * row number alone, and may store a SceneNode in opaqueBatches at index i. Most branches also zero
 * the matching piece's position and wake the shared body before building the node.
 */
package app.bridge.scene

import app.game.BaseRenderer
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import app.game.SceneNode
import app.game.ShaderProgram
import app.game.Vector3
import app.glyph.GlyphSet
import app.shapes.BodyModel
import app.sprite.SpriteFactory
import asd.kids_games.many_bridges.R

/** Places props along the bridge; [genre] selects the model, the sprite and the placement rule. */
class SceneryActor(
    renderer: BaseRenderer,
    val world: LevelScene,
    val genre: Int,
) : ModelBatchRenderer(world) {

    /**
     * Genre 0 and any value outside 1..11 fall to the default BodyModel(5) at 0.012f, so genre 0
     * props use the same body as unknown genres.
     */
    val body: PhysicsBody = when (genre) {
        1 -> PhysicsBody(renderer, BodyModel(6), 0.012f)
        2 -> PhysicsBody(renderer, BodyModel(16), 0.04f)
        3 -> PhysicsBody(renderer, GlyphSet(10), 0.004f)
        4 -> PhysicsBody(renderer, GlyphSet(7), 0.1f)
        5 -> PhysicsBody(renderer, GlyphSet(11), 0.15f)
        6 -> PhysicsBody(renderer, GlyphSet(26), 1f)
        7 -> PhysicsBody(renderer, GlyphSet(17), 0.07f)
        8 -> PhysicsBody(renderer, GlyphSet(18), 0.3f)
        9 -> PhysicsBody(renderer, BodyModel(12), 0.015f)
        10 -> PhysicsBody(renderer, BodyModel(4), 0.025f)
        11 -> PhysicsBody(renderer, BodyModel(7), 0.02f)
        else -> PhysicsBody(renderer, BodyModel(5), 0.012f)
    }

    /**
     * Genres 5, 7 and 8 load the same drawable. Genre 0 and unknown genres load barrel_1.
     */
    val sprite = SpriteFactory.loadSprite(renderer.sceneBuilder, when(genre) {
        1 -> R.drawable.barrel_2
        2 -> R.drawable.books
        3 -> R.drawable.arka
        4 -> R.drawable.clock
        5 -> R.drawable.palace_prepiatstvia
        6 -> R.drawable.stone
        7 -> R.drawable.palace_prepiatstvia
        8 -> R.drawable.palace_prepiatstvia
        9 -> R.drawable.wood_zabor
        10 -> R.drawable.beton_block
        11 -> R.drawable.fonar2
        else -> R.drawable.barrel_1
    }, 0, 0, 0, 0, 62)

    /**
     * Read once when the actor is built, so a later change to world.groundProgram does not reach
     * this actor.
     */
    val groundProgram = world.groundProgram

    /**
     * Hands back the shared ground program instead of compiling a new one for scenery.
     */
    override fun createProgram(): ShaderProgram = groundProgram

    /**
     * Row index i is used both as the opaqueBatches key and as the second coordinate of each node.
     * Genres 0 to 10 have their own branches here, so genre 11 and any other value take the
     * asphalt-edge rule in the else branch.
     */
    override fun bindProgram(i: Int) {
        when (genre) {
            0 -> {
                // The cast to Level throws if world.level is some other type. The `is` test is
                // false for a null piece, so the `!!` on the next line only runs on a non-null
                // piece.
                var isOm = (world.level as Level).pieces[i] is OmnibusPlank
                if (isOm) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    val nodeOm = SceneNode(body, sprite, z.x, i.toFloat(), world.baseY + 0.2f, z.y,z.y,z.y, 90f)
                    opaqueBatches[i] = nodeOm
                }
            }
            1 -> {
                var isRo = (world.level as Level).pieces[i] is RopePlank
                if (isRo) {
                    val z = (world.level as Level).pieces[i]!!
                    // The piece's position is replaced with a fresh zero vector before its x and y
                    // are used to place and scale the node.
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    val nodeRo = SceneNode(body, sprite, z.x, i.toFloat(), world.baseY + 0.2f, z.y, z.y, z.y, 90f)
                    opaqueBatches[i] = nodeRo
                }
            }
            2 -> {
                var isGl = (world.level as Level).pieces[i] is RubberPlank
                if (isGl) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    // Rubber planks sit at baseY itself. Most other plank props sit 0.2 higher,
                    // and the genre 4 props sit 0.1 higher.
                    val nodeGl = SceneNode(body, sprite, z.x, i.toFloat(), world.baseY, z.y, z.y, z.y, 90f)
                    opaqueBatches[i] = nodeGl
                }
            }
            3 -> {
                // Unlike the other typed branches, this wakes the body on every call, even for
                // rows that get no prop.
                body.awake = true
                // Props at the start and at the end of a chess bridge
                if (i==3 && (world.level as Level).bridgeType == BridgeType.ChessBridge) {
                    val nodeCh = SceneNode(body, sprite, 0f, i.toFloat(), world.baseY + 1f, 1.5f, 1.4f, 2f, 270f)
                    opaqueBatches[i] = nodeCh
                }
                if (i==(world.level as Level).length && (world.level as Level).bridgeType == BridgeType.ChessBridge) {
                    // The end prop is placed at row length and turned to 90 degrees. The start
                    // prop at row 3 is turned to 270 degrees, so the two face opposite ways.
                    val nodeCh = SceneNode(body, sprite, 0f, i.toFloat(), world.baseY + 1f, 1.5f, 1.4f, 2f, 90f)
                    opaqueBatches[i] = nodeCh
                }
            }
            4 -> {
                var isM5 = (world.level as Level).pieces[i] is CenterBridgeBehavior
                if (isM5) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    // Shift the prop towards the middle of the bridge
                    val posX = if (z.x==1f) z.x - 0.3f else z.x + 0.3f
                    val nodeM5 = SceneNode(body, sprite, posX, i.toFloat(), world.baseY + 0.1f, z.y, z.y, z.y, 90f)
                    opaqueBatches[i] = nodeM5
                }
            }
            5 -> {
                var isGl = (world.level as Level).pieces[i] is WoodPlank
                if (isGl) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    val nodeGl = SceneNode(body, sprite, z.x, i.toFloat(), world.baseY + 0.2f, z.y, z.y, z.y, 0f)
                    opaqueBatches[i] = nodeGl
                }
            }
            6 -> {
                // Every 20 rows a prop on a random side, 15 to 25 units away from the bridge
                if (i % 20 == 0) {
                    // nextFloat gives a value in [0,1), so the distance lies in [15,25) and the
                    // sign is random. For example, 0.4 with false gives -19.
                    val side = ((world.random.nextFloat() * 10) + 15f) * (if (world.random.nextBoolean()) 1f else -1f)
                    // These props sit at world.minY at scale 0.1 with a random whole-degree
                    // rotation from 0 to 359. This branch never sets body.awake.
                    val tn = SceneNode(body, sprite, side, i.toFloat(), world.minY, 0.1f,0.1f,0.1f, world.random.nextInt(360).toFloat())
                    // The animation vector starts at the node's own placement coordinates.
                    tn.animation = Vector3(side, i.toFloat(), world.minY)
                    opaqueBatches[i] = tn
                }
            }
            7 -> {
                var isRu = (world.level as Level).pieces[i] is StonePlank
                if (isRu) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    val nodeRu = SceneNode(body, sprite, z.x, i.toFloat(), world.baseY + 0.2f, z.y, z.y, z.y, 0f)
                    opaqueBatches[i] = nodeRu
                }
            }
            8 -> {
                // Any row whose piece is not an IcePlank, including a null piece, leaves
                // bindProgram with nothing stored.
                val show = (world.level as Level).pieces[i] as? IcePlank ?: return
                show.position = Vector3(0f, 0f, 0f)
                body.awake = true
                val nodeIc = SceneNode(body, sprite, show.x, i.toFloat(), world.baseY + 0.2f, show.y, show.y, show.y, 0f)
                opaqueBatches[i] = nodeIc
            }
            9 -> {
                var isLa = (world.level as Level).pieces[i] is LaneWalker
                if (isLa) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    val posX = if (z.x==1f) z.x - 0.3f else z.x + 0.3f
                    val nodeLa = SceneNode(body, sprite, posX, i.toFloat(), world.baseY + 0.2f, z.y, z.y, z.y, 90f)
                    opaqueBatches[i] = nodeLa
                }
            }
            10 -> {
                var isTu = (world.level as Level).pieces[i] is TurnAroundBehavior
                if (isTu) {
                    val z = (world.level as Level).pieces[i]!!
                    z.position = Vector3(0f, 0f, 0f)
                    body.awake = true
                    val posX = if (z.x==1f) z.x - 0.3f else z.x + 0.3f
                    val nodeTu = SceneNode(body, sprite, posX, i.toFloat(), world.baseY + 0.2f, z.y, z.y, z.y, 90f)
                    opaqueBatches[i] = nodeTu
                }
            }
            else -> {
                // A prop on both edges of an asphalt bridge every spanX rows
                if ((world.level as Level).bridgeType == BridgeType.AsfaltBridge && i.toFloat() % world.spanX == 0f) {
                    val nodeRi = SceneNode(body, sprite, world.minX, i.toFloat(), world.baseY, 1f, 1f, 1f, 0f)
                    opaqueBatches[i] = nodeRi
                    val nodeLe = SceneNode(body, sprite, world.maxX, i.toFloat(), world.baseY, 1f, 1f, 1f, 0f)
                    // The second edge prop is stored under key i+1, not under its own row, so one
                    // call fills two opaqueBatches entries.
                    opaqueBatches[i + 1] = nodeLe
                }
            }
        }
    }
}

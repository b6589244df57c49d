/*
 * Creates the textures and meshes that DressState combines into a layered model, and owns that
 * DressState. Construction runs top to bottom: the twelve textures, the twenty PhysicsBody meshes,
 * then the skin, elf and hair textures, and only after them the init block, which builds
 * DressState and calls its refresh. DressState reads these fields when choosing nodes, and
 * applyPaint connects a ColorSwatch to a ColorToggleAction that reads greenTint and the renderer's
 * debug colors.
 */
package app.dress

import asd.kids_games.many_bridges.R
import app.game.BaseRenderer
import app.game.BaseTexture
import app.game.ColorPicker
import app.game.ColorSwatch
import app.game.PhysicsBody
import app.game.ThrottledNode
import app.game.Vector3
import graphics.SpriteFactory
import app.bridge.scene.OverlayScreen

class DressModel(myRenderer: BaseRenderer) {
    val renderer: BaseRenderer = myRenderer
    var colorIndex: Int = 0
    var rotation: Float = 0.0f
    /**
     * ColorSelectAction and ColorToggleAction assign this array to a sprite when the toggle flag
     * is false but the sprite is the current selection.
     */
    val greenTint: FloatArray = floatArrayOf(0.0f, 1.0f, 0.0f, 0.8f)
    val redTint: FloatArray = floatArrayOf(1.0f, 0.0f, 0.0f, 0.8f)
    var viewAngle: Float = 180.0f
    val pending: ArrayList<Any> = ArrayList()
    val headPosition: Vector3 = Vector3(-5.0f, 0.0f, 0.3f)
    val torsoPosition: Vector3 = Vector3(-5.0f, 0.0f, 2.6f)
    val hipPosition: Vector3 = Vector3(-5.0f, 0.0f, 1.4f)
    val cameraPosition: Vector3 = Vector3(5, 0, 0)
    var defaultLayer: Int = 1

    // Текстуры одежды
    val textures = ArrayList<BaseTexture>(12).apply {
        // DressState.refresh looks up textures[selectedDressTexture[0]], so valid texture indices
        // are 0 to 11, and reordering this list changes which texture each index shows.
        addAll(listOf(
            R.drawable. girl_olka_43,
            R.drawable. girl_olka_1,
            R.drawable. girl_olka_40,
            R.drawable. girl_olka_27,
            R.drawable. girl_olka_28,
            R.drawable. girl_olka_35,
            R.drawable. girl_olka_77,
            R.drawable. girl_olka_70,
            R.drawable. girl_olka_54,
            R.drawable. girl_olka_13,
            R.drawable. girl_olka_31,
            R.drawable.girl_olka_24
        ).map {
            SpriteFactory. createTexture(
                renderer.sceneBuilder,
                it,
                9987,
                0,
                0,
                0,
                60
            )
        })
    }

    /**
     * All meshes are built with the same two constant arguments; skinLayer becomes DressState's
     * base layer, hair1Layer seeds its hair node, and refresh picks the rest by selection.
     */
    val skinLayer = PhysicsBody(renderer, R.raw.skin, 0.005f, 56)
    val skirt1Layer = PhysicsBody(renderer, R.raw.skirt1, 0.005f, 56)
    val skirt2Layer = PhysicsBody(renderer, R.raw.skirt2, 0.005f, 56)
    val skirt3Layer = PhysicsBody(renderer, R.raw.skirt3, 0.005f, 56)
    val skirt4Layer = PhysicsBody(renderer, R.raw.skirt4_v3, 0.005f, 56)
    val skirt5Layer = PhysicsBody(renderer, R.raw.skirt5, 0.005f, 56)
    val skirt6Layer = PhysicsBody(renderer, R.raw.skirt6, 0.005f, 56)
    val top0Layer = PhysicsBody(renderer, R.raw.top0, 0.005f, 56)
    val top1Layer = PhysicsBody(renderer, R.raw.top1, 0.005f, 56)
    val top2Layer = PhysicsBody(renderer, R.raw.top2, 0.005f, 56)
    val top3Layer = PhysicsBody(renderer, R.raw.top3, 0.005f, 56)
    val top4Layer = PhysicsBody(renderer, R.raw.top4, 0.005f, 56)
    val top5Layer = PhysicsBody(renderer, R.raw.top5, 0.005f, 56)
    val hair1Layer = PhysicsBody(renderer, R.raw.hair1, 0.005f, 56)
    val hair2Layer = PhysicsBody(renderer, R.raw.hair2, 0.005f, 56)
    val hair3Layer = PhysicsBody(renderer, R.raw.hair3, 0.005f, 56)
    val hair4Layer = PhysicsBody(renderer, R.raw.hair4, 0.005f, 56)
    val hair5Layer = PhysicsBody(renderer, R.raw.hair5, 0.005f, 56)
    val hair6Layer = PhysicsBody(renderer, R.raw.hair6, 0.005f, 56)
    val legsLayer = PhysicsBody(renderer, R.raw.nogi1, 0.005f, 56)
    /**
     * refresh compares each node's texture with this object to choose highlightTint over the dress
     * tints, so skin-textured nodes must use exactly this instance.
     */
    val skinTexture = SpriteFactory. createTexture(
        renderer.sceneBuilder,
        R.drawable.skin,
        0,
        0,
        0,
        0,
        62
    )
    val elfTexture = SpriteFactory. createTexture(
        renderer.sceneBuilder,
        R.drawable.girl_elp_texture,
        0,
        0,
        0,
        0,
        62
    )
    /**
     * There are four hair textures for six hair meshes; refresh indexes this array with the hair
     * selection modulo its size, so hair selections 4 and 5 reuse the first two textures.
     */
    val hairTextures = arrayOf(
        SpriteFactory. createTexture(
            renderer.sceneBuilder,
            R.drawable. hair2,
            9987,
            0,
            0,
            0,
            60
        ),
        SpriteFactory. createTexture(
            renderer.sceneBuilder,
            R.drawable.hair7,
            9987,
            0,
            0,
            0,
            60
        ),
        SpriteFactory. createTexture(
            renderer.sceneBuilder,
            R.drawable.hair9,
            9987,
            0,
            0,
            0,
            60
        ),
        SpriteFactory. createTexture(
            renderer.sceneBuilder,
            R.drawable.hair10,
            9987,
            0,
            0,
            0,
            60
        )
    )
    val dressState: DressState

    /**
     * This block must stay below every property initializer: DressState's constructor reads
     * skinLayer, elfTexture and hair1Layer, and refresh reads textures, so moving it up would give
     * DressState uninitialized fields.
     */
    init {
        // Инициализация состояния одежды
        dressState = DressState(
                dressModel = ( this ),
                matrix = FloatArray(16),
                selectedSkirt = IntArray(1) { 0},
                selectedHair = IntArray(1) { 0 },
                selectedTop = IntArray(1) { 0 },
                dressColor = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f),
                selectedDressTexture = IntArray(1) { 0 }
            )
        top3Layer.keepAlive = true
        top4Layer.keepAlive = true
        top2Layer.keepAlive = true
        // Both tints become the same array object as dressColor, not copies, so a later write into
        // dressColor changes the tint of dress-textured nodes in both layer lists.
        dressState.defaultTint = dressState.dressColor
        dressState.skinTint = dressState.defaultTint
        dressState.refresh()
    }

    /**
     * Builds a ColorSwatch from the picker, the decal's a_5 (which must be a ThrottledNode or the
     * cast throws) and the two color arrays, then gives it a ColorToggleAction bound to this model
     * and the same picker.
     */
    fun applyPaint(paint: OverlayScreen,
                   text: ColorPicker,
                   decal: a7.c_2,
                   targetColor: FloatArray,
                   colorB_: FloatArray,
                   textureName: String) {
        val darkPalette = ColorSwatch(
            text,
            decal . a_5 as ThrottledNode,
            targetColor,
            colorB_,
            textureName
        )
        darkPalette.toggleAction =
            ColorToggleAction(darkPalette, this, text)
    }
}

/*
 * Builds the scene nodes from integer selections kept in one-element arrays, which callers write
 * into before calling refresh. refresh recolors the hair node on every call, but rebuilds the two
 * layer lists, sets the hair mesh and texture, applies tints and refills allLayers only when a
 * selection differs from the last one seen. Every node shares the one matrix array, and allLayers
 * holds the result in order: base layers, topLayers (filled from the skirt selection),
 * bottomLayers (filled from the top selection), then the hair node.
 */
package app.dress

import app.game.SceneNode

class DressState(
    val dressModel: DressModel,
    val matrix: FloatArray,
    val selectedSkirt: IntArray,
    val selectedHair: IntArray,
    val selectedTop: IntArray,
    val dressColor: FloatArray,
    val selectedDressTexture: IntArray
) {
    val baseLayers = ArrayList<SceneNode>()
    /**
     * -1 cannot match a non-negative selection, so the first refresh rebuilds everything.
     */
    var lastSkirt = -1
    var lastHair = -1
    var lastTop = -1
    var lastTexture = -1
    var defaultTint = floatArrayOf(1f, 1f, 1f, 1f)
    var skinTint = floatArrayOf(1f, 1f, 1f, 1f)
    val bottomLayers = ArrayList<SceneNode>()
    val topLayers = ArrayList<SceneNode>()
    val dressLayer: SceneNode
    val allLayers = ArrayList<SceneNode>()
    var highlightTint = floatArrayOf(1f, 1f, 1f, 1f)
    /**
     * A separate copy, so later writes into highlightTint do not reach baseTint.
     */
    var baseTint = highlightTint.copyOf()

    init {

        baseLayers.add(SceneNode(dressModel.skinLayer, dressModel.elfTexture, matrix))
        // The hair node starts with hair1Layer and elfTexture; refresh later sets its texture and,
        // for hair selections 0 to 5, its mesh.
        dressLayer = SceneNode(dressModel.hair1Layer, dressModel.elfTexture, matrix)
    }

    fun refresh() {
        val neckLayer = dressLayer
        val color = baseTint
        // Runs on every call, so a new baseTint reaches the hair node at once. The first three
        // components are scaled by 1.5 and the fourth is kept: (0.4, 0.6, 1, 0.8) becomes (0.6,
        // 0.9, 1.5, 0.8).
        neckLayer.color = floatArrayOf(
            color[0] * 1.5f,
            color[1] * 1.5f,
            color[2] * 1.5f,
            color[3]
        )

        val skinIndex = selectedSkirt[0]
        val hairIndex = selectedHair[0]
        val topIndex = selectedTop[0]
        val textureIndex = selectedDressTexture[0]

        // Tints are applied only inside this branch, so changing skinTint, defaultTint or
        // highlightTint alone leaves the layers' colors unchanged until a selection changes.
        val layersChanged = skinIndex != lastSkirt ||
            hairIndex != lastHair ||
            topIndex != lastTop ||
            textureIndex != lastTexture

        if (layersChanged) {
            lastSkirt = selectedSkirt[0]
            lastHair = selectedHair[0]
            lastTop = selectedTop[0]
            lastTexture = selectedDressTexture[0]

            topLayers.clear()
            val matrixToUse = matrix
            val th =textureIndex
            // A skirt value outside 0 to 5 leaves topLayers empty. Every matched branch indexes
            // dressModel.textures, so the texture selection must be 0 to 11 or the lookup throws
            // IndexOutOfBoundsException.
            when (skinIndex) {
                0 -> {
                    topLayers.add(SceneNode(dressModel.skirt3Layer, dressModel.textures[th], matrixToUse))
                    topLayers.add(SceneNode(dressModel.legsLayer, dressModel.skinTexture, matrixToUse))
                }
                1 -> {
                    topLayers.add(SceneNode(dressModel.skirt2Layer, dressModel.textures[th], matrixToUse))
                }
                2 -> {
                    topLayers.add(SceneNode(dressModel.skirt1Layer, dressModel.textures[th], matrixToUse))
                }
                3 -> {
                    topLayers.add(SceneNode(dressModel.skirt4Layer, dressModel.textures[th], matrixToUse))
                }
                4 -> {
                    topLayers.add(SceneNode(dressModel.skirt5Layer, dressModel.textures[th], matrixToUse))
                }
                5 -> {
                    topLayers.add(SceneNode(dressModel.skirt6Layer, dressModel.textures[th], matrixToUse))
                    val legsNode =
                        SceneNode(dressModel.legsLayer, dressModel.skinTexture, matrixToUse)
                    topLayers.add(legsNode)
                    legsNode.setColor(highlightTint)
                }
            }

            bottomLayers.clear()
            // Top values 0 and 1 differ only in whether top1Layer gets the skin texture or the
            // dress texture; values outside 0 to 5 leave bottomLayers empty.
            when (topIndex) {
                0 -> {
                    bottomLayers.add(SceneNode(dressModel.top0Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top1Layer, dressModel.skinTexture, matrixToUse))
                }
                1 -> {
                    bottomLayers.add(SceneNode(dressModel.top0Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top1Layer, dressModel.textures[th], matrixToUse))
                }
                2 -> {
                    bottomLayers.add(SceneNode(dressModel.top0Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top2Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top1Layer, dressModel.skinTexture, matrixToUse))
                }
                3 -> {
                    bottomLayers.add(SceneNode(dressModel.top0Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top3Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top1Layer, dressModel.skinTexture, matrixToUse))
                }
                4 -> {
                    bottomLayers.add(SceneNode(dressModel.top0Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top4Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top1Layer, dressModel.skinTexture, matrixToUse))
                }
                5 -> {
                    bottomLayers.add(SceneNode(dressModel.top0Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top2Layer, dressModel.textures[th], matrixToUse))
                    bottomLayers.add(SceneNode(dressModel.top5Layer, dressModel.textures[th], matrixToUse))
                }
            }

            // A hair selection outside 0 to 5 keeps the hair node's current mesh.
            when (hairIndex) {
                0 -> neckLayer.setModel(dressModel.hair1Layer)
                1 -> neckLayer.setModel(dressModel.hair2Layer)
                2 -> neckLayer.setModel(dressModel.hair3Layer)
                3 -> neckLayer.setModel(dressModel.hair4Layer)
                4 -> neckLayer.setModel(dressModel.hair5Layer)
                5 -> neckLayer.setModel(dressModel.hair6Layer)
            }

            val textures = dressModel.hairTextures
            // The modulo keeps the index inside the four textures, so hair 5 gives 5 % 4 = 1. A
            // negative selection gives a negative remainder, and the lookup throws.
            val safeIndex = selectedHair[0] % textures.size
            neckLayer.texture = textures[safeIndex]

            // In topLayers, skin-textured nodes such as the legs take highlightTint and the others
            // take skinTint; the next loop does the same for bottomLayers with defaultTint.
            for (bottomSceneNode in topLayers) {
                if (bottomSceneNode.texture != dressModel.skinTexture) {
                    bottomSceneNode.setColor(skinTint)
                } else {
                    bottomSceneNode.setColor(highlightTint)
                }
            }

            for (bottomSceneNode in bottomLayers) {
                if (bottomSceneNode.texture != dressModel.skinTexture) {
                    bottomSceneNode.setColor(defaultTint)
                } else {
                    bottomSceneNode.setColor(highlightTint)
                }
            }

            for (baseLayer in baseLayers) {
                baseLayer.setColor(highlightTint)
            }

            // The list is cleared and refilled rather than replaced, so a caller holding it sees
            // the new order after each rebuild.
            allLayers.clear()
            allLayers.addAll(baseLayers)
            allLayers.addAll(topLayers)
            allLayers.addAll(bottomLayers)
            allLayers.add(neckLayer)
        }
    }
}

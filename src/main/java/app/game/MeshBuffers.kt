/*
 * Flattens a mesh's data blocks into per-vertex arrays. Blocks with count 0 give positions, count
 * 1 gives normals and count 2 gives texture coordinates, each read in fixed strides and joined in
 * block order. Positions are divided by vertexScale and texture coordinates by wordWrap, and all
 * index lists are joined into one int array.
 */
package app.game

class MeshBuffers(mesh: SceneBase, scale: Float) {

    val indexes =
        mesh.indices.flatMap { it.`val`.map { index -> index.toInt() } }.toIntArray()

    var positions: Array<FloatArray> = arrayOf()

    var normals: Array<FloatArray> = arrayOf()

    var texCoords: Array<FloatArray> = arrayOf()

    init {
        // Each vertex becomes [x, y, z, 1]. For example, values [2, 4, 6] with vertexScale 2 give
        // [1, 2, 3, 1].
        positions = mesh.data.mapNotNull { block ->
            if(block.count != 0)
                return@mapNotNull null

            block.values.indices.step(DIMENSION).map {
                floatArrayOf(
                    block.values[it] / mesh.vertexScale,
                    block.values[it + 1] / mesh.vertexScale,
                    block.values[it + 2] / mesh.vertexScale,
                    1f
                )
            }
        }
            .flatMap {
                it.toList()
            }.toTypedArray()

        normals = mesh.data.mapNotNull { block ->
            if( block.count != 1)
                return@mapNotNull null

            block.values.indices.step(DIMENSION).map {
                floatArrayOf(block.values[it], block.values[it + 1], block.values[it + 2])
            }
        }
            .flatMap {
                it.toList()
            }.toTypedArray()

        texCoords = mesh.data.mapNotNull { block ->
            if (block.count != 2)
                return@mapNotNull null

            // Texture coordinates are pairs, so this steps by 2 rather than DIMENSION, and no
            // divisor is applied to normals above.
            block.values.indices.step(2).map {
                floatArrayOf(block.values[it] / mesh.wordWrap, block.values[it + 1] / mesh.wordWrap)
            }
        }
            .flatMap {
                it.toList()
            }.toTypedArray()

        // Scale multiplies x, y and z and leaves w at 1; the loop is
        // skipped when scale is 1.
        if(scale != 1f){
            positions.forEach {
                for(i in 0 until DIMENSION){
                    it[i] *= scale
                }
            }
        }
    }

    companion object {
        private val DIMENSION = 3
    }
}

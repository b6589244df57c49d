/*
 * A base shader program for textured nodes. fetchLocations reads uniform and attribute locations
 * from the program in handles[0], and getDrawCount uploads a node's model matrix, binds its
 * texture and mesh layer, and returns the layer's state. The last bound texture id and mesh are
 * remembered so consecutive nodes skip redundant rebinds.
 */
package app.game

import android.opengl.GLES20

abstract class TexturedNode(myRenderer: GameRenderer) : ShaderProgram(myRenderer) {
    /**
     * Every location starts at -1, the same value GL returns for a name the program lacks, until
     * fetchLocations runs.
     */
    var modelMatrixHandle = -1
    var vertexCoordHandle = -1
    var textureCoordHandle = -1
    var boundMesh: AbstractListener? = null
    var textureHandle = -1
    /**
     * Assumes no other code changes the GL_TEXTURE_2D binding between draws; otherwise the skip
     * below would leave a stale texture bound.
     */
    var boundTextureId = -1

    override fun fetchLocations() {
        modelMatrixHandle = GLES20.glGetUniformLocation(
            handles!!.get(0),
            "u_modelMatrix"
        )
        textureHandle = GLES20.glGetUniformLocation(
            handles!!.get(0),
            "texture0"
        )
        vertexCoordHandle = GLES20.glGetAttribLocation(
            handles!!.get(0),
            "aVertexCoord0"
        )
        textureCoordHandle = GLES20.glGetAttribLocation(
            handles!!.get(0),
            "aTextureCoord0"
        )
    }


    override fun getDrawCount(node: SceneNode): Int? {
        // Returns null and binds nothing when the node has no texture id or frame0 is outside the
        // model's layers.
        return node.texture?.getTextureId()?.let { textureId ->
            node.model.layers.getOrNull(node.frame0)?.let { layer ->
                GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, node.modelMatrix, 0)
                if (boundTextureId != textureId) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
                    boundTextureId = textureId
                }
                // The layer gets this program with the vertex and texture-coordinate handles only
                // when it differs from the last layer bound.
                if (boundMesh != layer) {
                    layer.onMove(this, vertexCoordHandle)
                    layer.onRelease(this, textureCoordHandle)
                    boundMesh = layer
                }
                layer.state
            }
        }
    }

}

/*
 * Builds native-order direct float buffers for a parsed mesh's positions, normals and texture
 * coordinates, then has fillMeshBuffers copy the data into them. onMove, onPress and onRelease
 * each rewind one buffer and point a vertex attribute at that client memory. Positions and normals
 * use three floats per vertex and texture coordinates use two. createBuffers returns null, so no
 * GPU buffers are made here; VboMesh wraps this class to upload the same buffers.
 */
package app.game

import android.opengl.GLES20
import loader.fillMeshBuffers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

internal class BufferedMesh(i: Int) : AbstractListener(i) {
    lateinit var mVertexCoords: FloatBuffer
    var normalBuffer: FloatBuffer? = null
    var texCoordBuffer: FloatBuffer? = null

    constructor(parsedMesh: MeshBuffers) : this(3) {
        // Example: 300 indexes give value 100, so the position buffer is 1200 bytes (300 floats)
        // and the texture buffer is 800 bytes (200 floats).
        value = parsedMesh.getIndexes().size / 3
        val vertexCount = value
        // The normal and texture buffers are allocated only when the parsed mesh has that data;
        // otherwise they stay null.
        flag = parsedMesh.normals.size != 0
        hasTexCoords = parsedMesh.texCoords.size != 0
        mVertexCoords = ByteBuffer.allocateDirect(vertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer()
        // Errors while allocating or filling are printed and swallowed, so the object is still
        // built.
        try {
            if (flag) {
                normalBuffer = ByteBuffer.allocateDirect(this.value * 12).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }
            if (hasTexCoords) {
                texCoordBuffer = ByteBuffer.allocateDirect(this.value * 8).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }
            fillMeshBuffers(parsedMesh, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun createBuffers(): IntArray? {
        return null
    }

    override fun onPress(program: ShaderProgram, i: Int) {
        normalBuffer?.position(0)
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 3, GLES20.GL_FLOAT, true, 0, normalBuffer)
    }

    override fun onRelease(program: ShaderProgram, i: Int) {
        texCoordBuffer?.position(0)
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
    }

    override fun onMove(program: ShaderProgram, i: Int) {
        // Rewinding makes GL read from the first float, wherever filling left the position.
        mVertexCoords.position(0)
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 3, GLES20.GL_FLOAT, false, 0, mVertexCoords)
    }
}

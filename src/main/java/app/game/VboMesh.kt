/*
 * GPU-buffer version of a BufferedMesh that copies its count and its normal and texture flags.
 * createBuffers generates up to three GL buffer objects and uploads the mesh's position, normal
 * and texture data with STATIC_DRAW. Each attribute method binds its buffer, sets the pointer at
 * offset 0 and then unbinds. bufferIds comes from the AbstractListener base and must be non-null
 * when drawing, or the !! throws.
 */
package app.game

import android.opengl.GLES20
import java.nio.FloatBuffer

internal class VboMesh(val mesh: BufferedMesh) : AbstractListener(3) {
    init {
        value = mesh.value
        flag = mesh.flag
        hasTexCoords = mesh.hasTexCoords
    }

    override fun createBuffers(): IntArray {
        // Slot 0 holds positions, slot 1 normals and slot 2 texture coordinates; unused slots stay
        // 0, the GL name for no buffer.
        val arr = IntArray(3)
        // The offset argument makes each glGenBuffers call fill exactly one slot.
        GLES20.glGenBuffers(1, arr, 0)
        uploadBuffer(arr, mesh.mVertexCoords, 0)
        if (flag) {
            GLES20.glGenBuffers(1, arr, 1)
            // flag is true only when BufferedMesh allocated normalBuffer, which is what this !!
            // relies on.
            uploadBuffer(arr, mesh.normalBuffer!!, 1)
        }
        if (hasTexCoords) {
            GLES20.glGenBuffers(1, arr, 2)
            uploadBuffer(arr, mesh.texCoordBuffer!!, 2)
        }
        return arr
    }

    override fun onPress(program: ShaderProgram, i: Int) {
        val ids = bufferIds!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[1])
        program.enableAttrib(i)
        // With a buffer bound, the final 0 is a byte offset into that buffer, not a client
        // pointer.
        GLES20.glVertexAttribPointer(i, 3, GLES20.GL_FLOAT, false, 0, 0)
        // Unbinding restores the zero binding that client-array attribute calls, such as
        // BufferedMesh's, rely on.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onRelease(program: ShaderProgram, i: Int) {
        val ids = bufferIds!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[2])
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 2, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onMove(program: ShaderProgram, i: Int) {
        val ids = bufferIds!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0])
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 3, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    companion object {
        fun uploadBuffer(iArr: IntArray, floatBuffer: FloatBuffer, i: Int) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, iArr[i])
            GLES20.glBufferData(
                GLES20.GL_ARRAY_BUFFER,
                floatBuffer.capacity() * 4,
                floatBuffer,
                GLES20.GL_STATIC_DRAW
            )
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
    }
}

/*
 * Uploads the three float buffers of a LoadedToBufferMesh into GL array buffer objects, keeps
 * their names, and copies the counts and flags across. A null buffer gets the name -1 and no GL
 * object. The pass methods bind the stored buffer, point the attribute at offset 0 inside it, then
 * unbind. Creating one needs a current GL context, and make logs any failure and returns null.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class LoadedToGLMesh extends DrawableMesh
{

    public static final int type=GLES20.GL_ARRAY_BUFFER;
    public int positionsIndex;
    public int normalsIndex;
    public int texturesIndex;


    private LoadedToGLMesh(LoadedToBufferMesh mesh)
    {

        positionsIndex=loadToGL(mesh.mVertexCoords);
        normalsIndex=loadToGL(mesh.mNormalCoords);
        texturesIndex=loadToGL(mesh.mTextureCoords);

        vertexes=mesh.vertexes;
        triangles=mesh.triangles;
        haveNormals=mesh.haveNormals;
        haveTextures=mesh.haveTextures;
    }


    public static LoadedToGLMesh make(LoadedToBufferMesh mesh)
    {
        LoadedToGLMesh result=null;
        try {
            result=new LoadedToGLMesh(mesh);
        } catch (Throwable e) {
            MyLog.d(e);
        }
        return result;
    }


    public int loadToGL(FloatBuffer floatBuffer)
    {
        int result=-1;

        if(floatBuffer!=null)
        {
            int[] buffersIndexes=new int[1];

            GLES20.glGenBuffers(1, buffersIndexes, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffersIndexes[0]);

            // The size is in bytes: capacity floats times 4 bytes each, so a one-triangle position
            // buffer of 9 floats uploads 36 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity()*4 , floatBuffer, GLES20.GL_STATIC_DRAW);

            // Unbinding leaves GL_ARRAY_BUFFER at 0, so later client-side pointer calls are not
            // read as offsets into this buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            result=buffersIndexes[0];
        }


        return result;
    }


    @Override
    public void passVBO(GLESProgramAbstract progamr, int attribute)
    {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionsIndex);
        progamr.enableAttribute(attribute);
        // With a buffer bound, the final 0 is a byte offset into it, and the attribute keeps using
        // that buffer after the unbind below.
        GLES20.glVertexAttribPointer(attribute, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void passNBO(GLESProgramAbstract progamr, int attribute)
    {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalsIndex);
        progamr.enableAttribute(attribute);
        GLES20.glVertexAttribPointer(attribute, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void passTCBO(GLESProgramAbstract progamr, int attribute)
    {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texturesIndex);
        progamr.enableAttribute(attribute);
        GLES20.glVertexAttribPointer(attribute, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}

/*
 * Turns a parsed mesh, whose index array holds nine entries per triangle, into flat direct float
 * buffers of per-vertex positions, unit normals and texture coordinates. The buffers are laid out
 * in triangle order, and vertices are not shared between triangles. The constructor derives the
 * counts and flags first, then fills the buffers, and make wraps construction so that a failure is
 * logged and yields null. The pass methods point a shader attribute straight at these client-side
 * buffers.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LoadedToBufferMesh extends DrawableMesh
{


    public FloatBuffer mVertexCoords;
    public FloatBuffer mNormalCoords;
    public FloatBuffer mTextureCoords;


    public LoadedToBufferMesh(ParsedMesh mesh)
    {
        // Three of the nine indexes per triangle are vertex-position indexes, so a 2-triangle mesh
        // with 18 indexes gives 6 vertexes and 2 triangles. These counts must be set before
        // createFloatBuffers sizes its buffers.
        vertexes=mesh.indexes.length/3;
        triangles=vertexes/3;
        haveNormals=!mesh.n.isEmpty();
        haveTextures=!mesh.t.isEmpty();
        createFloatBuffers(mesh);
    }


    public static LoadedToBufferMesh make(ParsedMesh mesh)
    {
        LoadedToBufferMesh result=null;
        try {
             result=new LoadedToBufferMesh(mesh);
        } catch (Throwable e) {
            MyLog.d(e);
        }
        return result;
    }


    public void createFloatBuffers(ParsedMesh mesh)
    {
        // GLES needs direct buffers in native byte order for client-side attribute arrays. Each
        // vertex takes 3 floats here.
        mVertexCoords=ByteBuffer.allocateDirect(vertexes * 3 * Mesh.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();

        if(haveNormals)
        mNormalCoords=ByteBuffer.allocateDirect(vertexes*3*Mesh.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();

        if(haveTextures)
        mTextureCoords=ByteBuffer.allocateDirect(vertexes*2*Mesh.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();

        int j;

        // each triangle takes 9 indexes: 3 positions, 3 normals, 3 texture coords
        for(int i=0; i<mesh.indexes.length/9; i++)
        {
            j=i*9;

            mVertexCoords.put(mesh.v.get(mesh.indexes[j]),0,3);
            mVertexCoords.put(mesh.v.get(mesh.indexes[j+1]),0,3);
            mVertexCoords.put(mesh.v.get(mesh.indexes[j+2]),0,3);


            if(haveNormals)
            {
                Vector3f normal;

                int[] indexes={mesh.indexes[j+3],mesh.indexes[j+4],mesh.indexes[j+5]};

                int j2;

                for (int i2 = 0; i2 < 3; i2++)
                {
                    j2 = indexes[i2];
                    normal = new Vector3f(mesh.n.get(j2));
                    // Each emitted normal is normalized to unit length, whatever the length stored
                    // in mesh.n.
                    normal.normalize();
                    mNormalCoords.put(normal.points);
                }
            }


            if(haveTextures)
            {
                mTextureCoords.put(mesh.t.get(mesh.indexes[j+6]));
                mTextureCoords.put(mesh.t.get(mesh.indexes[j+7]));
                mTextureCoords.put(mesh.t.get(mesh.indexes[j + 8]));
            }
        }


        // Rewinding after the puts lets readers start from the first vertex.
        mVertexCoords.position(0);

        if(haveNormals) mNormalCoords.position(0);

        if(haveTextures) mTextureCoords.position(0);
    }

    @Override
    public void passNBO(GLESProgramAbstract progamr, int attribute)
    {
        // glVertexAttribPointer reads from the buffer's current position, so it is reset to 0 on
        // every call.
        mNormalCoords.position(0);
        progamr.enableAttribute(attribute);
        GLES20.glVertexAttribPointer(attribute, 3, GLES20.GL_FLOAT, true, 0, mNormalCoords);
    }

    @Override
    public void passTCBO(GLESProgramAbstract progamr, int attribute)
    {
        mTextureCoords.position(0);
        progamr.enableAttribute(attribute);
        GLES20.glVertexAttribPointer(attribute, 2, GLES20.GL_FLOAT, false, 0, mTextureCoords);
    }

    @Override
    public void passVBO(GLESProgramAbstract progamr, int attribute)
    {
        mVertexCoords.position(0);
        progamr.enableAttribute(attribute);
        GLES20.glVertexAttribPointer(attribute, 3, GLES20.GL_FLOAT, false, 0, mVertexCoords);
    }
}

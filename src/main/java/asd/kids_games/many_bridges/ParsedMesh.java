/*
 * ParsedMesh holds a triangle mesh as three separate lists: positions in v, normals in n, and
 * texture coordinates in t. A flat short array, indexes, gives nine entries per triangle: three
 * position indices, then three normal indices, then three texture indices. A mesh is built by
 * unpacking a quantised Mesh, from raw float arrays, or by deep copy. It can then be transformed
 * or scaled, appended to with add, or given new normals by breakNormals or meshSmooth.
 */
package asd.kids_games.many_bridges;

import android.opengl.Matrix;
import android.util.SparseArray;

import java.util.ArrayList;

public class ParsedMesh
{
    public ArrayList<float[]> v=new ArrayList<>();
    public ArrayList<float[]> n=new ArrayList<>();
    public ArrayList<float[]> t=new ArrayList<>();
    public short [] indexes;

    public ParsedMesh(Mesh mesh, float[] matrix)
    {
        // Unpacking runs first, so the matrix acts on the decoded floats, where each vertex
        // already has w=1.
        createArrays(mesh);
        if (matrix!=null)
        {
            aplyMatrix(matrix);
        }
    }

    /**
     * добавляет к себе данное и возвращает себя.
     */
    public ParsedMesh add (ParsedMesh parsedMesh)
    {
        // Each index group is offset by the sizes of v, n and t before the incoming vectors are
        // appended. For example, with 10 positions already present, an incoming position index of
        // 2 becomes 12. The results are cast to short, so every combined list must stay within
        // 32767 entries.
        short [] newIndices=new short[indexes.length+parsedMesh.indexes.length];
        System.arraycopy(indexes, 0, newIndices, 0, indexes.length);

        //9 индексов для каждого полигона: 3 - для вершин, 3 - для нормалей, 3 - для текстурных координат
        for (int i = 0; i < parsedMesh.indexes.length/9; i++)
        {
            newIndices[indexes.length+i*9]=(short)(parsedMesh.indexes[i*9]+v.size());
            newIndices[indexes.length+i*9+1]=(short)(parsedMesh.indexes[i*9+1]+v.size());
            newIndices[indexes.length+i*9+2]=(short)(parsedMesh.indexes[i*9+2]+v.size());

            newIndices[indexes.length+i*9+3]=(short)(parsedMesh.indexes[i*9+3]+n.size());
            newIndices[indexes.length+i*9+4]=(short)(parsedMesh.indexes[i*9+4]+n.size());
            newIndices[indexes.length+i*9+5]=(short)(parsedMesh.indexes[i*9+5]+n.size());

            newIndices[indexes.length+i*9+6]=(short)(parsedMesh.indexes[i*9+6]+t.size());
            newIndices[indexes.length+i*9+7]=(short)(parsedMesh.indexes[i*9+7]+t.size());
            newIndices[indexes.length+i*9+8]=(short)(parsedMesh.indexes[i*9+8]+t.size());
        }

        // The vectors are copied element by element, so the two meshes share no arrays afterwards.
        // This relies on incoming positions having four components.
        for (float[] vertex: parsedMesh.v)
        {
            v.add(new float[]{vertex[0],vertex[1],vertex[2],vertex[3]});
        }

        for (float[] normal:parsedMesh.n)
        {
            n.add(new float[]{normal[0],normal[1],normal[2]});
        }
        for (float[] texCoord:parsedMesh.t)
        {
            t.add(new float[]{texCoord[0], texCoord[1]});
        }
        indexes=newIndices;
        return this;
    }

    public void aplyMatrix(float [] matrix)
    {
        // multiplyMV reads four components, so each position needs its w. A w of 1 applies
        // translation. The result goes to a separate array and is copied back, so the list keeps
        // the same array objects.
        for (int i = 0; i < v.size(); i++)
        {
            float[] newVertex=new float[4];
            Matrix.multiplyMV(newVertex,0,matrix,0,v.get(i),0);
            System.arraycopy(newVertex, 0, v.get(i), 0, 4);
        }

        for (int i = 0; i < n.size(); i++)
        {
            //нормаль - направление, поэтому w=0
            float[] newNormal=new float[4];
            System.arraycopy(n.get(i), 0, newNormal, 0, 3);
            newNormal[3]=0;
            float[] resultNormal=new float[4];
            Matrix.multiplyMV(resultNormal, 0, matrix, 0, newNormal, 0);
            System.arraycopy(resultNormal, 0, n.get(i), 0, 3);
        }
    }

    public void breakNormals()
    {
        Vector3f vector3f1;
        Vector3f vector3f2;
        Vector3f vectorThird;
        // For each triangle, the edges from its first corner to the second and third corners are
        // combined with vectornoeUmnozenie. The result is written unnormalised into all three
        // normal arrays that the triangle references. A normal array shared with another triangle
        // ends up with the value from whichever triangle comes later.
        for (int i = 0; i < indexes.length/9; i++)
        {
            vectorThird =new Vector3f(v.get(indexes[i*9]));
            vector3f1 =new Vector3f(v.get(indexes[i*9+1]));
            vector3f2 =new Vector3f(v.get(indexes[i*9+2]));

            vector3f1.subtract(vectorThird);
            vector3f2.subtract(vectorThird);

            vectorThird=vector3f1.vectornoeUmnozenie(vector3f2);

            n.get(indexes[i*9+3])[0]=vectorThird.getX();n.get(indexes[i*9+3])[1]=vectorThird.getY();n.get(indexes[i*9+3])[2]=vectorThird.getZ();

            n.get(indexes[i*9+4])[0]=vectorThird.getX();n.get(indexes[i*9+4])[1]=vectorThird.getY();n.get(indexes[i*9+4])[2]=vectorThird.getZ();

            n.get(indexes[i*9+5])[0]=vectorThird.getX();n.get(indexes[i*9+5])[1]=vectorThird.getY();n.get(indexes[i*9+5])[2]=vectorThird.getZ();
        }
    }

    public ParsedMesh()
    {
        // An empty index array lets add be called on a mesh created this way, because add reads
        // indexes.length.
        this.indexes=new short[0];
    }

    public ParsedMesh(ParsedMesh parsedMesh)
    {
        indexes=parsedMesh.indexes.clone();
        for (float[] vertex: parsedMesh.v)
        {
            v.add(new float[]{vertex[0],vertex[1],vertex[2],vertex[3]});
        }

        for (float[] normal:parsedMesh.n)
        {
            n.add(new float[]{normal[0],normal[1],normal[2]});
        }
        for (float[] texCoord:parsedMesh.t)
        {
            t.add(new float[]{texCoord[0], texCoord[1]});
        }
    }


    /**
     * Создаем массив индексов только для вершин.
     * @param vertices1 - координаты вершин, по 9 на треугольник
     */
    public ParsedMesh(float[] vertices1)
    {
        // Only the first three slots of each nine-entry group are set. The normal and texture
        // slots stay 0 and the lists n and t stay empty. Positions are stored with three
        // components, without w.
        indexes=new short[vertices1.length];
        short shortI=0;
        for (int i = 0; i < vertices1.length; i+=9)
        {
            indexes[i]=shortI++;
            indexes[i+1]=shortI++;
            indexes[i+2]=shortI++;
        }

        for (int i = 0; i < vertices1.length; i+=3)
        {
            v.add(new float[]{vertices1[i],vertices1[i+1],vertices1[i+2]});
        }
    }

    public ParsedMesh(float[] positions,float [] normals1)
    {
        // The triangle count is whichever array describes fewer triangles. For example, 27
        // position floats (3 triangles) and 18 normal floats (2 triangles) give 2 triangles and 18
        // indexes. Texture slots stay 0.
        int size=Math.min(positions.length/9,normals1.length/9);
        indexes=new short[size*9];
        short shortI=0;
        short shortN=0;
        for (int i = 0; i < size; i++)
        {
            indexes[i*9+0]=shortI++;
            indexes[i*9+1]=shortI++;
            indexes[i*9+2]=shortI++;

            indexes[i*9+3]=shortN++;
            indexes[i*9+4]=shortN++;
            indexes[i*9+5]=shortN++;
        }

        for (int i = 0; i < size; i++)
        {
            v.add(new float[]{positions[i*9+0],positions[i*9+1],positions[i*9+2]});
            v.add(new float[]{positions[i*9+3],positions[i*9+4],positions[i*9+5]});
            v.add(new float[]{positions[i*9+6],positions[i*9+7],positions[i*9+8]});

            this.n.add(new float[]{normals1[i*9+0],normals1[i*9+1],normals1[i*9+2]});
            this.n.add(new float[]{normals1[i*9+3],normals1[i*9+4],normals1[i*9+5]});
            this.n.add(new float[]{normals1[i*9+6],normals1[i*9+7],normals1[i*9+8]});
        }
    }

    public void createArrays(Mesh mesh)
    {
        int size=0;
        // The index arrays of all triangle containers are joined in order, and the total length is
        // summed first so that the array is allocated once.
        for (Mesh.TriangleContainer trianglesContainer : mesh.trianglesContainers)
        {
            size+=trianglesContainer.val.length;
        }
        indexes=new short[size];

        int counter=0;
        for (Mesh.TriangleContainer trianglesContainer : mesh.trianglesContainers)
        {
            System.arraycopy(trianglesContainer.val, 0, indexes, counter, trianglesContainer.val.length);
            counter+=trianglesContainer.val.length;
        }

        for (Mesh.ShortContainer container : mesh.containers)
        {
            // Containers of any other type are skipped. Several containers of the same type append
            // in order, so their indices must already account for that order.
            switch (container.type)
            {
                case Mesh.VERTEXES:
                {
                    for (int j = 0; j < container.val.length; j+=3)
                    {
                        // Stored shorts are divided by containersScale. For example, a stored 250
                        // with a scale of 100 gives 2.5. w is set to 1 so that aplyMatrix applies
                        // translation.
                        v.add(new float[]{container.val[j]/mesh.containersScale,container.val[j+1]/mesh.containersScale,container.val[j+2]/mesh.containersScale,1});
                    }
                    break;
                }
                case Mesh.NORMALS:
                {
                    for (int j = 0; j < container.val.length; j+=3)
                    {
                        n.add(new float[]{container.val[j],container.val[j+1],container.val[j+2]});
                    }
                    break;
                }
                case Mesh.TEXTURES:
                {
                    for (int j = 0; j < container.val.length; j+=2)
                    {
                        t.add(new float[]{container.val[j]/mesh.textureScale,container.val[j+1]/mesh.textureScale});
                    }
                    break;
                }
            }
        }
    }

    /**
     * Усредняет нормали вершин с совпадающими координатами. Goes through the triangle corners,
     * since each corner names its vertex and its normal by separate indexes.
     */
    public void meshSmooth()
    {
        float[] point;
        SparseArray<Integer> used=new SparseArray<>();
        ArrayList<float[]> normalsCopy=null;
        // Corner i belongs to triangle i/3 at position i%3. For i=4 that is triangle 1, corner 1,
        // which reads its position index from indexes[10] and its normal index from indexes[13].
        for (int i = 0; i < indexes.length/9*3; i++)
        {
            if (used.get(i)==null)
            {
                normalsCopy=new ArrayList<>();
                normalsCopy.add(n.get(indexes[i/3*9+3+i%3]));
                point=v.get(indexes[i/3*9+i%3]);
                // Only later corners are compared, and matches are marked in used so they do not
                // start a group of their own. Positions must be exactly equal as floats to match.
                for (int j = i+1; j < indexes.length/9*3; j++)
                {
                    float[] point1=v.get(indexes[j/3*9+j%3]);
                    if (point[0]==point1[0] && point[1]==point1[1] && point[2]==point1[2])
                    {
                        normalsCopy.add(n.get(indexes[j/3*9+3+j%3]));
                        used.put(j, j);

                    }
                }

                // A corner with no match keeps its normal unchanged. The same normal array can
                // appear more than once in a group, which weights it more in the sum.
                if (normalsCopy.size()>1)
                {
                    Vector3f newNormals=new Vector3f();
                    for (float[] ns : normalsCopy)
                    {
                        newNormals.add(new Vector3f(ns));
                    }
                    newNormals.normalize();

                    for (float[] ns : normalsCopy)
                    {
                        ns[0]=newNormals.getX();
                        ns[1]=newNormals.getY();
                        ns[2]=newNormals.getZ();
                    }
                }
            }
        }
    }

    public void scale(float scale)
    {
        for (int i = 0; i < v.size(); i++)
        {
            // Every component of each stored position array is multiplied, including the fourth
            // entry when one is present.
            for (int j = 0; j < v.get(i).length; j++)
            {
                v.get(i)[j]*=scale;
            }
        }
    }

    /**
     * @param scale - на сколько умножить масштаб.
     */
    public ParsedMesh(Mesh mesh,float scale)
    {
        createArrays(mesh);
        // The loop is skipped when the factor is exactly 1.
        if (scale!=1)
        {
            scale(scale);
        }
    }
}

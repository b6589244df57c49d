/*
 * Node_Subframes is a Node that also keeps two int-keyed sparse maps, one of frame numbers and one
 * of progress values. Its constructors only forward to the matching Node constructors, so the
 * matrix, colour and spot-light setup is the same as in Node.
 */
package asd.kids_games.many_bridges;

import android.util.SparseArray;

import java.util.ArrayList;

public class Node_Subframes extends Node
{
    /**
     * Both maps start empty for each instance, and nothing in this class fills them. SparseArray
     * boxes the Integer and Float values but keys on plain ints.
     */
    public SparseArray<Integer> frames=new SparseArray<Integer>();//ключ - нескоежко повторяющихся узлов.
    public SparseArray<Float> progresses=new SparseArray<Float>();
    public Node_Subframes(Model3D model3D, int startFrame, TexturesCash.Texture texture, float[] modelMatrix)
    {
        super(model3D, startFrame, texture, modelMatrix);
    }

    public Node_Subframes(Model3D model3D, int startFrame, TexturesCash.Texture texture, float x, float y, float z, float xRotate, float yRotate, float zRotate, float xScale, float zScale, float yScale)
    {
        super(model3D, startFrame, texture, x, y, z, xRotate, yRotate, zRotate, xScale, zScale, yScale);
    }

    public Node_Subframes(Model3D model3D, int startFrame, TexturesCash.Texture texture, float x, float y, float z, float xRotate, float yRotate, float zRotate, float xScale, float zScale, float yScale, ArrayList<float[]> spotLights)
    {
        super(model3D, startFrame, texture, x, y, z, xRotate, yRotate, zRotate, xScale, zScale, yScale,spotLights);
    }
}

/*
 * Node holds the drawing state for one object in the 3D scene: the model or pair of models, two
 * frame numbers with a progress value between them, a texture, a colour, a single combined model
 * matrix, spot lights, and an open-ended map of extra values. The constructors chain from the
 * coordinate form down to the four-argument form. That form stores the references it is given and
 * starts the colour as a copy of white. toString builds a description once and keeps it in
 * nodeName.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Node
{
    /**
     * The four-argument constructor stores the caller's array itself, and setModelMatrix writes
     * into that array in place, so the caller and this node share it. The coordinate constructors
     * allocate a fresh 16-float array instead.
     */
    public float [] modelMatrix; //пока не делаю отдельных m,v и p-матриц.То есть все в одной матрице, как это и делается в OpenGL по идее
    public float [] color;

    public ArrayList<float[]> spotLights;//задаем прожектор так: позиция(3), + вектор-направление(3)+ угол(1) + (внутряняя сила (0..1)(1)
    public float pelenaColor [];//0-3 pelena, 0-2- направление вверх,4 - int:0-сверху,1-снизу,2-с левой стороны,3-с правой стороны.так как пелена может быть и сбоку и сверху

    public float progressFrom_0_to_1;//0-1, двигается от frame0 к frame1
    public int frame0, frame1;
    public Vector3f position;
    public Vector3f direction;

    public TexturesCash.Texture texture;
    public Model3D model3D_0;
    public Model3D model3d_1;//if != null -> blendmode
    public String nodeName;

    public float iskriSize;

    /**
     * Stays null until the first putExtra, and getExtra answers null for every key until then, so
     * nodes that never use extras carry no map.
     */
    private HashMap <ExtraValues,  Object> extraValues;
    public enum ExtraValues
    {
        ColorMove_float,
        WaperDrops,//вода с каплями.(дудл - шаблон траекторий капель)
        Program,
        ModelMatrix2,
        ExtraTextures,//ArrayList<Integer>
        PositionFloat3,
    };


    public Object getExtra (ExtraValues key)
    {
        if (extraValues!=null)
        {
            return extraValues.get(key);
        }
        else
        {
            return null;
        }
    }

    /**если данное свойство уже есть,то оно обновится.
     * @param key - ключ
     * @param value - значение
     */
    public void putExtra (ExtraValues key, Object value)
    {
        if (extraValues==null)
        {
            extraValues =new HashMap<ExtraValues, Object>();
        }
        extraValues.put(key,value);
    }



    public Node(Model3D model3D, int startFrame, TexturesCash.Texture texture, float[] modelMatrix)
    {
        this.model3D_0=model3D;
        this.frame0=startFrame;
        this.texture= texture;
        this.modelMatrix=modelMatrix;
        // This is copied, so changing one node's colour leaves MyColors.WHITE and every other node
        // unchanged.
        color=Arrays.copyOf(MyColors.WHITE,4);
    }

    /**@param x,y,z - translate
     *@param xRotate,yRotate,zRotate - rotation
     * @param xScale,zScale,yScale - scale
     */
    public void setModelMatrix(float x, float y, float z, float xRotate, float yRotate, float zRotate, float xScale, float zScale, float yScale)
    {
        // The arguments are reordered here: this method takes the rotations before the scales, but
        // createModelMatrix receives the scales first. The scales keep their x, z, y order in
        // both.
        GLESProgramFactory.createModelMatrix(modelMatrix,x,y,z,xScale,zScale,yScale,xRotate,yRotate,zRotate);
    }

    @Override
    public String toString()
    {
        // The text is built only while nodeName is null and is then stored there. Later calls
        // return the same string even after the frames, models or colour change, and a name
        // assigned beforehand is returned unchanged.
        if (nodeName ==null)
        {
            StringBuilder stringBuilder = new StringBuilder("Node:");

            stringBuilder.append("\nframe0=");
            stringBuilder.append(frame0);
            stringBuilder.append("\nframe1=");
            stringBuilder.append(frame1);
            stringBuilder.append("\nprogressFrom_0_to_1=");
            stringBuilder.append(progressFrom_0_to_1);
            if (model3D_0!=null)
            {
                stringBuilder.append("\nmodel3D_0=");
                stringBuilder.append(model3D_0.shortDiscription());
            }
            else
            {
                stringBuilder.append("\nmodel3D_0=");
                stringBuilder.append(model3D_0);
            }
            if (model3d_1!=null)
            {
                stringBuilder.append("\nmodel3d_1=");
                stringBuilder.append(model3d_1.shortDiscription());
            }
            else
            {
                stringBuilder.append("\nmodel3d_1=");
                stringBuilder.append(model3d_1);
            }
            stringBuilder.append("\ntexture=");
            stringBuilder.append(texture);

            stringBuilder.append("\ncolor=");
            // This reads four entries, so colour must hold at least RGBA. The constructor's
            // four-element copy meets that.
            stringBuilder.append(color[0]);
            stringBuilder.append(",");
            stringBuilder.append(color[1]);
            stringBuilder.append(",");
            stringBuilder.append(color[2]);
            stringBuilder.append(",");
            stringBuilder.append(color[3]);

            nodeName =stringBuilder.toString();
        }
        return nodeName;
    }

    public Node(Model3D model3D, int startFrame,  TexturesCash.Texture texture,float x, float y, float z, float xRotate, float yRotate, float zRotate, float xScale, float zScale, float yScale)
    {
        // Allocating the array first gives setModelMatrix a target. frame1, progressFrom_0_to_1
        // and model3d_1 keep their defaults of 0, 0 and null.
        this(model3D,startFrame,texture,new float[16]);
        setModelMatrix(x,y,z,xRotate,yRotate,zRotate,xScale,zScale,yScale);
    }

    public Node(Model3D model3D, int startFrame,  TexturesCash.Texture texture,float x, float y, float z, float xRotate, float yRotate, float zRotate, float xScale, float zScale, float yScale, ArrayList<float[]> spotLights)
    {
        this(model3D,startFrame,texture,x, y, z, xRotate, yRotate, zRotate, xScale, zScale, yScale);
        // The list is kept by reference, so any later change the caller makes to it is seen by
        // this node.
        this.spotLights =spotLights;
    }
}

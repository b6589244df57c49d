package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import asd.kids_games.many_bridges.GLESProgramFactory.Fields;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLESProgram extends GLESProgramAbstract {

    public PassPositionToFragment passPositionToFragment;

    public String skipPosition = "";
    public String vertexAttributes = "";

    public String passVaringsTexture = "";
    public String fragmentUniforms = "";
    public String allVarings = "";
    // если используем цвет то тут должно быть цвет пикселя с цветос объекта
    // иначе должно быть цвет одиного пикселя нашей текстуры из группы текстур которые положены в стак
    public String pixelColorInit = "vec4(1.0,1.0,1.0,1.0)";


    public String textureCoordinateVec = "";


    /**
     * By default the vertex position comes from the attribute named after a_Position with a "0"
     * appended, giving "a_Position0". PlanePlugin replaces this line to read its own attribute
     * instead.
     */
    public String createVertexPositionVec4 = "vec4 " + Fields.vertexPosition.class.getSimpleName() + "=" + Fields.a_Position.class.getSimpleName() + 0;

    public String pelenaPosition = "";

    public String perPixelPosition = "";
    public SparseArray<PassPositionsPlugin> passPositionsPlugins = new SparseArray<>();

    public abstract class Plugin {

        public void vertexShaderModify() {

        }

        public void fragmentShaderModify() {

        }

        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {

        }

        public void loadDataForAll() {

        }

        public void afterCompile() {

        }
    }

    public abstract class PassExtraTexture extends Plugin {
        public int slot = 0;
        public String uniformName;

        /**
         * The slot is the number of textures registered before this one, so the first gets slot 0
         * and uniform "u_Texture0", and the third gets slot 2 and "u_Texture2". The slot picks
         * both the GL texture unit and the sampler name, so construction order fixes which unit
         * each texture uses.
         */
        public PassExtraTexture() {
            // each texture takes the next free slot
            slot += passExtraTextures.size();
            passExtraTextures.add(this);
            uniformName = Fields.u_Texture.class.getSimpleName() + slot;
        }


        /**
         * Uniform locations exist only once the program is linked, so this must run after compile
         * and not in the constructor.
         */
        @Override
        public void afterCompile() {
            mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);
        }

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "\n uniform sampler2D " + uniformName + "; ";
        }

        public int mTextureUniform;

    }

    public class PassTexture extends PassExtraTexture {
        public int loadedTexture = -1;

        @Override
        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {
            int texture = currentNode.texture.getTexture();
            // This skips the unit switch, bind and uniform upload when consecutive nodes share a
            // texture id.
            if (loadedTexture != texture) {
                // Set the active texture unit to this slot.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);

                // Bind the texture to this unit.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

                // Tell the texture uniform sampler to use this texture unit.
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = texture;
            }
        }

        @Override
        public void loadDataForAll() {
            // Resetting to -1 makes the first node of every pass bind, even if the id matches what
            // was bound on the previous pass.
            loadedTexture = -1;
        }
    }

    public class PassExtraTexture_EachNode extends PassExtraTexture {
        public int loadedTexture = -1;

        @Override
        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {
            // The node's ExtraTextures array is indexed by this plugin's slot, so it must hold an
            // entry at least up to the highest slot registered.
            int texture = ((TexturesCash.Texture[]) currentNode.getExtra(Node.ExtraValues.ExtraTextures))[slot].getTexture();
            if (loadedTexture != texture) {
                // Set the active texture unit to this slot.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);

                // Bind the texture to this unit.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

                // Tell the texture uniform sampler to use this texture unit.
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = texture;
            }
        }

        @Override
        public void loadDataForAll() {
            loadedTexture = -1;
        }
    }

    public class FS_Texture_byXY extends PassExtraTexture_Fixed {
        public String move = "";
        public float size;
        public String valueName;

        public FS_Texture_byXY(TexturesCash.Texture texture, float size) {
            super(texture);
            this.size = size;
            passPositionToFragment = new PassPositionToFragment(false);
            // This names the sampled value per slot, for example "texture1Pixel", so several byXY
            // textures can coexist in one shader.
            valueName = "texture" + slot + "Pixel";
        }

        @Override
        public void fragmentShaderModify() {
            super.fragmentShaderModify();
            // sample this texture by the fragment's xy position scaled by size
            pointCoordCreateString += "\nvec4 " + valueName + " =texture2D(" + uniformName + ", " + Fields.v_Position.class.getSimpleName() + ".xy/" + size + move + ");";
        }
    }

    public class MixTextureAndColorPlugin extends MixPlugin {
        public float[] color;

        public MixTextureAndColorPlugin(float texture1size, float[] color, float mixSize, boolean mixSizeInverese) {
            super(mixSize, mixSizeInverese);
            this.color = color;
            // With fewer than four components only color[0] is used, as a scalar alpha target
            // rather than a vec4.
            if (color.length < 4) {
                mixAlphaOnly = true;
            }
            // texture1size is only taken from the first mix plugin (pluginIndex 0).
            if (pluginIndex == 0)
                this.texture1size = texture1size;
        }

        @Override
        public String targetColorVec4() {
            if (mixAlphaOnly) {
                return "" + color[0];
            }
            return "vec4(" + color[0] + "," + color[1] + "," + color[2] + "," + color[3] + ")";
        }


        @Override
        public void vertexShaderModify() {
            super.vertexShaderModify();
            allVarings += "\n varying vec2 " + Fields.v_TexCoordinate.class.getSimpleName() + texture1Index + "; ";
            // The coordinate is xy / texture1size + 0.5. With size 10, x = 5 gives 1.0 and x = 0
            // gives 0.5.
            passVaringsTexture += "\n " + Fields.v_TexCoordinate.class.getSimpleName() + texture1Index + "=  vec2(" + Fields.vertexPosition.class.getSimpleName() + ".x," + Fields.vertexPosition.class.getSimpleName() + ".y)/" + texture1size + "+" + ((double) 0.5) + "; ";
        }
    }

    public class MixTexturePlugin extends Plugin {

        public int pluginIndex;
        public int texture2Index;
        public float texture2size;

        public MixTexturePlugin(float texture2size, float texture1size, float mixSize, boolean mixSizeInverese) {
            super();

            // each texture registers itself and takes the next slot
            new PassExtraTexture_EachNode();
            new PassExtraTexture_EachNode();
            new PassExtraTexture_EachNode();
        }


    }

    public class PixelDistModify extends Plugin {
        public float blizko;
        public float daleko;
        public String tagetColor;
        public boolean targetColorNearCenter = true;


        public PixelDistModify(float blizko, float daleko, float[] centerColor, float[] targetColor) {
            super();
            passPositionToFragment = new PassPositionToFragment(false);
            colored();
            this.blizko = blizko;
            this.daleko = daleko;
            this.tagetColor = "vec4(" + targetColor[0] + "," + targetColor[1] + "," + targetColor[2] + "," + targetColor[3] + ")";
        }

        public int centerUniform;

        @Override
        public void afterCompile() {
            centerUniform = GLES20.glGetUniformLocation(mProgramHandle, "centerUniform");
        }

        public float[] loaded = null;

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "\nuniform vec3 " + "centerUniform;";
            // Power rises linearly from 0 at distance blizko to 1 at daleko. With blizko 2 and
            // daleko 6, a distance of 4 gives 0.5.
            String mixPixel = "clamp((length(centerUniform - " + Fields.v_Position.class.getSimpleName() + ")-" + blizko + ")/" + (daleko - blizko) + ",0.0,1.0)";
            // mix(target, pixel, power) yields the target at power 0. With targetColorNearCenter
            // the target shows near the center; otherwise the power is inverted so it shows far
            // away.
            if (targetColorNearCenter) {
                perPixelPosition += "\n float " + "PixelDistModifyPower = " + mixPixel + ";";

            } else {
                perPixelPosition += "\n float " + "PixelDistModifyPower = " + "1.0-" + mixPixel + ";";

            }
            perPixelPosition += "\n " + Fields.pixelColor.class.getSimpleName() + " = " + "mix(" + tagetColor + "," + Fields.pixelColor.class.getSimpleName() + "," + "PixelDistModifyPower" + ");";
        }

        @Override
        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {
            Object o = currentNode.getExtra(Node.ExtraValues.PositionFloat3);
            // The check compares by reference, so the uniform is uploaded only when the node
            // supplies a different array object. A node with no value keeps the previous center.
            if (o != loaded && o != null)
                try {
                    loaded = (float[]) o;
                    GLES20.glUniform3fv(centerUniform, 1, loaded, 0);
                } catch (Throwable t) {
                    MyLog.d(t);
                }

        }

        @Override
        public void loadDataForAll() {
            loaded = null;
        }
    }


    public class MixTextureAndColorPlugin_moveMask_byXY_fixedColor extends FS_Texture_byXY {
        public String colorString;

        public MixTextureAndColorPlugin_moveMask_byXY_fixedColor(TexturesCash.Texture maskTexture, float maskSizePix, float[] color, float[] maskSdvigCount) {
            super(maskTexture, maskSizePix);

            colorString = "vec4(" + color[0] + "," + color[1] + "," + color[2] + "," + color[3] + ")";

            maskSdvig = "u_maskSdvig" + slot;
            sdvig = maskSdvigCount;
            move = "+" + maskSdvig;
        }

        public String maskSdvig;
        public int sdvigUniform;
        public float[] sdvig;

        @Override
        public void afterCompile() {
            super.afterCompile();
            sdvigUniform = GLES20.glGetUniformLocation(mProgramHandle, maskSdvig);
            MyLog.d("TMP", "sdvigUniform=" + sdvigUniform);
        }


        @Override
        public void fragmentShaderModify() {
            super.fragmentShaderModify();
            fragmentUniforms += "\nuniform vec2 " + maskSdvig + ";";
            // The pixel is blended toward the fixed color by the mask's red channel: red 0 keeps
            // the pixel and red 1 gives the color.
            skipPosition += Fields.pixelColor.class.getSimpleName() + "=mix(" + Fields.pixelColor.class.getSimpleName() + "," + colorString + "," + valueName + ".r" + ");";
        }

        @Override
        public void loadDataForAll() {
            super.loadDataForAll();
            // The offset is uploaded once per pass, not per node, so all nodes drawn in a pass
            // share it.
            GLES20.glUniform2fv(sdvigUniform, 1, sdvig, 0);
        }

        @Override
        public void vertexShaderModify() {
            super.vertexShaderModify();
        }
    }

    public class TexturedByXYPlugin extends Plugin {
        public float size;
        public PassExtraTexture passExtraTexture;

        public TexturedByXYPlugin(float size) {
            super();
            passExtraTexture = new PassTexture();
            this.size = size;
        }

        @Override
        public void vertexShaderModify() {
            allVarings += "\n varying vec2 " + Fields.v_TexCoordinate.class.getSimpleName() + "; ";
            // The y axis is negated before scaling, and the coordinate is xy / size - size / 2.
            // With size 4, x = 8 gives 2 - 2 = 0.
            passVaringsTexture += "\n " + Fields.v_TexCoordinate.class.getSimpleName() + "=  vec2(" + Fields.vertexPosition.class.getSimpleName() + ".x,-" + Fields.vertexPosition.class.getSimpleName() + ".y)/" + size + "-" + (size / 2) + "; ";
        }

        @Override
        public void fragmentShaderModify() {
            textureCoordinateVec = "vec2 " + Fields.textureCoordinate.class.getSimpleName() + "=" + Fields.v_TexCoordinate.class.getSimpleName() + ";";

            // The base pixel color becomes this texture's sample, so later color steps modify the
            // texture color.
            pixelColorInit = "texture2D(" + passExtraTexture.uniformName + ", " + Fields.textureCoordinate.class.getSimpleName() + ")";

        }
    }

    public class PlanePlugin extends Plugin {

        public float[] vCoords;
        public FloatBuffer mVertexCoords;
        public int a_GroundVertexHandle;

        public PlanePlugin(float[] coords) {
            // The plane supplies its own vertices, so per-mesh position plugins are dropped.
            passPositionsPlugins = null;
            this.vCoords = coords;
            // The buffer holds 4 bytes per float in native order, as GL requires for client-side
            // arrays.
            mVertexCoords = ByteBuffer.allocateDirect(
                    vCoords.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexCoords.position(0);
        }

        public PlanePlugin() {
            passPositionsPlugins = null;
            // The default is 18 floats, which is 6 vertices of 3 components each.
            vCoords = new float[18];
            mVertexCoords = ByteBuffer.allocateDirect(
                    vCoords.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexCoords.position(0);
        }

        @Override
        public void afterCompile() {
            a_GroundVertexHandle = GLES20.glGetAttribLocation(mProgramHandle, Fields.a_groundVertex.class.getSimpleName());
        }

        @Override
        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {
            // vCoords is copied on every draw, so changes to the array take effect. The position
            // is reset to 0 afterwards because GL reads from the buffer's current position.
            mVertexCoords.position(0);
            mVertexCoords.put(vCoords, 0, vCoords.length);
            mVertexCoords.position(0);
            GLES20.glVertexAttribPointer(a_GroundVertexHandle,
                    3, GLES20.GL_FLOAT, false, 0,
                    mVertexCoords);
            enableAttribute(a_GroundVertexHandle);
        }


        @Override
        public void vertexShaderModify() {
            vertexAttributes += "\nattribute vec4 " + Fields.a_groundVertex.class.getSimpleName() + ";\n";
            createVertexPositionVec4 = "vec4 " + Fields.vertexPosition.class.getSimpleName() + "=" + Fields.a_groundVertex.class.getSimpleName();


        }
    }

    public class PelenaPlugin extends Plugin {
        public float distNoPelena;
        public float distPelena;
        public int pelenaColorUniform;

        public PelenaPlugin(float distNoPelena, float distPelena) {
            super();
            colored();
            this.distNoPelena = distNoPelena;
            this.distPelena = distPelena;
        }

        @Override
        public void afterCompile() {
            pelenaColorUniform = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_PelenaColor.class.getSimpleName());

        }

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "\nuniform vec4 " + Fields.u_PelenaColor.class.getSimpleName() + ";";

            // Fog power is min(1, max(0, z - distNoPelena) * 1 / (1 - distPelena)). With 0.9 and
            // 0.95 the factor is 20, so z = 0.95 gives full fog. The fog color's alpha is scaled
            // by the pixel alpha so transparent pixels stay transparent.
            pelenaPosition += "\nfloat " + Fields.pelenaPower.class.getSimpleName() + " = " +
                    "min(1.0,max(0.0,gl_FragCoord.z-" + distNoPelena + ")*" + (1 / (1 - distPelena)) + ");"
                    + "vec4 textureId=vec4(" + Fields.u_PelenaColor.class.getSimpleName() + ".rgb,"
                    + Fields.u_PelenaColor.class.getSimpleName() + ".a * " + Fields.pixelColor.class.getSimpleName() + ".a);"
                    + "\n" + Fields.pixelColor.class.getSimpleName() + " = " + Fields.pixelColor.class.getSimpleName() + " * " + "(1.0-" + Fields.pelenaPower.class.getSimpleName() + ")" + " + " + "textureId" + " * " + Fields.pelenaPower.class.getSimpleName() + ";";


        }

        @Override
        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {

            // Nodes without their own color use the factory default.
            if (currentNode.pelenaColor == null) {
                GLES20.glUniform4fv(pelenaColorUniform, 1, GLESProgram.this.glesProgramFactory.defPelenaColor, 0);
            } else
                GLES20.glUniform4fv(pelenaColorUniform, 1, currentNode.pelenaColor, 0);
        }
    }

    public class TransparentDistPlugin extends Plugin {

        public float distNoTransparent = ((float) 0.9);
        public float distTransparent = ((float) 0.95);
        public int near;
        public int far;

        public TransparentDistPlugin(float distNoTransparent, float distTransparent) {
            super();
            // The distances are divided by realFarScale so they are in the same units as the
            // linearized depth.
            this.distNoTransparent = distNoTransparent / MyApplication.getMainActivity().getGlesView().myRenderer.realFarScale;
            this.distTransparent = distTransparent / MyApplication.getMainActivity().getGlesView().myRenderer.realFarScale;
        }

        @Override
        public void afterCompile() {
            near = GLES20.glGetUniformLocation(mProgramHandle, "near");
            far = GLES20.glGetUniformLocation(mProgramHandle, "far");
        }

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "uniform float near;";
            fragmentUniforms += "uniform float far;";
            // This converts the nonlinear depth-buffer value back to a linear distance from near
            // and far.
            pelenaPosition += "\nfloat dist = 2.0 * near / (far + near - gl_FragCoord.z * (far - near));";
            // The distance is remapped so that distNoTransparent maps to 0 and distTransparent
            // maps to 1. Alpha is 1 minus that value, clamped, so pixels fade out across the band.
            pelenaPosition += "\ndist = (dist - " + distNoTransparent + ")*" + 1f / (distTransparent - distNoTransparent) + ";";
            pelenaPosition += "float alfa = clamp((1.0 - dist),0.0,1.0) ;";

            pelenaPosition += "\n" + Fields.pixelColor.class.getSimpleName() + ".a *= alfa ;";
        }

        @Override
        public void loadDataForAll() {
            // Near and far are the same for every node, so they are uploaded once per pass.
            GLES20.glUniform1f(near, MyApplication.getMainActivity().getGlesView().myRenderer.near);
            GLES20.glUniform1f(far, MyApplication.getMainActivity().getGlesView().myRenderer.realFar);
        }
    }

    public class GroundProgramPlugin extends PlanePlugin {
        public GroundProgramPlugin(float texturePixPerMetr) {
            super();
            texturedByXY(texturePixPerMetr);
        }

    }

}

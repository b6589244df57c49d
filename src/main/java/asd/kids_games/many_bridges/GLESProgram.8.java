package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Holds the shader plugin classes and the string fields they fill in while building
 * vertex and fragment shader source.
 */
public class GLESProgram extends GLESProgramAbstract {

    public ColoredPlugin coloredPlugin;
    public PassPositionToFragment passPositionToFragment;
    public String skipPosition = "";
    public String vertexUniforms = "";
    public String SpotLightsField = "";
    public String VertexColorNormalize = "";
    public String passVaringsTexture = "";
    public String fragmentUniforms = "";
    public String pointCoordCreateString = "";
    public String allVarings = "";
    public String pixelColorInit = "vec4(1.0,1.0,1.0,1.0)";
    public String textureCoordinateVec = "";
    public String perPixelPosition = "";
    public ArrayList<VertexSpotLight> vertexSpotLightPlugins = new ArrayList<>();
    public ArrayList<Plugin> perPixelColorModifyPlugins = new ArrayList<>();
    public ArrayList<Plugin> mixTexturesPlugins = new ArrayList<>();
    public SparseArray<PassModelTextureCoordinatesPlugin> passModelTexturecoordinatesPlugins = new SparseArray<>();

    abstract public class Plugin {

        public void loadData(DrawableMesh[] mesh, Node node) {
        }

        public void loadDataForAll() {
        }

        public void fragmentShaderModify() {
        }

        public void vertexShaderModify() {
        }

        public void afterCompile() {
        }
    }

public class PerPixelSpotLight extends Plugin {
    public final float[] noSpotLight = new float[]{0, 0, 0, 0f, 0, 0, 0, 0};
    public int spotLightUniform;
    public String uniformName;
    public int index;

    public PerPixelSpotLight() {
        super();
        if (passPositionToFragment == null)
            passPositionToFragment = new PassPositionToFragment();
        perPixelColorModifyPlugins.add(this);
        // Index is this plugin's position in the per-pixel list and picks which entry of
        // node.spotLights it uploads; the uniform name uses size after adding, so the first one
        // gets suffix 1.
        index = perPixelColorModifyPlugins.indexOf(this);

        // The suffix counts only per-pixel plugins, so it can match a name built by
        // VertexSpotLight from its own list.
        uniformName = GLESProgramFactory.Fields.u_SpotLight.class.getSimpleName() + "" + perPixelColorModifyPlugins.size();
    }

    @Override
    public void afterCompile() {
        spotLightUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);

    }

    @Override
    public void fragmentShaderModify() {
        fragmentUniforms += "\n" + " uniform vec4 " + uniformName + "[2];";
        // The first vec4 holds light position in xyz and radius in w; the second holds color in
        // rgb and strength in a. A fragment 0.5 radii from the light gets power 1 - 0.5 = 0.5.
        perPixelPosition += "\n if(" + uniformName + "[1].a>0.0){\n" +
                "   vec3 " + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + " = (" + uniformName + "[0].xyz - " + GLESProgramFactory.Fields.v_Position.class.getSimpleName() + ".xyz)/" + uniformName + "[0].w;\n" +
                "   if(" + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + ".x<1.0 && " + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + ".y<1.0){\n" +
                "        float " + GLESProgramFactory.Fields.lightPower.class.getSimpleName() + " =1.0 - length(" + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + ");\n" +
                "       if(" + GLESProgramFactory.Fields.lightPower.class.getSimpleName() + ">0.0){\n" +
                "           " + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + "+=vec4(" + uniformName + "[1].rgb*(" + GLESProgramFactory.Fields.lightPower.class.getSimpleName() + "*" + uniformName + "[1].a),0.0);\n" +
                "       }\n" +
                "   }\n" +
                "}";

    }

    @Override
    public void loadData(DrawableMesh[] mesh, Node node) {
        // A missing list, a list shorter than index, or a null slot all upload zeros; alpha 0 in
        // the second vec4 makes the shader's if skip this light.
        if (node.spotLights == null || node.spotLights.size() <= index || node.spotLights.get(index) == null) {
            GLES20.glUniform4fv(spotLightUniform, 2, noSpotLight, 0);
            return;
        }
        GLES20.glUniform4fv(spotLightUniform, 2, node.spotLights.get(index), 0);

    }
}

public class VertexSpotLight extends Plugin {
    public final float[] noSpotLight = new float[]{0, 0, 0, 0f, 0, 0, 0, 0};
    public int spotLightUniform;
    public boolean useIf = true;
    public String uniformName;
    public int index;

    public VertexSpotLight() {
        super();
        vertexSpotLightPlugins.add(this);
        // Index chooses the node.spotLights entry; it counts only vertex spot lights, so per-pixel
        // and vertex lights with the same position read the same entry.
        index = vertexSpotLightPlugins.indexOf(this);

        uniformName = GLESProgramFactory.Fields.u_SpotLight.class.getSimpleName() + "" + vertexSpotLightPlugins.size();
        // Vertex lighting adds into the vertex color, so a colored plugin is created when none
        // exists yet.
        if (coloredPlugin == null)
            colored();
    }

    /**
     * With useIf false the shader uses a branch-free max() form instead of the nested ifs.
     */
    public VertexSpotLight(boolean useIf) {
        this();
        this.useIf = useIf;
    }

    @Override
    public void afterCompile() {
        spotLightUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);

    }

    @Override
    public void vertexShaderModify() {
        vertexUniforms += "\n" + " uniform vec4 " + uniformName + "[2];";
        if (useIf)
            SpotLightsField += "\n if(" + uniformName + "[1].a>0.0){\n" +
                    "   vec3 " + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + " = (" + uniformName + "[0].xyz - " + GLESProgramFactory.Fields.vertexPosition.class.getSimpleName() + ".xyz)/" + uniformName + "[0].w;\n" +
                    "   if(" + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + ".x<1.0 && " + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + ".y<1.0){\n" +
                    "        float " + GLESProgramFactory.Fields.lightPower.class.getSimpleName() + " =1.0 - length(" + GLESProgramFactory.Fields.lightVector.class.getSimpleName() + ");\n" +
                    "       if(" + GLESProgramFactory.Fields.lightPower.class.getSimpleName() + ">0.0){\n" +
                    "           " + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + "+=vec4(" + uniformName + "[1].rgb*(" + GLESProgramFactory.Fields.lightPower.class.getSimpleName() + "*" + uniformName + "[1].a),0.0);\n" +
                    "       }\n" +
                    "   }\n" +
                    "}";
        else
            SpotLightsField += "\n" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".rgb+=" + uniformName + "[" + 1 + "].rgb*" +
                    "(max(0.0,1.0 - " +
                    "length(" + uniformName + "[" + (0) + "].xyz - " + GLESProgramFactory.Fields.vertexPosition.class.getSimpleName() + ".xyz)/" +
                    uniformName + "[" + (0) + "].a)*" +
                    uniformName + "[" + (1) + "].a);";
        // Assigned rather than appended, so several lights leave one division. A sum of (1.5, 0.6,
        // 0.3) becomes (1.0, 0.4, 0.2), while colors whose largest channel is at most 1 stay the
        // same.
        VertexColorNormalize = "\n" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".rgb/= max(1.0,max(" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".r," +
                "max(" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".g," + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".b)));";

    }

    @Override
    public void loadData(DrawableMesh[] mesh, Node node) {
        // Same fallback as the per-pixel light: zeros turn the light off through its alpha.
        if (node.spotLights == null || node.spotLights.size() <= index || node.spotLights.get(index) == null) {
            GLES20.glUniform4fv(spotLightUniform, 2, noSpotLight, 0);
            return;
        }
        GLES20.glUniform4fv(spotLightUniform, 2, node.spotLights.get(index), 0);

    }
}

public abstract class PassExtraTexture extends Plugin {
    public String uniformName;
    public int mTextureUniform;
    public int slot = 0;

    public PassExtraTexture() {
        // Slot is the list size before adding, so slots count 0, 1, 2... in creation order and
        // also choose the texture unit and the uniform suffix.
        slot = passExtraTextures.size() + 0;
        passExtraTextures.add(this);
        uniformName = GLESProgramFactory.Fields.u_Texture.class.getSimpleName() + "" + slot;
    }

    public void afterCompile() {
        mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);
    }

    @Override
    public void fragmentShaderModify() {
        fragmentUniforms += "\n" + " uniform sampler2D " + uniformName + "; ";
    }
}

public class PassExtraTexture_Fixed extends PassExtraTexture {
    public TexturesCash.Texture texture;

    public PassExtraTexture_Fixed(TexturesCash.Texture texture) {
        super();
        this.texture = texture;
    }

    @Override
    public void loadDataForAll() {
        // When the texture is not yet available nothing is bound and the unit keeps its previous
        // binding.
        Integer tex = texture.getTexture();
        if (tex != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glUniform1i(mTextureUniform, slot);
        }
    }
}

public class PassExtraTexture_EachNode extends PassExtraTexture {
    public int loadedTexture = -1;

    public PassExtraTexture_EachNode() {
        super();
    }

    @Override
    public void loadData(DrawableMesh[] mesh, Node node) {
        // The node must carry an ExtraTextures array long enough for this slot; a missing array or
        // entry fails here.
        TexturesCash.Texture[] texs = (TexturesCash.Texture[]) node.getExtra(Node.ExtraValues.ExtraTextures);
        Integer newTex = texs[slot].getTexture();
        // Binding is skipped when the same texture is already on this unit for the previous node;
        // loadDataForAll resets the cache so the first node of each pass always binds.
        if (loadedTexture != newTex) {
            loadedTexture = newTex;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTex);
            GLES20.glUniform1i(mTextureUniform, slot);
        }

    }

    @Override
    public void loadDataForAll() {
        // Minus one forces the next loadData to bind even if the handle has not changed.
        loadedTexture = -1;
    }
}

abstract public class MixPlugin extends Plugin {
    public boolean texturedXY = true;
    public String maskSdvig = "0.5";
    public boolean mixAlphaOnly;

    public int texture1Index, textureMaskIndex;
    public int pluginIndex;
    public float textureMasksize, texture1size;


    public abstract String targetColorVec4();

    public MixPlugin(float maskSize, boolean tottalyTexured) {
        texturedXY = tottalyTexured;

        // Only the first mix plugin creates the base texture slot; later ones reuse its
        // pixelColorInit and add just a mask slot.
        pluginIndex = mixTexturesPlugins.size();
        if (pluginIndex == 0)
            texture1Index = new PassExtraTexture_EachNode().slot;
        textureMaskIndex = new PassExtraTexture_EachNode().slot;
        textureMasksize = maskSize;
        if (!tottalyTexured)
            passModelTexturecoordinatesPlugins.put(0, new PassModelTextureCoordinatesPlugin(0));
    }

    @Override
    public void fragmentShaderModify() {
        // The first plugin sets the starting pixel color from the base texture; later plugins mix
        // over the result.
        if (pluginIndex == 0) {
            textureCoordinateVec = "vec2 " + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() + "=" + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + texture1Index + ";";
            pixelColorInit = "texture2D(" + GLESProgramFactory.Fields.u_Texture.class.getSimpleName() + texture1Index + ", " + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() + ");";
        }
        if (mixAlphaOnly) {
            // In alpha-only mode only the red channel of the mask is sampled and only alpha is
            // blended, so targetColorVec4 must give a float there.
            skipPosition += "float mask" + pluginIndex + " = texture2D(" + GLESProgramFactory.Fields.u_Texture.class.getSimpleName() +
                    textureMaskIndex + ", " + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + ").r;\n";
            skipPosition += GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ".a=mix(" + targetColorVec4() + "," + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ".a,mask" + pluginIndex + ");"
            ;
        } else {
            skipPosition += "vec4 mask" + pluginIndex + " = texture2D(" + GLESProgramFactory.Fields.u_Texture.class.getSimpleName() +
                    textureMaskIndex + ", " + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + ");\n";
            // mix gives the target color where the mask red is 0 and keeps the current color where
            // it is 1.
            skipPosition += GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + "=mix(" + targetColorVec4() + "," + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ",mask" + pluginIndex + ".r);"
            ;
        }
    }

    @Override
    public void vertexShaderModify() {

        allVarings += "\n varying vec2 " + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + "; ";
        if (texturedXY) {
            // Planar mapping: with mask size 10, a vertex at x = 5 gets 5/10 + 0.5 = 1.0.
            passVaringsTexture += "\n "
                    + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + "" +
                    "=  vec2(" + "vertexPosition.x" + "," + "vertexPosition.y" + ")/" + textureMasksize + "+" + maskSdvig + "; ";
        } else {
            passVaringsTexture += "\n vec2 tmpTC= "
                    + "vec2(" + GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName() + "0.x" + "," + GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName() + "0.y" + ")/" + textureMasksize + "; ";
            // Each normal component weights the projection onto the plane it faces, so a face with
            // normal z takes xy, and the result is added to the scaled mesh coordinates.
            passVaringsTexture += "\n tmpTC"
                    + "+="
                    + "(vertexPosition.xy*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.z+vertexPosition.yz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.x+vertexPosition.xz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.y" + ")/" + textureMasksize + "; ";
            passVaringsTexture += "\n "
                    + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + "" +
                    "=  tmpTC" + "; ";
        }
    }
}

public class FS_Texture_byXYZNormal extends PassExtraTexture {

    public String move = "";


    public String vTextureCoordName;
    public String valueName;
    public float size;

    public FS_Texture_byXYZNormal(TexturesCash.Texture texture, float size) {
        super();

        this.size = size;
        // Replaces any existing position pass with one made with false.
        passPositionToFragment = new PassPositionToFragment(false);
        valueName = "texture" + slot + "Pixel";

        vTextureCoordName = "vTextureCoord" + slot;
    }

    @Override
    public void fragmentShaderModify() {
        pointCoordCreateString += "\nvec4 " + valueName + " =texture2D(" + uniformName + ", " + vTextureCoordName + ");";

    }

    @Override
    public void vertexShaderModify() {
        super.vertexShaderModify();
        // Uses the same normal-weighted projection as the mix plugin; move is appended as raw
        // shader text after the division, so it must begin with an operator.
        passVaringsTexture += "\n " + (vTextureCoordName)
                + "=vec2(vertexPosition.xy*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.z+vertexPosition.yz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.x+vertexPosition.xz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.y" + ")/" + size + move + "; ";
    }


}

public class FS_Texture_byXY extends PassExtraTexture_Fixed {

    public String move = "";


    public String valueName;
    public float size;

    public FS_Texture_byXY(TexturesCash.Texture texture, float size) {
        super(texture);

        this.size = size;
        passPositionToFragment = new PassPositionToFragment(false);
        valueName = "texture" + slot + "Pixel";
    }

    @Override
    public void fragmentShaderModify() {
        super.fragmentShaderModify();
        // Samples by fragment xy divided by size, so the texture repeats every size units of
        // position.
        pointCoordCreateString += "\nvec4 " + valueName + " =texture2D(" + uniformName + ", " + GLESProgramFactory.Fields.v_Position.class.getSimpleName() + ".xy/" + size + move + ");";


    }
}

/**
 * Shifts the texture coordinate along x by the fragment position to give a grass-like look.
 */
public class GrassPlugin extends Plugin {

    public GrassPlugin() {
        super();
        if (passPositionToFragment == null)
            passPositionToFragment = new PassPositionToFragment(true);

    }

    @Override
    public void fragmentShaderModify() {
        // The shift grows with fragment x and with the fractional part of y, up to 5% of x.
        textureCoordinateVec += "\n" + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() + ".x += " + GLESProgramFactory.Fields.v_Position.class.getSimpleName() + ".x * fract(" + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() + ".y) * 0.05; ";
    }
}
}

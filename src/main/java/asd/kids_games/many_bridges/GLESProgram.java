/*
 * Builds an OpenGL ES 2.0 shader program from optional plugins and draws nodes with it. Setter
 * methods create plugin objects, and many of those constructors register themselves in lists or
 * sparse arrays or create other plugins they depend on. compile() gathers the plugins into
 * sortedPlugins in a fixed order. It lets each plugin append GLSL text to the shared string
 * fields, joins those fields into vertex and fragment source, links the program, and lets each
 * plugin look up its locations. At draw time useProgram() triggers each plugin's per-program
 * upload once per switch, and drawNodes() triggers a per-node upload before every draw.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import asd.kids_games.many_bridges.GLESProgramFactory.Fields;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.*;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.pixelColor;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.textureCoordVec2;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.textureCoordinate;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.u_Texture;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.u_randomValues;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.v_Position;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.v_TexCoordinate;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.vertexPosition;

import c.a.a.a.ShaderTextHelper;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * used for render some mesh
 *
 * Holds the shader plugin classes and the string fields they fill in while building
 * vertex and fragment shader source.
 */
public class GLESProgram extends GLESProgramAbstract{
    /**
     * Locations looked up at the end of compile(). drawNodes() and drawUINodes() put each node's
     * model matrix into mModelMatrixUniform. ViewProjectionMatrixPlugin uploads the factory's
     * view-projection matrix through mViewProectionMatrixUniform, although that plugin also looks
     * up its own copy of the same location.
     */
    public int mViewProectionMatrixUniform, mModelMatrixUniform;
    /**
     * Reset to -1 in disableProgram(), so no value kept here survives a switch to another program.
     */
    public int lastTexture = -1;
    /**
     * Text slots of the generated GLSL. Plugins append to or overwrite them in
     * vertexShaderModify() and fragmentShaderModify(), and createVertexShader() and
     * createFragmentShader() join them in a fixed order. So the slot a plugin writes decides where
     * its code lands and which variables it can see. Nothing here clears them; they hold one
     * build, and useProgram() compiles only while compiled is false. modelMatrix1 names the
     * model-matrix uniform and createVertexPositionVec4 starts vertexPosition from attribute
     * a_Position0; SubPosition and PlanePlugin replace them.
     */
    public String skipPosition = "", blikPosition = "", coloredPosition = "", modelMatrix1 = GLESProgramFactory.Fields.u_ModelMatrix.class.getSimpleName(),
            vertexAttributes = "", vertexUniforms = "", vertexPositionTransformation = "", vertexSubFrameModification = "",
            normalNormalizedCreate = "", normalModification = "", normalRotation = "", normal_vec4Create = "", normal_normalizedToMatrix = "", normalNormalizing = "",
            ambilightCalc = "", colorCreate = "", groundVertexModification = "", iskriModification = ""
            , SpotLightsField = "", VertexColorNormalize = "", passVarings = "", passVaringsTexture = "",
            fragmentAttributes = "", fragmentUniforms = "", waterTextureMove = "",
            pointCoordCreateString = "", allVarings = "", createTextureCoordVarings = "",
            colorModificationAmbilight = "",  u_mViewProectionMatrixMultiply = "",
            // если используем цвет то тут должно быть цвет пикселя с цветос объекта
            // иначе должно быть цвет одиного пикселя нашей текстуры из группы текстур которые положены в стак
            pixelColorInit = "vec4(1.0,1.0,1.0,1.0)", vertexTexture = "",  textureCoordinateVec = "", blikPositionVertex = ""
            , allVertexConctants = "", allFragmentConstants = "",
            createVertexPositionVec4 = "vec4 "+ GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()+"="+ GLESProgramFactory.Fields.a_Position.class.getSimpleName()+0
            , pelenaPosition = "", perPixelPosition = "", textureCreateString = "", psyhodelic0 = "", psyhodelic1 = "",
            vertexPositionTransformation2 = "", colorTransparentDist = "", createModelMatrix = "", textureModif = "";
    /**
     * Single-instance plugins. Most of their setter methods create them only while the field is
     * still null, so the first call's arguments win, and compile() skips any that stay null.
     */
    public GrassPlugin grassPlugin;
    public Plugin texturedPlugin, iskri;
    public ReliefFromTexturePlugin reliefFromTexturePlugin;
    /**
     * List plugins are appended to sortedPlugins in list order. Water_Drop, VertexSpotLight and
     * PerPixelSpotLight add themselves to their lists from their own constructors, so callers
     * create them with new and need not keep the reference.
     */
    public ArrayList<Water_Drop> waterDropPlugins = new ArrayList<>();
    public ArrayList<VertexSpotLight> vertexSpotLightPlugins = new ArrayList<>();
    public ArrayList<Plugin> perPixelColorModifyPlugins = new ArrayList<>();
    public ArrayList<SubFrames> subFrames = new ArrayList<>();
    public ArrayList<Plugin> mixTexturesPlugins = new ArrayList<>();
    public MoveFromSide_Psyhodelic moveFromSide_psyhodelic;
    public Wave3D wave3D;
    public RotatedAroundYWaves_Psyhodelic rotatedAroundYWaves_psyhodelic;
    public PelenaPlugin pelenaPlugin;
    public Wave_Psyhodelic wave_psyhodelic;
    public RotatedAroundY_Psyhodelic rotatedAroundY_psyhodelic;
    public RotatedAroundY rotatedAroundY;
    /**
     * Created eagerly, so gl_Position is multiplied by u_mViewProectionMatrix unless
     * UITexturedPlugin or PixelRain sets this field to null before compile(). That keeps the
     * uniform out of the vertex shader.
     */
    public ViewProjectionMatrixPlugin viewProjectionMatrixPlugin = new ViewProjectionMatrixPlugin();
    public UITexturedPlugin uiTexturedPlugin;
    public VertexPositionTransformationPlugin vertexPositionTransformationPlugin;
    public RotatedAround rotatedAround;
    public Pixel pixel;
    public PlanePlugin planePlugin;
    public Water_FonWave water_fonWave;
    public PassPositionToFragment passPositionToFragment;
    public BlikPlugin blikPlugin;
    public BlikVertexPlugin blikVertexPlugin;
    public AmbilightPlugin ambilightPlugin;
    public ColoredPlugin coloredPlugin;
    public SkipOpaque skipOpaquePlugin;
    public ColorToTransparency colorToTransparency;
    public ColorMove colorMove;
    public TransparentDistPlugin transparentDistPlugin;
    public SubPosition subPosition;
    /**
     * Keyed by mesh slot. Key 0 reads the node's main mesh, and keys 1 and up are created by
     * SubFrames, one per sub-frame, matching the indexes of the mesh array built in drawNodes().
     * The key also suffixes each attribute name, as in a_Position0 and a_Position1.
     */
    public SparseArray<PassPositionsPlugin> passPositionsPlugins = new SparseArray<>();
    public SparseArray<PassNormalsPlugin> passNormalsPlugins = new SparseArray<>();
    public SparseArray<PassModelTextureCoordinatesPlugin> passModelTexturecoordinatesPlugins = new SparseArray<>();
    /**
     * Filled once by compile(). Its order is the order in which plugins write shader text, look up
     * locations and upload data.
     */
    public ArrayList<Plugin> sortedPlugins = new ArrayList<>();
    /**
     * Scale used by Water_FonWave for its default wave length, 100 / 30 ≈ 3.33.
     */
    public float BG_SIZE = 100.0F;
    /**
     * Every PassExtraTexture adds itself here in its constructor and takes its index as slot. The
     * slot is both its texture unit and the number in its sampler name u_Texture<slot>.
     */
    public ArrayList<PassExtraTexture> passExtraTextures = new ArrayList<>();

    /**
     * Each constructor registers the key 0 position plugin, so the main mesh's positions are
     * declared and passed unless PlanePlugin later sets passPositionsPlugins to null.
     */
    public GLESProgram() {
        passPositionsPlugins.put(0, new PassPositionsPlugin(0));
    }

    public GLESProgram(GLESProgramFactory glesProgramFactory) {
        this.glesProgramFactory = glesProgramFactory;
        passPositionsPlugins.put(0, new PassPositionsPlugin(0));
    }

    /**
     * Takes the factory from the renderer of the main activity's GL view, so that view must
     * already exist when this runs.
     */
    public GLESProgram(String name) {
        glesProgramFactory = MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory;
        passPositionsPlugins.put(0, new PassPositionsPlugin(0));
        this.name = name;
    }

    public GLESProgram(GLESProgramFactory glesProgramFactory, String name) {
        this.glesProgramFactory = glesProgramFactory;
        passPositionsPlugins.put(0, new PassPositionsPlugin(0));
        this.name = name;
    }

    /**
     * The VertexSpotLight constructor adds the plugin to vertexSpotLightPlugins and creates the
     * colour plugin if missing, so the new object needs no reference here.
     */
    public void addVertexSpotLight() {
        new VertexSpotLight();
    }

    /**
     * Builds the program once. It gathers the non-null plugins into sortedPlugins, lets them write
     * shader text, links, then lets them find their locations. Order matters wherever plugins
     * assign a slot: a later assignment to pixelColorInit, textureCoordinateVec or
     * passVaringsTexture replaces an earlier one. Also, VertexPositionTransformationPlugin must
     * come before the plugins that read its dist value and edit its matrix.
     */
    @Override
    public void compile(){
        // Set before anything can fail, so useProgram() does not retry compiling after a link
        // error.
        compiled = true;

        if (subPosition != null) {
            sortedPlugins.add(subPosition);
        }

        if (viewProjectionMatrixPlugin != null) {
            sortedPlugins.add(viewProjectionMatrixPlugin);
        }

        // PlanePlugin sets this array to null, because its vertices come from a_groundVertex
        // instead.
        if (passPositionsPlugins != null){
            for (int l=0; l<passPositionsPlugins.size(); l++) {
                sortedPlugins.add(passPositionsPlugins.valueAt(l));
            }
        }
        // Texture coordinate plugins, including the sub-frame ones, are added only when a key 0
        // plugin is present.
        if (passModelTexturecoordinatesPlugins.get(0) != null){
            for (int l=0; l<passModelTexturecoordinatesPlugins.size(); l++) {
                sortedPlugins.add(passModelTexturecoordinatesPlugins.valueAt(l));
            }
        }
        if (skipOpaquePlugin != null){
            sortedPlugins.add(skipOpaquePlugin);
        }
        if (colorToTransparency != null) {
            sortedPlugins.add(colorToTransparency);
        }
        if (coloredPlugin != null) {
            sortedPlugins.add(coloredPlugin);
        }
        if (colorMove != null) {
            sortedPlugins.add(colorMove);
        }

        if (transparentDistPlugin != null) {
            sortedPlugins.add(transparentDistPlugin);
        }

        if (passPositionToFragment != null) {
            sortedPlugins.add(passPositionToFragment);
        }

        if (water_fonWave != null){
            sortedPlugins.add(water_fonWave);
        }
        // Water drops follow the background wave, and each appends its own block to
        // waterTextureMove after the wave's lines.
        sortedPlugins.addAll(waterDropPlugins);
        // As with texture coordinates, sub-frame normal plugins are added only when the key 0
        // normal plugin exists.
        if (passNormalsPlugins.get(0) != null){
            for (int l=0; l<passNormalsPlugins.size(); l++) {
                sortedPlugins.add(passNormalsPlugins.valueAt(l));
            }
        }

        if (rotatedAround != null)
            sortedPlugins.add(rotatedAround);


        if (ambilightPlugin != null){
            sortedPlugins.add(ambilightPlugin);
        }



        if (blikPlugin != null){
            sortedPlugins.add(blikPlugin);
        }

        if (blikVertexPlugin != null){
            sortedPlugins.add(blikVertexPlugin);
        }

        sortedPlugins.addAll(vertexSpotLightPlugins);

        sortedPlugins.addAll(perPixelColorModifyPlugins);
        if (!passExtraTextures.isEmpty())
            sortedPlugins.addAll(passExtraTextures);
        if(!mixTexturesPlugins.isEmpty())
            sortedPlugins.addAll(mixTexturesPlugins);

        // Texture, UI and point plugins come late, so their assignments of pixelColorInit and
        // textureCoordinateVec override those of the mix plugins above. Among them, the last
        // non-null one wins.
        if (texturedPlugin != null)
            sortedPlugins.add(texturedPlugin);
        if (uiTexturedPlugin != null)
            sortedPlugins.add(uiTexturedPlugin);

        if (iskri != null)
            sortedPlugins.add(iskri);

        if (pixel != null) {
            sortedPlugins.add(pixel);
        }

        sortedPlugins.addAll(subFrames);

        if (planePlugin != null){
            sortedPlugins.add(planePlugin);
        }
        if (pelenaPlugin != null){
            sortedPlugins.add(pelenaPlugin);
        }

        // The transformation plugin goes first so its dist line opens psyhodelic0. The plugins
        // after it read dist and append terms to its matrix entries, and createVertexShader()
        // turns those entries into positionTransformationMatrix only after all of them ran. These
        // plugins are skipped when no transformation plugin exists, even though constructing any
        // of them sets one.
        if (vertexPositionTransformationPlugin != null){
            sortedPlugins.add(vertexPositionTransformationPlugin);


            if (rotatedAroundY_psyhodelic != null)
                sortedPlugins.add(rotatedAroundY_psyhodelic);

            if (rotatedAroundY != null)
                sortedPlugins.add(rotatedAroundY);
            if (rotatedAroundYWaves_psyhodelic != null)
                sortedPlugins.add(rotatedAroundYWaves_psyhodelic);
            if (wave_psyhodelic != null)
                sortedPlugins.add(wave_psyhodelic);
            if (moveFromSide_psyhodelic != null)
                sortedPlugins.add(moveFromSide_psyhodelic);
            if (wave3D != null)
                sortedPlugins.add(wave3D);
        }

        // Grass comes after the texture plugins because it appends to textureCoordinateVec, which
        // those plugins overwrite.
        if (grassPlugin != null)
            sortedPlugins.add(grassPlugin);
        if (reliefFromTexturePlugin != null)
            sortedPlugins.add(reliefFromTexturePlugin);

        // Plugin names in order, used only for the log below.
        StringBuilder s = new StringBuilder("Plugins:");
        for(Plugin p : sortedPlugins){
            s.append(p.getClass().getSimpleName()+" ,  ");
        }



        // The vertex pass runs first. Plugins add varying declarations to allVarings and
        // createTextureCoordVarings there, and the fragment source reuses those same fields.
        String vertexShader = createVertexShader();
        String fragmentShader = createFragmentShader();

        // Sources are logged only when the factory's logShaders flag is set.
        if (GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName().contains("a_TexCoordinate") && GLESProgramFactory.logShaders) {
            MyLog.d(name + " Compile", s.toString());
            MyLog.d(name + " VertexSHADER", name + " VertexSHADER" + "\n" + vertexShader);
            MyLog.d(name + " FragmentSHADER", name + " FragmentSHADER" + "\n" + fragmentShader);
        }
        int vertexShaderHandle, fragmentShaderHandle;
         // The two compiled shader handles are linked below. If linking throws, the exception is
         // logged and mProgramHandle keeps its previous value.
         vertexShaderHandle = ShaderHelperASD.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
         fragmentShaderHandle = ShaderHelperASD.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        try {
            mProgramHandle = ShaderHelperASD.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[] {});
        } catch (Exception ex) {
            MyLog.d(ex);
        }
        // Locations can only be looked up on the linked program, so afterCompile() runs after
        // linking and before any draw.
        for (Plugin p : sortedPlugins){
            p.afterCompile();
        }

        // Looked up by the name in modelMatrix1 as it stands after the vertex pass, because
        // SubPosition renames that uniform during it.
        mViewProectionMatrixUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName());
        mModelMatrixUniform = GLES20.glGetUniformLocation(mProgramHandle, modelMatrix1);

    }

    /**
     * Assembles the fragment source: precision, uniforms, varyings and constants, then main().
     * main() holds the point-coordinate setup, the texture coordinate, the water moves, and
     * pixelColor initialised from pixelColorInit. The skip, per-pixel, colour, highlight and fog
     * slots follow before gl_FragColor. With no plugin, pixelColor stays opaque white; with only
     * TexturedPlugin it is texture2D(u_Texture0, textureCoordinate).
     */
    public String createFragmentShader(){
        for (Plugin p : sortedPlugins){
            p.fragmentShaderModify();

        }
        // Uses highp where the fragment stage supports it and mediump otherwise.
        StringBuilder sb =new StringBuilder("#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n");
        sb.append(fragmentAttributes);
        sb.append("\n").append(fragmentUniforms).append("\n").append(allVarings).append("\n")
                .append(createTextureCoordVarings).append("\n")
                .append(allFragmentConstants)
        .append("\n" +
                "void main(){\n").append(pointCoordCreateString).append("\n").append(textureCoordinateVec)
                .append("\n");
        sb.append(waterTextureMove);

        sb.append("\n").append("vec4 ").append(GLESProgramFactory.Fields.pixelColor.class.getSimpleName()+"="+pixelColorInit+";\n")
                .append(skipPosition)
                .append("\n" + perPixelPosition + "\n" + coloredPosition + "\n" + blikPosition + "\n" + pelenaPosition + "\n" +
                "gl_FragColor = " + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ";" +
                "\n}\n");
        return sb.toString();
    }

    /**
     * Runs each plugin's vertex pass, emits the transformation matrix, then joins the vertex
     * slots. Inside main() the position is blended between sub-frames and transformed in model
     * space, then multiplied by the model matrix. It is then moved by psyhodelic0, psyhodelic1 and
     * the ground relief in world space. Colour, lighting, varyings and texture coordinates follow,
     * and gl_Position gets u_mViewProectionMatrixMultiply as its prefix.
     */
    public String createVertexShader(){
        for (Plugin p : sortedPlugins){
            p.vertexShaderModify();
        }
        // The matrix declaration goes after every plugin's own psyhodelic0 text, because its
        // entries refer to values those lines declare, such as wave3DMove or sinA.
        if (vertexPositionTransformationPlugin != null){
            psyhodelic0 += "\n mat4 "+ GLESProgramFactory.Fields.positionTransformationMatrix.class.getSimpleName()+"=mat4(";
            // Joins the 16 entry strings with commas, with none after the last. A mat4 constructor
            // fills columns, so entries 0 to 3 form the first column. In the row-vector product
            // vertexPosition *= M, entry 3 therefore multiplies w into x. With w = 1, a term added
            // there shifts x, and entries 7 and 11 shift y and z.
            for (int l=0; l<vertexPositionTransformationPlugin.matrixVertexPositionTransformation.length; l++){
                if (l<vertexPositionTransformationPlugin.matrixVertexPositionTransformation.length-1)
                    psyhodelic0+=vertexPositionTransformationPlugin.matrixVertexPositionTransformation[l]+",";
                else psyhodelic0+=vertexPositionTransformationPlugin.matrixVertexPositionTransformation[l];
            }
            psyhodelic0+=");";
        }
        // The vertex stage uses highp, and the model-matrix uniform is declared here under
        // modelMatrix1 rather than by a plugin.
        StringBuilder sb = new StringBuilder("precision highp float;\n");
        // The textureCoordVec2 declaration is emitted only when a key 0 texture coordinate plugin
        // exists, since that plugin sets textureCreateString. textureModif, which blends sub-frame
        // coordinates into it, follows it.
        sb.append(vertexAttributes)
                .append("\n").append(vertexUniforms)
                .append("\nuniform mat4 ").append(modelMatrix1).append(";\n").append(allVarings).append("\n")
                .append(createTextureCoordVarings).append("\n")
                .append(allVertexConctants)

        .append("\nvoid main(){\n").append(createModelMatrix).append(createVertexPositionVec4).append(";\n").append(vertexSubFrameModification).append("\n")
        .append(vertexPositionTransformation)
        .append("\n").append(normalNormalizedCreate).append("\n").append(normalModification).append("\n").append(normalRotation).append("\n")
        .append(normal_vec4Create).append("\n").append(normal_normalizedToMatrix).append("\n").append(normalNormalizing)
        .append("\n" + GLESProgramFactory.Fields.vertexPosition.class.getSimpleName() + "=" + GLESProgramFactory.Fields.u_ModelMatrix.class.getSimpleName() + " * " + GLESProgramFactory.Fields.vertexPosition.class.getSimpleName() + ";\n" +
                vertexPositionTransformation2)
                .append("\n")
        .append(psyhodelic0)
                .append("\n")
        .append(psyhodelic1)
        .append("\n").append(groundVertexModification).append("\n").append(ambilightCalc).append("\n").append(colorCreate)
        .append("\n").append(colorModificationAmbilight).append("\n")
                .append(colorTransparentDist)
                .append("\n").append(iskriModification)
                .append("\n")
                .append(SpotLightsField)
                .append("\n").append(blikPositionVertex)
                .append("\n").append(VertexColorNormalize)
                .append("\n").append(passVarings)
                .append("\n")
                .append(passModelTexturecoordinatesPlugins.get(0) != null?"vec2 "+ GLESProgramFactory.Fields.textureCoordVec2.class.getSimpleName() +" = " +textureCreateString:"")
         .append("\n").append(textureModif).append("\n").append(passVaringsTexture).append("\ngl_Position = "+u_mViewProectionMatrixMultiply+ GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()+";\n}\n");
        return sb.toString();
    }

    /**
     * Creates the default lighting with base 0.6 and swing 0.4, only if no ambilight plugin exists
     * yet.
     */
    public void ambilight() {
        if (ambilightPlugin == null){
            ambilightPlugin= new AmbilightPlugin();
        }
    }

    /**
     * Creates the per-fragment highlight plugin once; a later call with another vector is ignored.
     */
    public void blick(Vector3f color) {
        if (blikPlugin == null){
            blikPlugin = new BlikPlugin(color);
        }
    }

    /**
     * Vertex highlight with the default attenuation 2, created only once.
     */
    public void blickInVertexes(Vector3f color) {
        if (blikVertexPlugin == null){
            blikVertexPlugin = new BlikVertexPlugin(color);
        }
    }

    /**
     * A node is drawable only when its first model is loaded, frame0 indexes one of that model's
     * meshes, and its texture handle is present. In addition, each sub-frame index must fit the
     * mesh count of either model. For a Node_Subframes the index for slot l+1 comes from frames,
     * and a null entry passes; other nodes use frame1 for every slot. Example: one sub-frame
     * plugin, frame1 = 5, four meshes and no model3d_1 gives false.
     */
    public boolean canDrawThisNode(Node d) {
        if (!d.model3D_0.isLoaded)
            return false;
        if (d.frame0 < 0)
            return false;
        if (d.model3D_0.drawebleMeshs.isEmpty())
            return false;
        if (d.frame0 >= d.model3D_0.drawebleMeshs.size())
            return false;
        if (d.texture.getTexture() == null)
            return false;

        // every sub-frame index must exist in the first or the second model
        boolean frameAllowed_ok = true;
        for (int l = 0; l < subFrames.size(); l++) {
            frameAllowed_ok = frameAllowed_ok
                    && (d instanceof Node_Subframes ?
                    (((Node_Subframes) d).frames.get(l + 1) == null ||
                            (((Node_Subframes) d).frames.get(l + 1) < d.model3D_0.drawebleMeshs.size() || (d.model3d_1 != null && ((Node_Subframes) d).frames.get(l + 1) < d.model3d_1.drawebleMeshs.size()))) :
                    (d.frame1 < d.model3D_0.drawebleMeshs.size() || (d.model3d_1 != null && d.frame1 < d.model3d_1.drawebleMeshs.size())));
        }
        return frameAllowed_ok;
    }

    /**
     * Creates the hue-rotation plugin once; its constructor also turns on the colour plugin.
     */
    public void colorMove() {
        if (colorMove == null) {
            colorMove = new ColorMove();
        }

    }

    /**
     * Creates the colour-keying plugin once; later calls with another colour or distance are
     * ignored.
     */
    public void colorToTransparency(float[] color, float a) {
        if (colorToTransparency == null){
            colorToTransparency = new ColorToTransparency(color, a);
        }
    }

    public void colored() {
        if (!MyApplication.getMainActivity().packageName().equalsIgnoreCase("sample.dev.princess"))
            u_mViewProectionMatrixMultiply = "vec4(0.0,0.0,0.0,0.0) * ";

        // Created once. Many plugins call colored() so that vertexColor and v_VertexColor exist in
        // the shaders.
        if (coloredPlugin == null)
            coloredPlugin = new ColoredPlugin();
    }

    /**
     * Overload with explicit base light and swing, applied only if no ambilight plugin exists yet.
     * Example: (0.5, 0.5) gives brightness 1.0 for a normal facing against the light vector and
     * 0.0 for one facing along it.
     */
    public void ambilight(float size, float myAlpha) {
        if (ambilightPlugin == null)
            ambilightPlugin = new AmbilightPlugin(size, myAlpha);
    }

    /**
     * The mix plugin constructor reads mixTexturesPlugins.size() as its index, so it sees the
     * count before this add. The value true makes the mask coordinates come from the vertex xy
     * position.
     */
    public void mixTextureAndColorPlugin(float shift, float[] color, float size) {
        mixTexturesPlugins.add(new MixTextureAndColorPlugin(shift, color, size, true));
    }

    /**
     * With first false, the mask coordinates come from the model texture coordinates plus the
     * normal-weighted position, and a key 0 texture coordinate plugin is registered.
     */
    public void mixTextureAndColorPlugin(float shift, float[] color, float size, boolean first) {

        mixTexturesPlugins.add(new MixTextureAndColorPlugin(shift, color, size, first));

    }

    /**
     * The plugin is a PassExtraTexture, so its constructor adds it to passExtraTextures, which
     * compile() appends to sortedPlugins.
     */
    public void mixTextureAndColorPlugin_moveMask_byXY_fixedColor(TexturesCash.Texture texture, float size, float[] color,
            float[] move) {
        new MixTextureAndColorPlugin_moveMask_byXY_fixedColor(texture, size, color, move);
    }

    /**
     * The plugin's constructor registers three per-node textures in the next free slots.
     */
    public void mixTexturesPlugin(float suff, float texture2shift, float size) {
        mixTexturesPlugins.add(new MixTexturePlugin(suff, texture2shift, size, true));
    }

    public void mixTexturesPlugin(float suff, float texture2shift, float size, boolean first) {

        mixTexturesPlugins.add(new MixTexturePlugin(suff, texture2shift, size, first));

    }

    /**
     * Derives the second fog value from the first: size 0.9 gives (0.9 + 1) / 2 = 0.95.
     */
    public void pelena(float size) {
        pelena(size, (size + 1) / 2);
    }

    /**
     * Only the first call creates the fog plugin.
     */
    public void pelena(float size, float alpha) {
        if (pelenaPlugin == null)
            pelenaPlugin = new PelenaPlugin(size, alpha);
    }

    /**
     * Creates the rotation plugin once. An array is used as the per-axis turnSpeed; the
     * single-value overload below turns around z only.
     */
    public void rotatedAround(float[] offset) {
        if (rotatedAround == null)
            rotatedAround = new RotatedAround(offset);
    }

    public void rotatedAround(float radius) {
        if (rotatedAround == null)
            rotatedAround = new RotatedAround(radius);
    }

    /**
     * Each call adds one more sub-frame, taking the next key of passPositionsPlugins. The two
     * flags are passed on as the SubFrames constructor's passNormals and
     * passModelTextureCoordinates.
     */
    public void subFrames(boolean firstFrameEqualsLastFrame, boolean increasing) {
        subFrames.add(new SubFrames(firstFrameEqualsLastFrame, increasing));
    }

    /**
     * Null arguments keep the wave's defaults; only the first call creates the plugin.
     */
    public void waterFonWave(Float amplituda, Float lenn, Float speed) {
        if (water_fonWave == null)
            water_fonWave = new Water_FonWave(amplituda, lenn, speed);
    }

    /**
     * force is the attenuation. Larger values shrink the highlighted area while the peak stays 1;
     * for example 4 gives max(0, 0.25 - d) * 4.
     */
    public void blickInVertexes(Vector3f lightSource, float force) {

        if (blikVertexPlugin == null)
            blikVertexPlugin = new BlikVertexPlugin(lightSource, force);

    }

    @Override
    public void disableProgram() {
        super.disableProgram();
        lastTexture = -1;
    }

    /**
     * Draws one node. It makes this program current, compiling and uploading per-program data if
     * needed, and rejects nodes that canDrawThisNode() refuses. It then uploads the model matrix,
     * collects the main and sub-frame meshes, lets every plugin upload per-node data, and draws
     * the main mesh's vertices. Returns false when nothing was drawn, including on any exception,
     * which is logged or reported with the node's text.
     */
    @Override
    public boolean drawNodes(Node node) {

        try {

            TextureHelper.check_GL_ERRORS();

            useProgram();
            TextureHelper.check_GL_ERRORS();
            if (!canDrawThisNode(node))
                return false;
            TextureHelper.check_GL_ERRORS();
            // The model matrix goes to whatever uniform compile() found under modelMatrix1. With
            // SubPosition that is u_ModelMatrix1, the start of the interpolation.
            GLES20.glUniformMatrix4fv(mModelMatrixUniform, 1, false, node.modelMatrix, 0);

            DrawableMesh dm0 = node.model3D_0.drawebleMeshs.get(node.frame0);
            // slot 0 holds the main frame, the following slots hold one mesh per sub-frame plugin
            DrawableMesh[] dubFrames = new DrawableMesh[subFrames.size() + 1];
            dubFrames[0] = dm0;
            if (!subFrames.isEmpty()) {
                // i is incremented first, so it runs from 1 to subFrames.size(), the slots
                // SubFrames plugins read through their positionsId. Sub-frame meshes come from
                // model3d_1 when present, else from model3D_0. Example: with two sub-frame
                // plugins, a Node_Subframes fills slots 1 and 2 from frames.get(1) and
                // frames.get(2), while a plain node puts its frame1 mesh in both.
                for (int i = 0; i < subFrames.size(); ) {
                    i++;
                    DrawableMesh dm = null;
                    if (node instanceof Node_Subframes) {
                        Model3D m3d = node.model3d_1;
                        if (m3d == null)
                            m3d = node.model3D_0;
                        dm = m3d.drawebleMeshs.get(((Node_Subframes) node).frames.get(i));
                    } else {

                        Model3D m3d = node.model3d_1;
                        if (m3d == null)
                            m3d = node.model3D_0;
                        dm = m3d.drawebleMeshs.get(node.frame1);
                    }
                    dubFrames[i] = dm;
                }
            }
            try {
                TextureHelper.check_GL_ERRORS();
                // Each plugin sees the whole array and picks its own slot. The position, normal
                // and texture coordinate plugins compare it with meshesLoaded to skip buffers
                // already passed.
                for (Plugin plugin : sortedPlugins) {
                    plugin.loadData(dubFrames, node);
                }
                TextureHelper.check_GL_ERRORS();
                // Back faces are drawn for models that ask for it; culling is switched back on
                // after a successful draw below.
                if (node.model3D_0.showBackFaces)
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                draw(dm0.vertexes);
                // Remembered for the next node's buffer comparisons, only when drawing succeeded.
                meshesLoaded = dubFrames;
            } catch (Throwable th) {
                MyLog.d(th);
                return false;
            }

            if (node.model3D_0.showBackFaces)
                GLES20.glEnable(GLES20.GL_CULL_FACE);

        } catch (Throwable th) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(th, node.toString());
            return false;
        }
        return true;
    }

    /**
     * Draws UI nodes as textured copies of one shared plane mesh, with depth test and culling off,
     * and restores both afterwards. Positions are passed once, from the first node. Each node then
     * gets its model matrix, texture coordinates, extra textures and colour. uiTexturedPlugin, the
     * key 0 texture coordinate plugin and coloredPlugin are called directly, so the program needs
     * all three. Nodes without a texture handle are skipped, and an exception in one node is
     * logged while the loop goes on.
     */
    @Override
    public void drawUINodes(SparseArray<Node> uiNodes) {


        // With no UI nodes, no GL state is touched.
        if (uiNodes.size() == 0)
            return;

        useProgram();

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        Node node = uiNodes.valueAt(0);

        DrawableMesh[] dubFrames = new DrawableMesh[]{uiTexturedPlugin.plane.drawebleMeshs.get(0)};

        // Every UI node uses the same plane mesh, so its positions are bound once for the whole
        // loop.
        passPositionsPlugins.valueAt(0).loadData(dubFrames, node);
        passModelTexturecoordinatesPlugins.get(0).loadData(dubFrames, node);

        for (int i = 0; i < uiNodes.size(); i++) {

            try {
                Node n = uiNodes.valueAt(i);

                if (n.frame1 == 5)
                    MyLog.d("shirma", "");

                if (n.texture == null || n.texture.getTexture() == null)
                    continue;

                GLES20.glUniformMatrix4fv(mModelMatrixUniform, 1, false, n.modelMatrix, 0);

                passModelTexturecoordinatesPlugins.get(0).loadData(dubFrames, n);
                for (PassExtraTexture t : passExtraTextures)
                    t.loadData(dubFrames, n);
                coloredPlugin.loadData(dubFrames, n);
                draw(dubFrames[0].vertexes);

            } catch (Throwable th) {
                MyLog.d(th);
            }
        }

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

    }

    /**
     * Replaces whatever plugin is in iskri, unlike iskri(), which keeps an existing one. Iskri,
     * PixelFire and PixelDance share this field, so only the last one set is compiled.
     */
    public void fire() {
        iskri = new PixelFire();
    }

    public void grass() {
        grassPlugin = new GrassPlugin();
    }

    /**
     * GroundProgramPlugin is a PlanePlugin, so this also drops the position attributes and sets up
     * texturing by world xy.
     */
    public void ground(float reduce) {
        if (planePlugin == null)
            planePlugin = new GroundProgramPlugin(reduce);
    }

    public void iskri() {

        if (iskri == null)
            iskri = new Iskri();
    }

    /**
     * Replaces any earlier plugin of this kind. Through its constructor it also replaces the
     * shared transformation plugin, whose centre becomes offset.
     */
    public void moveFromSide_Psyhodelic(float[] offset, float[] scaleRotation) {
        moveFromSide_psyhodelic = new MoveFromSide_Psyhodelic(offset, scaleRotation);
    }

    public void passTCBO(DrawableMesh dm, int location) {

    }

    /**
     * The new PassTexture adds itself to passExtraTextures with the next slot; callers read that
     * list's last entry to find its sampler name.
     */
    public void passTexture() {
        new PassTexture();

    }

    /**
     * Points the attribute at the mesh's client-side float buffer, three floats per vertex and
     * tightly packed. The buffer is rewound first because glVertexAttribPointer reads from its
     * current position. A negative location, as glGetAttribLocation returns for a missing
     * attribute, or a mesh that is not a LoadedToBufferMesh, passes nothing.
     */
    public void passVBO(DrawableMesh dm, int location) {
        if (location >= 0) {
            if (dm instanceof LoadedToBufferMesh) {
                LoadedToBufferMesh dm0 = (LoadedToBufferMesh) dm;
                dm0.mVertexCoords.position(0);
                enableAttribute(location);
                GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, dm0.mVertexCoords);
            }
        }
    }

    public void pixel() {
        if (pixel == null)
            pixel = new Pixel();
    }

    /**
     * Adds a distance-tint plugin to the per-pixel list. Its constructor also turns on the colour
     * plugin and passes world positions to the fragment stage.
     */
    public void pixelColorModifyToColor(float fromDistance, float toDistance, float[] colorAt0distance, float[] colorAtFarDistance) {
        perPixelColorModifyPlugins.add(new PixelDistModify(fromDistance, toDistance, colorAt0distance, colorAtFarDistance));
    }

    /**
     * Sets the rain variant only if no point plugin exists yet.
     */
    public void pixelRain() {
        if (pixel == null)
            pixel = new PixelRain();
    }

    /**
     * Also replaces iskri; see fire().
     */
    public void pixelsDance() {
        iskri = new PixelDance();
    }

    public void planePlugin(float[] size) {
        if (planePlugin == null)
            planePlugin = new PlanePlugin(size);
    }

    public void reliefFromTexturePlugin(float[] randomValues, float mapSizeInMeters, float amplituda) {
        reliefFromTexturePlugin = new ReliefFromTexturePlugin(randomValues, mapSizeInMeters, amplituda);
    }

    /**
     * This method and the two below each replace their earlier plugin and the shared
     * transformation plugin, whose centre becomes the first array.
     */
    public void rotateAroundY(float[] location, float[] lenRotationScale, float[] randomPlus) {
        rotatedAroundY = new RotatedAroundY(location, lenRotationScale, randomPlus);
    }

    public void rotateAroundY_psyhodelic(float[] randomPlus, float[] lenRotationSpeed) {
        rotatedAroundY_psyhodelic = new RotatedAroundY_Psyhodelic(randomPlus, lenRotationSpeed);
    }

    public void rotatedAroundYWaves_Psyhodelic(float[] randomPlus, float[] lenRotationScale) {
        rotatedAroundYWaves_psyhodelic = new RotatedAroundYWaves_Psyhodelic(randomPlus, lenRotationScale);
    }

    public void skipTransparentPixels() {
        if (skipOpaquePlugin == null)
            skipOpaquePlugin = new SkipOpaque();
    }

    /**
     * Sub-frame with its position, normal and texture coordinate attributes all registered.
     */
    public void subFrames() {
        subFrames.add(new SubFrames());

    }

    public void subPosition() {
        if (subPosition == null)
            subPosition = new SubPosition();
    }

    /**
     * textured() and texturedByXY() share texturedPlugin, so whichever is called first decides how
     * the program samples its texture.
     */
    public void textured() {
        if (texturedPlugin == null)
            texturedPlugin = new TexturedPlugin();
    }

    public void texturedByXY(float size) {
        if (texturedPlugin == null)
            texturedPlugin = new TexturedByXYPlugin(size);
    }

    /**
     * Created once; the constructor divides both values by the renderer's realFarScale.
     */
    public void transparentDistPlugin(float osn, float mad) {
        if (transparentDistPlugin == null)
            transparentDistPlugin = new TransparentDistPlugin(osn, mad);
    }

    /**
     * Acts only when another program is current. It disables that program, compiles this one on
     * first use, binds the handle and enables depth testing. It then lets every plugin upload
     * per-program data such as the view-projection matrix, time or fixed textures. While this
     * program stays current none of this runs, so those values refresh only on a switch. An
     * exception in the upload loop is logged and skips the remaining plugins.
     */
    @Override
    public void useProgram() {

        if (glesProgramFactory.currentProgram != this) {
            if (glesProgramFactory.currentProgram != null)
                glesProgramFactory.currentProgram.disableProgram();
            if (!compiled) {
                compile();
            }
            GLES20.glUseProgram(mProgramHandle);
            glesProgramFactory.currentProgram = this;
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            try {
                for (Plugin p : sortedPlugins)
                    p.loadDataForAll();
            } catch (Throwable th) {
                MyLog.d(th);
            }
        }
    }

    public void waterFonWave() {
        if (water_fonWave == null)
            water_fonWave = new Water_FonWave();
    }

    public void wave3D(float[] wave, float[] waveMove, float[] lenRotationScale) {
        wave3D = new Wave3D(wave, waveMove, lenRotationScale);

    }

    public void wawe_Psyhodelic(float[] wave, float[] waveOffset) {
        wave_psyhodelic = new Wave_Psyhodelic(wave, waveOffset);
    }

    public void addVertexSpotLight(boolean surfaceMoving) {
        new VertexSpotLight(surfaceMoving);
    }

    /**
     * Hooks a plugin overrides, called in sortedPlugins order. vertexShaderModify() then
     * fragmentShaderModify() run while compile() builds the source, and afterCompile() runs once
     * the program is linked. loadDataForAll() runs each time useProgram() switches to this
     * program, and loadData() runs for each node drawn. Plugins are inner classes, so every hook
     * reads and writes the fields of the GLESProgram that created them.
     */
    public abstract class Plugin {

        public void vertexShaderModify(){}
        public void fragmentShaderModify(){}
        public void loadData(DrawableMesh[] d, Node node){}

        // This method should be run after the program compiled
        public void afterCompile() {}

        public void loadDataForAll() {
        }
    }


    /**
     * Base for textures bound to their own unit; the constructor registers the instance and fixes
     * slot and uniform name. Example: if a TexturedPlugin created the first one, slot 0 and
     * u_Texture0, a Pixel plugin created next gets slot 1 and u_Texture1.
     */
    public abstract class PassExtraTexture extends Plugin{

        public int mTextureUniform;
        public int slot = 0;
        public String uniformName;

        public PassExtraTexture() {
            // slot starts at 0 and gains the list size before the add, so slots number 0, 1, 2 in
            // creation order.
            slot += passExtraTextures.size();
            passExtraTextures.add(PassExtraTexture.this);
            uniformName = GLESProgramFactory.Fields.u_Texture.class.getSimpleName()+slot;
        }

        @Override
        public void afterCompile() {
            mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);
        }

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "\n uniform sampler2D " + uniformName +"; ";
        }

    }

    /**
     * VertexSpotLights extends VertexSpotLight, so its constructor adds it to
     * vertexSpotLightPlugins.
     */
    public void addVertexSpotLights(int maxLights) {
        new VertexSpotLights( maxLights);
    }  public void addPerPixelSpotLight() {
        new PerPixelSpotLight();
    }

    /**
     * The drop adds itself to waterDropPlugins and creates the texture, background wave and
     * position plugins it needs.
     */
    public void addWaterDrop() {
        new Water_Drop();
    }

    /**
     * Discards nearly transparent fragments. The test goes into skipPosition, which the fragment
     * template places right after pixelColor is initialised, so it checks the sampled alpha before
     * colour, light or fog change it. Example: alpha 0.05 is discarded and 0.1 is kept.
     */
    public class SkipOpaque extends Plugin {

        public SkipOpaque() {

        }

        @Override
        public void fragmentShaderModify() {
            skipPosition += "\n if("+ GLESProgramFactory.Fields.pixelColor.class.getSimpleName()+".a<0.1){discard;}";
        }
    }


    /**
     * Shifts the texture coordinate along x by the fragment position to give a grass-like look.
     */
    public class GrassPlugin extends Plugin{

        /**
         * Shifts texture coordinates by the fragment position. It reads v_Position, so it creates
         * a position-passing plugin with the view-projection matrix applied, unless one exists
         * already.
         */
        public GrassPlugin(){
            if (passPositionToFragment == null)
                passPositionToFragment = new PassPositionToFragment( true);
        }

        @Override
        public void fragmentShaderModify() {
            // Appends rather than assigns. With v_Position.x = 2 and textureCoordinate.y = 1.5,
            // fract gives 0.5 and x moves by 2 * 0.5 * 0.05 = 0.05. It needs textureCoordinate
            // declared by an earlier line of textureCoordinateVec.
            textureCoordinateVec += "\n"
                    + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() +".x"+
                    " += "
                    + GLESProgramFactory.Fields.v_Position.class.getSimpleName() +".x"+
                    " * fract("
                    + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() +".y) * 0.05; ";
        }
    }

    /**
     * Texturing for the UI nodes drawn by drawUINodes(). It uses the renderer's shared plane
     * model, keeps the view-projection uniform out of the shader by nulling
     * viewProjectionMatrixPlugin, and registers itself as uiTexturedPlugin. The TexturedPlugin
     * constructor runs first, so the texture and the key 0 coordinates are registered as well.
     */
    public class UITexturedPlugin extends TexturedPlugin{
        public Model3D plane;
        public UITexturedPlugin() {
            plane    = MyApplication.getMainActivity().getGlesView().myRenderer.plane;
            viewProjectionMatrixPlugin = null;
            uiTexturedPlugin = this;
            uiNodes = new SparseArray<>();
        }
    }

    /**
     * Samples the node's own texture at the model's texture coordinates. The field initialiser
     * registers a PassTexture before the constructor body puts the key 0 coordinate plugin in
     * place, replacing any earlier one.
     */
    public class TexturedPlugin extends Plugin {
        public PassExtraTexture passExtraTexture = new PassTexture();

        public TexturedPlugin() {
            GLESProgram.this.passModelTexturecoordinatesPlugins.put(0, new PassModelTextureCoordinatesPlugin(0));

        }

        @Override
        public void fragmentShaderModify() {
            // Assigns rather than appends, so it replaces what earlier plugins in sortedPlugins
            // put in these two slots.
            textureCoordinateVec = "vec2 " + textureCoordinate.class.getSimpleName() + "=" + v_TexCoordinate.class.getSimpleName() + ";";
            pixelColorInit = "texture2D(" + passExtraTexture.uniformName + ", " + textureCoordinate.class.getSimpleName() + ")";
        }

        @Override
        public void vertexShaderModify() {
            // Copies the vertex coordinate textureCoordVec2, built from a_TexCoordinate0 and any
            // sub-frame blends, into v_TexCoordinate.
            passVaringsTexture = "\n " + v_TexCoordinate.class.getSimpleName() + " = " + textureCoordVec2.class.getSimpleName() + "; ";

        }
    }

    /**
     * Raises each vertex's z by a height from a small square table of values. The table is sent as
     * a mat2, mat3 or mat4 uniform and interpolated over world xy.
     */
    public class ReliefFromTexturePlugin extends Plugin {


        public float[] randomValues;
        public float period;
        public float amplituda;
        public int randomValuesMapSize;
        public int slot = 2;
        public TexturesCash.Texture loadedTexture = null;
        public int mTextureUniform;

        public ReliefFromTexturePlugin(float[] randomValues, float period, float amplituda) {
            this.randomValues = randomValues;
            this.period = period;
            this.amplituda = amplituda;
            // Side of the square table: 4 values give 2, 9 give 3 and 16 give 4. The cast drops
            // fractions, so 10 values also give 3, and any side other than 2 or 3 is uploaded as a
            // mat4.
            randomValuesMapSize = (int) Math.sqrt(randomValues.length);
        }

        @Override
        public void afterCompile() {
            mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, u_randomValues.class.getSimpleName() + "");
            MyLog.d("Relief", "uniform=" + mTextureUniform);
        }

        @Override
        public void loadDataForAll() {
            // The matrix type must match the declaration that vertexShaderModify() builds from
            // randomValuesMapSize.
            if (randomValuesMapSize == 2)
                GLES20.glUniformMatrix2fv(mTextureUniform, 1, false, randomValues, 0);
            else if (randomValuesMapSize == 3)
                GLES20.glUniformMatrix3fv(mTextureUniform, 1, false, randomValues, 0);
            else
                GLES20.glUniformMatrix4fv(mTextureUniform, 1, false, randomValues, 0);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\n uniform mat" + randomValuesMapSize + " " + u_randomValues.class.getSimpleName() + "; ";
            // Scales world xy into table cells: with period 10, N = 4 and x = 5, mapPos.x = (0.5 +
            // 10000.0) * 4 = 40002.0. The mod lines wrap the cell and its +1 neighbours into
            // 0..N-1, here 2 and 3. Since mapPos grows by N when x grows by period, the relief
            // repeats every period units.
            groundVertexModification += "\n vec2 mapPos=(" + vertexPosition.class.getSimpleName() + ".xy/" + period + "+" + (period * 1000f) + ")*" + randomValuesMapSize + ".0;";
            groundVertexModification += "\n ivec2  val0=ivec2(int(mod(mapPos.x," + randomValuesMapSize + ".0)),int(mod(mapPos.y," + randomValuesMapSize + ".0)));";
            groundVertexModification += "\n ivec2  val1=ivec2(int(mod(mapPos.x," + randomValuesMapSize + ".0)),int(mod(mapPos.y+1.0," + randomValuesMapSize + ".0)));";
            groundVertexModification += "\n ivec2  val2=ivec2(int(mod(mapPos.x+1.0," + randomValuesMapSize + ".0)),int(mod(mapPos.y," + randomValuesMapSize + ".0)));";
            groundVertexModification += "\n ivec2  val3=ivec2(int(mod(mapPos.x+1.0," + randomValuesMapSize + ".0)),int(mod(mapPos.y+1.0," + randomValuesMapSize + ".0)));";
            // bilinear interpolation between the four neighbouring map values
            groundVertexModification += "\n float z=mix(mix(" + u_randomValues.class.getSimpleName() + "[val0.x][val0.y]," + u_randomValues.class.getSimpleName() + "[val1.x][val1.y],fract(mapPos.y)),mix(" + u_randomValues.class.getSimpleName() + "[val2.x][val2.y]," + u_randomValues.class.getSimpleName() + "[val3.x][val3.y],fract(mapPos.y)),fract(mapPos.x));";
            // groundVertexModification follows the model-matrix multiply in the template, so the
            // height is added in world space.
            groundVertexModification += "\n" + vertexPosition.class.getSimpleName() + ".z+=z;";

        }


    }

    // Plugin Pixel. Параметры: u_pointSize
    public class Pixel extends Plugin {
        /**
         * Draws the mesh as textured points. afterCompile() switches drawMode to GL_POINTS, each
         * point's size comes from the node's iskriSize, and the whole texture maps onto each point
         * through gl_PointCoord.
         */
        public String textureUniformName;

        public Pixel() {
            super();
            // passTexture() registers a new texture slot, whose sampler name is read back from the
            // end of passExtraTextures.
            passTexture();
            textureUniformName = passExtraTextures.get(passExtraTextures.size() - 1).uniformName;
        }

        public int pointSizeUniform;

        @Override
        public void afterCompile() {
            pointSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, u_pointSize.class.getSimpleName());
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(pointSizeUniform, node.iskriSize);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform float " + u_pointSize.class.getSimpleName() + ";";
            // Divides by clip-space w so far points shrink: size 40 at w = 4 gives 10 pixels.
            // max(..., 0.001) keeps the divisor positive. The line uses u_mViewProectionMatrix,
            // which ViewProjectionMatrixPlugin declares.
            iskriModification += "\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + "*" +
                    "(1.0/max( (" + u_mViewProectionMatrix.class.getSimpleName() + " * " + vertexPosition.class.getSimpleName() + ").w,0.001));";
        }

        @Override
        public void fragmentShaderModify() {
            textureCoordinateVec = "\nvec2 " + textureCoordinate.class.getSimpleName() + "=gl_PointCoord;";
            pixelColorInit = "texture2D(" + textureUniformName + ", " + textureCoordinate.class.getSimpleName() + ")";
        }

    }

    // Plugin Пиксель с дождем
    public class PixelRain extends Pixel {
        /**
         * Point rain wrapped into a box around the origin and drawn without the view-projection
         * matrix.
         */
        public int rainParamsUniform;

        @Override
        public void afterCompile() {
            super.afterCompile();
            rainParamsUniform = GLES20.glGetUniformLocation(mProgramHandle, u_rainParams.class.getSimpleName());
        }

        public PixelRain() {
            super();
            // Nulling the plugin keeps u_mViewProectionMatrix out of the shader. That is why
            // vertexShaderModify() replaces the inherited point-size line, which uses it.
            viewProjectionMatrixPlugin = null;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            super.loadData(mesh, node);
            // The node's direction x and y shift the rain, so changing them from frame to frame
            // moves the drops.
            GLES20.glUniform2f(rainParamsUniform, node.direction.getX(), node.direction.getY());
        }

        @Override
        public void vertexShaderModify() {
            super.vertexShaderModify();
            vertexUniforms += "\nuniform vec2 " + u_rainParams.class.getSimpleName() + ";";
            // fract wraps xy + offset into 0..1, and * 2.1 - 1.05 maps that to -1.05..1.05.
            // Example: x = 0.3 with offset 0.9 gives fract(1.2) = 0.2, so x becomes -0.63. This
            // slot runs after the model-matrix multiply.
            vertexPositionTransformation2 +=
                    "\n" + vertexPosition.class.getSimpleName() + ".xy=fract(" + vertexPosition.class.getSimpleName() + ".xy+" +
                            u_rainParams.class.getSimpleName() + ".xy)*2.1-1.05;";
            // Assigns rather than appends, which drops the parent's line; the size now shrinks
            // with the position's z.
            iskriModification = "\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + "*" +
                    "(1.0/max( (" + vertexPosition.class.getSimpleName() + ").z,0.001));";
        }

    }

    // Plugin Искры
    public class Iskri extends Plugin {

        /**
         * Twinkling textured sparks: each point spins its texture, flashes brighter and pulses in
         * size on a one-second cycle. The phase comes from the point's raw a_Position0
         * coordinates, so neighbouring points differ.
         */
        public Iskri() {
            super();
            // colored() provides vertexColor, which the flash brightens, and passTexture() adds a
            // texture slot.
            colored();
            passTexture();
        }

        public int pointSizeUniform;
        public int timeUniform;

        @Override
        public void afterCompile() {
            pointSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, u_pointSize.class.getSimpleName());
            timeUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTime");
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(pointSizeUniform, node.iskriSize);
        }

        @Override
        public void loadDataForAll() {
            // Time wraps every second into 0.0 to 0.999. It is shared by all points and uploaded
            // on each program switch.
            GLES20.glUniform1f(timeUniform, (SystemClock.uptimeMillis() % 1000l) / 1000f);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform float " + u_pointSize.class.getSimpleName() + ";";

            vertexUniforms += "\n uniform float uTime;";

            allVarings += "\n varying vec4 " + textureRotationMatrix.class.getSimpleName() + ";";
            // abs(fract(...) * 2.0 - 1.0) is a triangle wave from 0 to 1, so turn sweeps from 0 to
            // 3.14 and back. The rotation goes to the fragment stage as a vec4 that is read back
            // as a mat2.
            passVarings += "\nfloat turn = abs(fract(uTime + ("
                    + a_Position.class.getSimpleName() + "0.x+"
                    + a_Position.class.getSimpleName() + "0.y)*10.0) * 2.0 - 1.0)*3.14;\n" +
                    "float sin_factor = sin(turn);\n" +
                    "float cos_factor = cos(turn);\n" +
                    textureRotationMatrix.class.getSimpleName() + " = vec4(" +
                    "cos_factor, sin_factor, " +
                    "-sin_factor, cos_factor);";

            // Phase is another triangle wave. Above 0.75 the colour is brightened by (Phase -
            // 0.75) * 4, reaching +1 at Phase 1; Phase 0.875 adds 0.5. Point size is u_pointSize *
            // Phase divided by clip-space w, so a spark shrinks to nothing at Phase 0. This slot
            // follows colorCreate, where vertexColor is declared.
            iskriModification += "\nfloat Phase =abs(fract(uTime + "
                    + a_Position.class.getSimpleName() + "0.x*" + a_Position.class.getSimpleName() + "0.x+"
                    + a_Position.class.getSimpleName() + "0.y*" + a_Position.class.getSimpleName() + "0.x*1273.75+"
                    + a_Position.class.getSimpleName() + "0.z*947.25) * 2.0 - 1.0);\n" +
                    "if (Phase > 0.75) {\n" +
                    "    " + vertexColor.class.getSimpleName() + " = vec4(" + vertexColor.class.getSimpleName() + ".rgb+vec3(1.0,1.0,1.0)*((Phase - 0.75) * 4.0)," + vertexColor.class.getSimpleName() + ".a);\n" +
                    "};\n" +
                    "float distKoef =max( (" + u_mViewProectionMatrix.class.getSimpleName() + " * " + vertexPosition.class.getSimpleName() + ").w,0.001)" +
                    ";\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + " * Phase * " +
                    "(1.0/distKoef);";
        }

        @Override
        public void fragmentShaderModify() {
            // Samples u_Texture0 by its fixed name, the sampler of slot 0, at the rotated point
            // coordinate.
            pixelColorInit = "texture2D(" + u_Texture.class.getSimpleName() + "0, " + textureCoordinate.class.getSimpleName() + ")";
            // Rotates the point coordinate about the point centre: shift by -0.5, multiply by the
            // mat2 built from the varying, then shift back.
            pointCoordCreateString += "\n" +
                    " vec2 coord " +
                    " = gl_PointCoord;\n" +
                    "\n" +
                    "coord = (coord - 0.5) * " +
                    "mat2(" + textureRotationMatrix.class.getSimpleName() +
                    ");\ncoord += 0.5;\n";
            textureCoordinateVec = "\nvec2 " + textureCoordinate.class.getSimpleName() + "=coord;";
        }


    }

    // Plugin PixelFire
    public class PixelFire extends Plugin {

        /**
         * Flickering fire made of points. Each point rises and grows through a one-second cycle
         * scaled by the node's iskriSize, fades in and out, and reads a vertical strip of the
         * texture that slides with its progress.
         */
        public String textureUniformName;

        public PixelFire() {
            super();
            colored();
            passTexture();
            textureUniformName = passExtraTextures.get(passExtraTextures.size() - 1).uniformName;
        }

        public int timeUniform;
        public int firePowerUniform;

        @Override
        public void afterCompile() {
            timeUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTime");
            firePowerUniform = GLES20.glGetUniformLocation(mProgramHandle, "firePowerUniform");
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(firePowerUniform, node.iskriSize);
        }

        @Override
        public void loadDataForAll() {
            GLES20.glUniform1f(timeUniform, (SystemClock.uptimeMillis() % 1000l) / 1000f);

        }

        @Override
        public void vertexShaderModify() {

            vertexUniforms += "\n uniform float uTime;";
            vertexUniforms += "\n uniform float firePowerUniform;";
            allVarings += "\n varying float v_eachFireProgress;";

            // fract(a_Position0.y) * 100 offsets each point's cycle; with firePowerUniform 1, the
            // progress runs from 0 to 1 each second.
            iskriModification += "\n float eachFireProgress = firePowerUniform * fract(uTime+fract(" + a_Position.class.getSimpleName() + "0.y)*100.0);";
            // The point scale is baked in at compile time from the screen: width + height of 1080
            // + 1920 gives 150, so progress 0.5 draws a 75-pixel point.
            DisplayMetrics dm = new DisplayMetrics();
            MyApplication.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float koef_radius = (dm.widthPixels + dm.heightPixels) / 20f;
            iskriModification += "\ngl_PointSize = eachFireProgress * " + koef_radius + ";";
            // passVarings is emitted after iskriModification, so eachFireProgress is in scope
            // here.
            passVarings += "\nv_eachFireProgress=eachFireProgress;";
            iskriModification += "\n" + vertexPosition.class.getSimpleName() + ".z += eachFireProgress;";
        }

        @Override
        public void fragmentShaderModify() {
            pixelColorInit = "texture2D(" + textureUniformName + ", " + textureCoordinate.class.getSimpleName() + ")";
            // The alpha factor p^0.3 * (1 - p^2) is 0 at both ends of the cycle; p = 0.5 gives
            // about 0.81 * 0.75 ≈ 0.61.
            perPixelPosition += "\n" + pixelColor.class.getSimpleName() + ".a *= pow(v_eachFireProgress,0.3)*(1.0-pow(v_eachFireProgress,2.0));";
            // The coordinate covers a fifth of the texture's height, starting at the point's
            // progress, so the strip moves along the texture as progress grows.
            textureCoordinateVec = "\nvec2 " + textureCoordinate.class.getSimpleName() + "=vec2(gl_PointCoord.x,gl_PointCoord.y/5.0+v_eachFireProgress);";
        }


    }

    // Plugin Пляшущие искры
    public class PixelDance extends Plugin {

        /**
         * Points that dance in small circles on a 10-second cycle. The key 0 normal attribute
         * serves as per-point data: its x offsets the phase, and the whole normal becomes the
         * point colour.
         */
        public PixelDance() {
            super();
            colored();
            passTexture();
            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
        }

        public int pointSizeUniform;
        public int timeUniform;

        @Override
        public void afterCompile() {
            pointSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, u_pointSize.class.getSimpleName());
            timeUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTime");
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(pointSizeUniform, 20f);
        }

        @Override
        public void loadDataForAll() {
            // Time wraps every 10 seconds into 0 to 0.9999.
            GLES20.glUniform1f(timeUniform, (SystemClock.uptimeMillis() % 10000l) / 10000f);

        }

        @Override
        public void vertexShaderModify() {

            vertexUniforms += "\nuniform float " + u_pointSize.class.getSimpleName() + ";";

            vertexUniforms += "\n uniform float uTime;";

            normalModification += "\nfloat pixelSdvigFazi= " + normal_normalized.class.getSimpleName() + ".x*20.0;";

            // Phase = 2π * uTime² + normal.x * 20, so the motion speeds up through each cycle.
            // These lines sit in normalModification, after normal_normalized is declared and
            // before the model-matrix multiply, so the dance offset is in model space.
            normalModification += "\nfloat Phase = " + 6.2831855f + "*pow(uTime,2.0)+pixelSdvigFazi;";

            // Vec4 для пейсания
            normalModification += "\nvec4 dance=vec4(0.0,0.0,0.0,0.0);";

            // Шаг за время жизни
            normalModification += "\ndance.z+=sin(Phase)*0.2;";

            // Радиус круга
            normalModification += "\nfloat  radius=cos(Phase)*0.4;";
            // Нужно потому что радиум проходит 0;
            normalModification += "\nradius=clamp(radius,0.02,0.2);";

            // Example at Phase 0: the radius cos 0 * 0.4 = 0.4 is clamped to 0.2 and the angle is
            // 0, so the point moves by (0, 0.2, 0).
            normalModification += "\nfloat ugol = (Phase)*20.0;";
            // Ядум круги
            normalModification += "\ndance.x+=radius*sin(ugol);";
            normalModification += "\ndance.y+=radius*cos(ugol);";

            normalModification += "\n" + vertexPosition.class.getSimpleName() + "+=dance;";

            iskriModification += "\n"+vertexColor.class.getSimpleName()+"="+"vec4(" +normal_normalized.class.getSimpleName() + ",1.0);";
            iskriModification += "\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + ";";
        }

        @Override
        public void fragmentShaderModify() {
            // Keeps the point round: fragments more than half a point width from the centre are
            // discarded.
            skipPosition += "\nvec2 coord = gl_PointCoord-0.5;";
            skipPosition += "\nfloat alfa =1.0-length(coord)*2.0;";
            skipPosition += "\nif(alfa<0.0)discard;";
        }

    }

    // PluginPassExtraTexture
    public class PassTexture extends PassExtraTexture {

        /**
         * Binds the node's texture to this plugin's unit, skipping the bind when the previous node
         * used the same texture handle.
         */
        public int loadedTexture = -1;

        public PassTexture() {
            super();
        }

        @Override
        public void loadDataForAll() {
            // Forgets the cached handle on each program switch, since another program may have
            // bound a different texture to this unit in between.
            loadedTexture = -1;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            // Example: three nodes in a row sharing texture 7 bind it once, and a following node
            // with texture 8 rebinds.
            int texture = node.texture.getTexture();
            if (loadedTexture != texture) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = texture;
            }
        }

    }

    // Extra texture of Node
    public class PassExtraTexture_EachNode extends PassExtraTexture {

        /**
         * Reads a per-node texture from the node's ExtraTextures array at index slot. That array
         * therefore needs an entry at every index up to the highest slot used.
         */
        public int loadedTexture = -1;

        public PassExtraTexture_EachNode() {
            super();
        }

        @Override
        public void loadDataForAll() {
            loadedTexture = -1;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            int texture = ((TexturesCash.Texture[]) node.getExtra(Node.ExtraValues.ExtraTextures))[slot].getTexture();
            if (loadedTexture != texture) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = texture;
            }
        }

    }


    /**
     * Rotates each pixel's colour around the grey axis by a per-node angle in degrees, which
     * shifts the hue while leaving grey unchanged.
     */
    public class ColorMove extends Plugin {
        public int u_ColorMoveMatrix_UniformId;
        public float[] matrix = new float[9];
        public Vector3f whiteVector = new Vector3f(1, 1, 1);

        @Override
        public void fragmentShaderModify() {

            fragmentUniforms += "\nuniform mat3 " + Fields.u_ColorMoveMatrix.class.getSimpleName() + ";";
            coloredPosition += "\n" + pixelColor.class.getSimpleName() + ".rgb=" + pixelColor.class.getSimpleName() + ".rgb*" + u_ColorMoveMatrix.class.getSimpleName() + ";";


        }

        @Override
        public void afterCompile() {
            u_ColorMoveMatrix_UniformId = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_ColorMoveMatrix.class.getSimpleName());

        }

        public ColorMove() {
            colored();
            whiteVector.normalize();
        }


        @Override
        public void loadData(DrawableMesh[] meshesLoaded, Node node) {
            // The angle comes from the node's ColorMove_float extra. When that extra is absent,
            // the matrix left from an earlier node is uploaded again.
            Float colorMove = (Float) node.getExtra(Node.ExtraValues.ColorMove_float);
            if (colorMove != null) {

                float sin = (float) Math.sin(Math.toRadians(colorMove));
                float cos = (float) Math.cos(Math.toRadians(colorMove));

                // rotation matrix around the normalized grey axis (1,1,1): shifts the hue
                matrix[0] = cos + (1 - cos) * whiteVector.getX() * whiteVector.getX();
                matrix[1] = (1 - cos) * whiteVector.getX() * whiteVector.getY() - sin * whiteVector.getZ();
                matrix[2] = (1 - cos) * whiteVector.getX() * whiteVector.getZ() + sin * whiteVector.getY();

                matrix[3] = (1 - cos) * whiteVector.getY() * whiteVector.getX() + sin * whiteVector.getZ();
                matrix[4] = cos + (1 - cos) * whiteVector.getY() * whiteVector.getY();
                matrix[5] = (1 - cos) * whiteVector.getY() * whiteVector.getZ() - sin * whiteVector.getX();

                matrix[6] = (1 - cos) * whiteVector.getZ() * whiteVector.getX() - sin * whiteVector.getY();
                matrix[7] = (1 - cos) * whiteVector.getZ() * whiteVector.getY() + sin * whiteVector.getX();
                matrix[8] = cos + (1 - cos) * whiteVector.getZ() * whiteVector.getZ();

            }
            // Uploaded without transpose, so matrix[0..2] is the first column and rgb * M takes
            // dot(rgb, column). Example at 120°: cos = -0.5 and sin ≈ 0.866 make the first column
            // (0, 0, 1), so red takes the old blue value.
            GLES20.glUniformMatrix3fv(u_ColorMoveMatrix_UniformId, 1, false, matrix, 0);

        }
    }

    /**
     * Adds a white highlight per fragment where the interpolated world normal is close to a fixed
     * direction.
     */
    public class BlikPlugin extends Plugin {
        public Vector3f blickVector;

        @Override
        public void vertexShaderModify() {
            // Passes the normal after the model-matrix turn and renormalising, since passVarings
            // comes after those slots.
            allVarings += "\n  varying vec3 " + Fields.v_NormalNormalized.class.getSimpleName() + ";";
            passVarings += "\n" + Fields.v_NormalNormalized.class.getSimpleName() + "=" + Fields.normal_normalized.class.getSimpleName() + ";";

        }

        @Override
        public void fragmentShaderModify() {
            // blick = max(0, 0.5 - length(L - n)) * 2. It is 1 where the normal equals L, 0.5 at
            // distance 0.25 and 0 from 0.5 on, and it is added to each channel, capped at 1. The
            // direction is baked into the shader as a constant.
            allFragmentConstants += "const vec3 " + Fields.blickVector.class.getSimpleName() + "=vec3(" + blickVector.getX() + "," + blickVector.getY() + "," + blickVector.getZ() + ");";
            blikPosition += "\n vec3 " + lightMinusNormal.class.getSimpleName() + "="   +
                    Fields.blickVector.class.getSimpleName() + "-" + v_NormalNormalized.class.getSimpleName() + ";\n"   +
                    "float " + blick.class.getSimpleName() + "=max(0.0,0.5-length(" + lightMinusNormal.class.getSimpleName() + "))*2.0;\n" +
                    pixelColor.class.getSimpleName() + ".r=min(1.0," + "" + pixelColor.class.getSimpleName() + ".r+" + blick.class.getSimpleName() + ");\n" +
                    pixelColor.class.getSimpleName() + ".g=min(1.0," + "" + pixelColor.class.getSimpleName() + ".g+" + blick.class.getSimpleName() + ");\n" +
                    pixelColor.class.getSimpleName() + ".b=min(1.0," + "" + pixelColor.class.getSimpleName() + ".b+" + blick.class.getSimpleName() + ");\n";
        }

        public BlikPlugin(Vector3f blickVector) {
            // Needs the key 0 normal plugin for normal_normalized, and the colour plugin.
            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
            this.blickVector = blickVector;
            blickVector.normalize();
            if (coloredPlugin == null)
                colored();
        }
    }

    /**
     * The same highlight computed per vertex on vertexColor, with attenuation o. max(0, 1/o - d) *
     * o peaks at 1 for any positive o and reaches 0 at distance 1/o. The default o = 2 matches the
     * fragment version, while o = 4 narrows it to 0.25.
     */
    public class BlikVertexPlugin extends Plugin {
        public final Vector3f blickVector;
        public final float oslablenie;


        @Override
        public void vertexShaderModify() {
            allVertexConctants+="const vec3 "+Fields.blickVector.class.getSimpleName()+"=vec3("+blickVector.getX()+","+blickVector.getY()+","+blickVector.getZ()+");";
            // This slot sits after the spot-light lines and before colours are normalised and
            // passed on.
            blikPositionVertex += "\n vec3 " + lightMinusNormal.class.getSimpleName() + "=" +
                    Fields.blickVector.class.getSimpleName() + "-" + normal_normalized.class.getSimpleName() + ";\n" +
                    "float " + blick.class.getSimpleName() + "=max(0.0,"+1.0f/oslablenie+"-length(" + lightMinusNormal.class.getSimpleName() + "))*"+oslablenie+";\n" +
                    vertexColor.class.getSimpleName() + ".r=min(1.0," + "" + vertexColor.class.getSimpleName() + ".r+" + blick.class.getSimpleName() + ");\n" +
                    vertexColor.class.getSimpleName() + ".g=min(1.0," + "" + vertexColor.class.getSimpleName() + ".g+" + blick.class.getSimpleName() + ");\n" +
                    vertexColor.class.getSimpleName() + ".b=min(1.0," + "" + vertexColor.class.getSimpleName() + ".b+" + blick.class.getSimpleName() + ");\n";


        }

        public BlikVertexPlugin(Vector3f blickVector) {
            this(blickVector, 2);
        }

        public BlikVertexPlugin(Vector3f blickVector, float oslablenie) {


            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
            this.blickVector = blickVector;
            blickVector.normalize();
            this.oslablenie = oslablenie;
        }
    }

    /**
     * Per-node colour. u_MeshColor becomes vertexColor, which other plugins light and tint; it is
     * then passed as v_VertexColor and multiplies pixelColor.
     */
    public class ColoredPlugin extends Plugin {

        public float loadedColor[] = null;


        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec4 " + u_MeshColor.class.getSimpleName() + ";";
            allVarings += "\nvarying vec4 " + v_VertexColor.class.getSimpleName() + ";";
            // Assigned rather than appended, so vertexColor has one declaration; the other colour
            // slots come after it in the template.
            colorCreate = "\nvec4 " + vertexColor.class.getSimpleName() + " = " + u_MeshColor.class.getSimpleName() + ";";
            passVarings += "\n" + v_VertexColor.class.getSimpleName() + " = " + vertexColor.class.getSimpleName() + ";";

        }

        @Override
        public void afterCompile() {
            mColorUniform = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_MeshColor.class.getSimpleName());
        }

        @Override
        public void fragmentShaderModify() {
            coloredPosition += "\n" + pixelColor.class.getSimpleName() + "*=" + Fields.v_VertexColor.class.getSimpleName() + ";";
        }

        public int mColorUniform;

        @Override
        public void loadData(DrawableMesh[] meshesLoaded, Node node) {
            // Compares array identity, not contents, so a node with a new array holding the same
            // values still uploads. A null colour uploads white.
            if (node.color != loadedColor) {

                if (node.color == null) {
                    GLES20.glUniform4fv(mColorUniform, 1, white, 0);
                } else {
                    GLES20.glUniform4fv(mColorUniform, 1, node.color, 0);
                }
                loadedColor = node.color;
            }
        }

        @Override
        public void loadDataForAll() {
            // Each switch uploads white and clears the cache, so the first node with its own
            // colour uploads it.
            GLES20.glUniform4fv(mColorUniform, 1, white, 0);
            loadedColor = null;
        }
    }

    /**
     * Directional shading of vertexColor from the factory's ambient light vector, which is
     * uploaded on each program switch.
     */
    public class AmbilightPlugin extends Plugin {

        public int ambientLightPositionUniform;
        public float avgLight, deltaLight;
        public int loadedFrame = -1;

        public AmbilightPlugin(float avgLight, float deltaLight) {
            super();
            this.avgLight = avgLight;


            this.deltaLight = deltaLight;
            // Needs the key 0 normals and the colour plugin.
            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
            colored();
        }

        public AmbilightPlugin() {
            this(0.6f, 0.4f);
        }


        @Override
        public void afterCompile() {
            ambientLightPositionUniform = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_AmbientLightVector.class.getSimpleName());
        }

        @Override
        public void loadDataForAll() {


            GLES20.glUniform3fv(ambientLightPositionUniform, 1, glesProgramFactory.ambiLightVector.toArray(), 0);


        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec3 " + u_AmbientLightVector.class.getSimpleName() + ";";
            // diffuse = (avg + delta) - length(n + L) * delta. For unit vectors with the defaults
            // 0.6 and 0.4: n opposite L gives 1.0, n equal to L gives 1.0 - 0.8 = 0.2, and
            // perpendicular gives about 1.0 - 0.57 = 0.43. The result then scales rgb in
            // colorModificationAmbilight.
            ambilightCalc += " float " + light_diffuse.class.getSimpleName() + " =" + (avgLight+deltaLight) + "- length(" +
                    normal_normalized.class.getSimpleName() + " + " + u_AmbientLightVector.class.getSimpleName() + ")*" + deltaLight + ";";
            colorModificationAmbilight += "\n " + vertexColor.class.getSimpleName() + ".rgb *= " + light_diffuse.class.getSimpleName() + " ;\n";
        }


    }

    /**
     * Declares and feeds a_Normal<id>. Key 0 creates normal_normalized, turns it by the model
     * matrix with w = 0 so translation is ignored, and renormalises it. Higher keys blend it
     * towards their own normal by u_Progress<id>.
     */
    public class PassNormalsPlugin extends Plugin {
        public int id;

        public final String normalCreateString, normalvec4CreateString, normalToMatrixString,normalNormalizeString;
        public int normalAttribute;

        public PassNormalsPlugin(int id) {
            normalCreateString = "vec3 " + Fields.normal_normalized.class.getSimpleName() + " = " + Fields.a_Normal.class.getSimpleName() + this.id  + ";";
            normalvec4CreateString = "vec4 " + Fields.normal_vec4.class.getSimpleName() + " = vec4(" + Fields.normal_normalized.class.getSimpleName() + ", 0.0);";

            normalToMatrixString = Fields.normal_normalized.class.getSimpleName() + "=(" + u_ModelMatrix.class.getSimpleName() + "*" + Fields.normal_vec4.class.getSimpleName() + ").xyz;";
            normalNormalizeString=Fields.normal_normalized.class.getSimpleName()+"="+Fields.normal_normalized.class.getSimpleName()+"/length("+Fields.normal_normalized.class.getSimpleName()+");";
            this.id = id;
        }

        @Override
        public void vertexShaderModify() {
            vertexAttributes += "\nattribute vec3 " + Fields.a_Normal.class.getSimpleName() + id + ";";
            if (id == 0) {
                normalNormalizedCreate += "\n " + normalCreateString;
                normal_vec4Create += "\n " + normalvec4CreateString;
                normal_normalizedToMatrix += "\n " + normalToMatrixString;
                normalNormalizing +="\n "+normalNormalizeString;
            } else {
                // Linear blend: with u_Progress 0.25 the result is 75% of the current normal and
                // 25% of a_Normal<id>.
                normalModification += Fields.normal_normalized.class.getSimpleName() + "+=" + Fields.u_Progress.class.getSimpleName() + id + "*(" +
                        Fields.a_Normal.class.getSimpleName() + id + "-" + Fields.normal_normalized.class.getSimpleName() + ");\n";
            }
        }

        @Override
        public void afterCompile() {
            normalAttribute = GLES20.glGetAttribLocation(mProgramHandle, Fields.a_Normal.class.getSimpleName() + id);
        }

        @Override
        public void loadData(DrawableMesh[] meshs, Node node) {
            // A mesh with normals is passed unless the same mesh was in this slot at the previous
            // draw. A mesh without normals falls back to the first mesh of the node's model3D_0,
            // which is passed every time.
            if (meshs[id].haveNormals) {
                if (meshesLoaded == null || meshs[id] != meshesLoaded[id]) {
                    meshs[id].passNBO(GLESProgram.this, normalAttribute);
                }
            } else {
                node.model3D_0.drawebleMeshs.get(0).passNBO(GLESProgram.this, normalAttribute);
            }

        }
    }
   /**
    * Declares and feeds a_TexCoordinate<id>. Key 0 declares the varying v_TexCoordinate and makes
    * a_TexCoordinate0 the start value of textureCoordVec2. Higher keys blend textureCoordVec2
    * towards their own coordinates by u_Progress<id>.
    */
   public class PassModelTextureCoordinatesPlugin extends Plugin {
       public int id;
       public int attribute;

       public PassModelTextureCoordinatesPlugin(int id) {
           this.id = id;
       }

       @Override
       public void vertexShaderModify() {
           vertexAttributes += "\nattribute vec2 " + a_TexCoordinate.class.getSimpleName() + id + ";";
           if (id == 0) {
               createTextureCoordVarings += "\n varying vec2 " + v_TexCoordinate.class.getSimpleName() + "; ";
               textureCreateString=a_TexCoordinate.class.getSimpleName()+id+"; ";
          } else {


               textureModif+="\n"+textureCoordVec2.class.getSimpleName() + "+=" + Fields.u_Progress.class.getSimpleName()
                       + id + "*(" + a_TexCoordinate.class.getSimpleName()
                       + id + "-" + textureCoordVec2.class.getSimpleName() + ");";

           }
       }

       @Override
       public void afterCompile() {
           attribute = GLES20.glGetAttribLocation(mProgramHandle, "" + Fields.a_TexCoordinate.class.getSimpleName() + id);
       }

       @Override
       public void loadData(DrawableMesh[] meshs, Node node) {
           // Same passing rule as for normals: reuse when the slot's mesh is unchanged, otherwise
           // fall back to the first mesh of model3D_0 when the mesh has no coordinates.
           if (meshs[id].haveTextures) {
               if (meshesLoaded == null || meshs[id] != meshesLoaded[id]) {
                   meshs[id].passTCBO(GLESProgram.this, attribute);
               }
           } else {
               node.model3D_0.drawebleMeshs.get(0).passTCBO(GLESProgram.this, attribute);
           }
       }
   }

    /**
     * Rotates the model-space position by vertexRotationMatrix, and the normal too when key 0
     * normals exist. The float matrix is kept between calls and passed to rotateMatrix with
     * turnSpeed on every program switch before upload.
     */
    public class RotatedAround extends Plugin {
        public float[] turnSpeed;
        public float[] matrix;
        public int rotationUniform;

        public RotatedAround(){
            this(1.f);
        }

        public RotatedAround(float turnSpeedZ){
            matrix = new float[16];
            GLESProgramFactory.resetModelMatrix(matrix);
            // A single speed turns around z only.
            turnSpeed = new float[]{0,0,turnSpeedZ};
        }

        public RotatedAround(float[] turnSpeed ){
            matrix = new float[16];
            GLESProgramFactory.resetModelMatrix(matrix);
            this.turnSpeed = turnSpeed;
        }


        @Override
        public void loadDataForAll(){
            GLESProgramFactory.rotateMatrix(turnSpeed[0], turnSpeed[1], turnSpeed[2], matrix);
            GLES20.glUniformMatrix4fv(
                    rotationUniform,
                    1,
                    false,
                    matrix,
                    0);
        }

        @Override
        public void afterCompile(){
            rotationUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform mat4 " + GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName() + ";";

            // Applied before the model-matrix multiply, so the rotation acts in model space.
            vertexPositionTransformation += "\n" + GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()
                    + "*=" + GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName() + ";";

            //normalRotation
            if(passNormalsPlugins.get(0)!=null) normalRotation +=  "\n"+GLESProgramFactory.Fields.normal_normalized.class.getSimpleName()
                    + "= (vec4("+GLESProgramFactory.Fields.normal_normalized.class.getSimpleName()
                    + ",0.0) * "+GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName()+").xyz;";
        }
    }

    /**
     * Shifts vertices by a cosine wave of their distance from the modification centre. wave3dVal =
     * 2π * length(dir * (pos - centre)) / period, and the offset = power.xyz * cos(wave3dVal).
     * Example: dir (1,0,0), period 10 and x - centre.x = 5 give π, so the offset is -power; at 2.5
     * the angle is π/2 and the offset is 0.
     */
    public class Wave3D extends Plugin {
        public Wave3D(float[] afterTranslateOrder, float[] powerXYZAddPeriod, float[] changeDirectionXYZ){
            this.powerXYZAddPeriod = powerXYZAddPeriod;
            this.changeDirectionXYZ = changeDirectionXYZ;
            // Keeps an existing transformation plugin, so that plugin's centre wins.
            // Wave_Psyhodelic, MoveFromSide_Psyhodelic and the rotate-around-Y plugins replace it
            // instead.
            if(vertexPositionTransformationPlugin==null) vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
        }

        public float[] powerXYZAddPeriod;
        public float[] changeDirectionXYZ;
        public int powerXYZAddPeriodUniform;
        public int changeDirectionXYZUniform;

        @Override
        public void loadDataForAll(){
            GLES20.glUniform4fv(powerXYZAddPeriodUniform, 1, powerXYZAddPeriod, 0);
            GLES20.glUniform3fv(changeDirectionXYZUniform, 1, changeDirectionXYZ, 0);
        }

        @Override
        public void afterCompile(){
            powerXYZAddPeriodUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName());
            changeDirectionXYZUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_changeDirectionXYZUniform.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec4 " + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName() + ";";
            vertexUniforms += "\nuniform vec3 " + GLESProgramFactory.Fields.u_changeDirectionXYZUniform.class.getSimpleName() + ";";

            allVertexConctants += "\nconst float twoPi=3.141592653589793 * 2.0 ;";
            psyhodelic0+= "\n float wave3dVal="+
                    "twoPi * length(" +
                    GLESProgramFactory.Fields.u_changeDirectionXYZUniform.class.getSimpleName()+" * ("+
                    GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()+".xyz - "+
                    GLESProgramFactory.Fields.modificationCenter.class.getSimpleName()+"))" +
                    " / " + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName()+
                    ".w;";

            psyhodelic0+= "\n vec3 "+ GLESProgramFactory.Fields.wave3DMove.class.getSimpleName() + " = " +
                    GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName()+".xyz *"+
                    " cos( wave3dVal );";

            // Adds the offset to translation entries 3, 7 and 11 of the shared matrix.
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+=
                    "+" + GLESProgramFactory.Fields.wave3DMove.class.getSimpleName()+".x";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+=
                    "+" + GLESProgramFactory.Fields.wave3DMove.class.getSimpleName()+".y";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+=
                    "+" + GLESProgramFactory.Fields.wave3DMove.class.getSimpleName()+".z";

            // With key 0 normals, the colours also swing by ±30% with sin(wave3dVal).
            if(passNormalsPlugins.get(0)!=null){
                colorModificationAmbilight += GLESProgramFactory.Fields.vertexColor.class.getSimpleName()+".r*=(1.0+0.3*sin(  wave3dVal ));";
                colorModificationAmbilight += GLESProgramFactory.Fields.vertexColor.class.getSimpleName()+".g*=(1.0+0.3*sin(  wave3dVal ));";
                colorModificationAmbilight += GLESProgramFactory.Fields.vertexColor.class.getSimpleName()+".b*=(1.0+0.3*sin(  wave3dVal ));";
            }
        }
    }

    public class Rotated3D extends Plugin {
        public Rotated3D(float[] afterTranslateOrder, float[] powerXYZAddPeriod, float[] changeDirectionXYZ){
            this.powerXYZAddPeriod = powerXYZAddPeriod;
            this.changeDirectionXYZ = changeDirectionXYZ;
            if(vertexPositionTransformationPlugin==null) vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
        }

        public float[] powerXYZAddPeriod;
        public float[] changeDirectionXYZ;
        public int powerXYZAddPeriodUniform;
        public int changeDirectionXYZUniform;

        @Override
        public void afterCompile(){
            powerXYZAddPeriodUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_powerXYZAddPeriodUniformRotated3D.class.getSimpleName());
            changeDirectionXYZUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_changeDirectionXYZUniformRotated3D.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec4 " + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniformRotated3D.class.getSimpleName() + ";";
            vertexUniforms += "\nuniform vec3 " + GLESProgramFactory.Fields.u_changeDirectionXYZUniformRotated3D.class.getSimpleName() + ";";

            allVertexConctants += "\nconst float twoPi=6.283185307179586 ;";

            //x
            psyhodelic0 += "\n float  rotated3D_argX = (Fields.vertexPosition.class.getSimpleName())/"
                    + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniformRotated3D.class.getSimpleName()
                    + ".wtwoPi * ;";

            psyhodelic0 += "\n float  rotated3D_SinX = sin( rotation3dVal );";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+=
                    "+" + GLESProgramFactory.Fields.rotated3D_Power.class.getSimpleName()+".x";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+=
                    "+" + GLESProgramFactory.Fields.rotated3D_Power.class.getSimpleName()+".y";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+=
                    "+" + GLESProgramFactory.Fields.rotated3D_Power.class.getSimpleName()+".z";
        }
    }

    /**
     * waveMove = params.xyz * sin(dist * params.w), where dist is the height above the centre.
     * Example: w = π/2 and dist 1 give sin = 1, the full xyz offset.
     */
    public class Wave_Psyhodelic extends Plugin {
        public Wave_Psyhodelic(float[] afterTranslateOrder, float[] waveParams){
            // Replaces the shared transformation plugin, so the last such plugin created supplies
            // the centre.
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
            this.waweParams = waveParams;
        }

        public float[] waweParams;
        public int waweParamUniform;

        @Override
        public void loadDataForAll(){
            GLES20.glUniform4fv(waweParamUniform, 1, waweParams, 0);
        }

        @Override
        public void afterCompile(){
            waweParamUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms+= "\nuniform vec4 " +
                    GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName()+
                    ";";

            psyhodelic0+= "\n vec3 "+ GLESProgramFactory.Fields.waveMove.class.getSimpleName() + " = " +
                    GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName()+".xyz *"+
                    " sin("+GLESProgramFactory.Fields.dist.class.getSimpleName()+" * "+
                    GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName()+".w);";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+= "+" + GLESProgramFactory.Fields.waveMove.class.getSimpleName()+".x";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+= "+" + GLESProgramFactory.Fields.waveMove.class.getSimpleName()+".y";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+= "+" + GLESProgramFactory.Fields.waveMove.class.getSimpleName()+".z";
        }
    }

    /**
     * Offsets vertices by k * dist², bending the model more the further it is above or below the
     * centre. Example: k = (0.1, 0, 0) and dist 3 shift x by 0.9.
     */
    public class MoveFromSide_Psyhodelic extends Plugin {
        public MoveFromSide_Psyhodelic(float[] afterTranslateOrder, float[] move){
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
            this.move = move;
        }

        public float[] move;
        public int moveKoefUniform;

        @Override
        public void afterCompile(){
            moveKoefUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_moveKoefUniform.class.getSimpleName());
        }

        @Override
        public void loadDataForAll(){
            GLES20.glUniform3f(moveKoefUniform, move[0], move[1], move[2]);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms+= "\nuniform vec3 " +
                    GLESProgramFactory.Fields.u_moveKoefUniform.class.getSimpleName()+
                    ";";

            psyhodelic0+= "\n vec3 move = " + GLESProgramFactory.Fields.u_moveKoefUniform.class.getSimpleName()+"*"+"("+GLESProgramFactory.Fields.dist.class.getSimpleName() + "*" + GLESProgramFactory.Fields.dist.class.getSimpleName()+");\n";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+= " + move.x";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+= " + move.y";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+= " + move.z";
        }
    }

    /**
     * Declares the view-projection uniform and makes it the gl_Position prefix. loadDataForAll()
     * uploads the factory's matrix through the outer mViewProectionMatrixUniform, which compile()
     * looks up under the same name.
     */
    public class ViewProjectionMatrixPlugin extends Plugin {

        public ViewProjectionMatrixPlugin(){
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "uniform mat4 " + GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName() + ";\n";
            u_mViewProectionMatrixMultiply = GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName() + " * ";
        }

        @Override
        public void afterCompile(){
            viewProjectionMatrixUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName());
        }

        @Override
        public void loadDataForAll(){
            GLES20.glUniformMatrix4fv(mViewProectionMatrixUniform, 1, false, glesProgramFactory.mViewProectionMatrix, 0);
        }

        public int viewProjectionMatrixUniform;
    }

    /**
     * Declares vec4 a_Position<id> and feeds it from mesh slot id. Only three floats per vertex
     * are passed, so w reads as the GL default 1.0.
     */
    public class PassPositionsPlugin extends Plugin{
        public int id;
        public int attribute;

        public PassPositionsPlugin(int id){
            this.id = id;
        }

        @Override
        public void afterCompile(){
            attribute = GLES20.glGetAttribLocation(mProgramHandle, GLESProgramFactory.Fields.a_Position.class.getSimpleName() + id);
        }

        @Override
        public void vertexShaderModify() {
            vertexAttributes += "attribute vec4 " + GLESProgramFactory.Fields.a_Position.class.getSimpleName()+id+";\n" ;
        }

        // skips re-passing the buffer when this mesh is already loaded
        @Override
        public void loadData(DrawableMesh[] meshs, Node model){
            if( !(meshesLoaded != null && meshesLoaded[id] == meshs[id]) )meshs[id].passVBO(GLESProgram.this, attribute);
        }
    }

    /**
     * Holds the 16 GLSL expressions of positionTransformationMatrix, which other plugins edit as
     * text, plus the modification centre uploaded as a vec3 on every switch.
     */
    public class VertexPositionTransformationPlugin extends Plugin {
        public String[] matrixVertexPositionTransformation = new String[16];
        public float[] modificationCenter;
        public int cameraYUniform;


        public VertexPositionTransformationPlugin(float[] modificationCenter) {
            super();
            // every matrix entry starts as the shader text of the identity value
            float modelMatrix[] = new float[matrixVertexPositionTransformation.length];
            GLESProgramFactory.resetModelMatrix(modelMatrix);
            for (int i = 0; i < modelMatrix.length; i++) {
                // Each entry becomes the float's text, such as "1.0" or "0.0", so plugins can wrap
                // or extend it.
                matrixVertexPositionTransformation[i] = "" + modelMatrix[i];
            }
            this.modificationCenter = modificationCenter;
        }

        @Override
        public void loadDataForAll() {
            GLES20.glUniform3fv(cameraYUniform, 1, modificationCenter, 0);
        }

        @Override
        public void afterCompile() {
            cameraYUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.modificationCenter.class, new StringBuilder(""), "", mProgramHandle);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\nuniform vec3 "
                    , GLESProgramFactory.Fields.modificationCenter.class,
                    ";");

            // dist is the vertex's world y minus the centre's y. This plugin runs before the other
            // transformation plugins in sortedPlugins, so this declaration comes before any use of
            // dist.
            StringBuilder distBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(distBuilder, psyhodelic0, "\n float ", GLESProgramFactory.Fields.dist.class, "=");
            psyhodelic0 = distBuilder
                    .append(GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()).append(".y - ").append(GLESProgramFactory.Fields.modificationCenter.class.getSimpleName()).append(".y;")
                    .toString();

            // psyhodelic1 applies the matrix as vertexPosition *= positionTransformationMatrix.
            // createVertexShader() emits it after psyhodelic0, which ends with the matrix
            // declaration.
            StringBuilder transformBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(
                    transformBuilder, psyhodelic1, "\n", GLESProgramFactory.Fields.vertexPosition.class, "*=");
            psyhodelic1 = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.positionTransformationMatrix.class, transformBuilder, ";");

            // With key 0 normals, the normal is turned by the same matrix with w = 0, so the
            // translation entries do not move it.
            if (passNormalsPlugins.get(0) != null) {
                psyhodelic1 +=                     "\n"+GLESProgramFactory.Fields.normal_normalized.class.getSimpleName() + "= (vec4("+
                        GLESProgramFactory.Fields.normal_normalized.class.getSimpleName() + ",0.0) * "
                        + GLESProgramFactory.Fields.positionTransformationMatrix.class.getSimpleName()
                        + ").xyz;";
            }

        }

    }

    /**
     * One sub-frame blend: it takes the next key of passPositionsPlugins as positionsId and blends
     * the position towards a_Position<positionsId> by u_Progress<positionsId>. On a fresh program
     * key 0 exists, so the first sub-frame gets 1 and the second gets 2.
     */
    public class SubFrames extends Plugin {
        public int positionsId;
        public int progressUniform;

        public SubFrames() {
            super();


                positionsId = passPositionsPlugins.size();

                passNormalsPlugins.put(positionsId, new PassNormalsPlugin(positionsId));
                passPositionsPlugins.put(positionsId, new PassPositionsPlugin(positionsId));
                passModelTexturecoordinatesPlugins.put(positionsId, new PassModelTextureCoordinatesPlugin(positionsId));
        }

        // positions are always passed; normals and texture coordinates only on request
        public SubFrames(boolean passNormals, boolean passModelTextureCoordinates) {
            super();

                positionsId = passPositionsPlugins.size();
                passPositionsPlugins.put(positionsId, new PassPositionsPlugin(positionsId));
                if (passNormals) passNormalsPlugins.put(positionsId, new PassNormalsPlugin(positionsId));
                if (passModelTextureCoordinates)
                    passModelTexturecoordinatesPlugins.put(positionsId, new PassModelTextureCoordinatesPlugin(positionsId));
        }

        @Override
        public void afterCompile() {
            progressUniform = GLES20.glGetUniformLocation(mProgramHandle, (new StringBuilder("")).append(GLESProgramFactory.Fields.u_Progress.class.getSimpleName()).append(positionsId).toString());

        }

        @Override
        public void loadData(DrawableMesh[] lastDmesshes, Node node) {
            // A Node_Subframes carries one progress per sub-frame key, while other nodes share
            // progressFrom_0_to_1 across all of them.
            if (node instanceof Node_Subframes)
                GLES20.glUniform1f(progressUniform, ((Node_Subframes) node).progresses.get(positionsId).floatValue());
            else
                GLES20.glUniform1f(progressUniform, node.progressFrom_0_to_1);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendIndexed(new StringBuilder().append(vertexUniforms).append("\n uniform float ").append(GLESProgramFactory.Fields.u_Progress.class.getSimpleName()),
                    positionsId, ";");

            // Example: progress 0.3, current x 0 and sub-frame x 10 give 0 + 0.3 * (10 - 0) = 3.
            // Several sub-frames chain, each blending from the result of the one before.
            StringBuilder modificationBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(
                    modificationBuilder, vertexSubFrameModification, "\n ", GLESProgramFactory.Fields.vertexPosition.class, "+=");
            vertexSubFrameModification = modificationBuilder
                    .append(GLESProgramFactory.Fields.u_Progress.class.getSimpleName()).append(positionsId).append("*(")
                    .append(GLESProgramFactory.Fields.a_Position.class.getSimpleName()).append(positionsId).append("-")
                    .append(GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()).append(");")
                    .toString();
        }


    }


    /**
     * Interpolates the model matrix itself, element by element: u_ModelMatrix = u_ModelMatrix1 +
     * (u_ModelMatrix2 - u_ModelMatrix1) * progress. The node's model matrix goes to u_ModelMatrix1
     * and its ModelMatrix2 extra to u_ModelMatrix2. Example: x translations 0 and 4 at progress
     * 0.5 give 2.
     */
    public class SubPosition extends Plugin {

        public int modelmatrixUniform2;
        public int progressUniform;

        @Override
        public void loadData(DrawableMesh[] lastDmesshes, Node node) {
            // Without sub-frames this plugin declares and uploads u_Progress itself; with them it
            // does neither.
            if (subFrames.isEmpty()) {
                GLES20.glUniform1f(progressUniform, node.progressFrom_0_to_1);
            }
            try {
                float[] modelMatrix2 = (float[]) node.getExtra(Node.ExtraValues.ModelMatrix2);
                // Without the extra, the last uploaded second matrix stays in effect.
                if (modelMatrix2 != null) {

                    GLES20.glUniformMatrix4fv(modelmatrixUniform2, 1, false, modelMatrix2, 0);
                }
            } catch (Throwable t) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(t, "error in subPosition");
            }
        }

        @Override
        public void vertexShaderModify() {

            if (subFrames.isEmpty()) {
                vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform float ",
                        GLESProgramFactory.Fields.u_Progress.class, ";");

            }
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform mat4 "
                    , GLESProgramFactory.Fields.u_ModelMatrix2.class,
                    ";");

            // Renames the uniform that compile() and drawNodes() use for node.modelMatrix.
            modelMatrix1 = GLESProgramFactory.Fields.u_ModelMatrix1.class.getSimpleName();

            // model matrix interpolated between the two matrices by progress
            createModelMatrix = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.u_Progress.class,
                    new StringBuilder("mat4 ").append(GLESProgramFactory.Fields.u_ModelMatrix.class.getSimpleName()).append("=").append(
                            GLESProgramFactory.Fields.u_ModelMatrix1.class.getSimpleName()).append("+(").append(
                            GLESProgramFactory.Fields.u_ModelMatrix2.class.getSimpleName()).append("-")
                            .append(GLESProgramFactory.Fields.u_ModelMatrix1.class.getSimpleName()).append(")*"),
                    ";\n");

        }

        @Override
        public void afterCompile() {
            progressUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_Progress.class, new StringBuilder(""), "", mProgramHandle);


            modelmatrixUniform2 = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_ModelMatrix2.class, new StringBuilder(""), "", mProgramHandle);

        }
    }

    /**
     * Turns vertices around the y axis by an angle that waves with height: angle = sin(dist * k.y)
     * * k.x. Example: k = (0.5, π) and dist 0.5 give sin(π/2) * 0.5 = 0.5 rad.
     */
    public class RotatedAroundYWaves_Psyhodelic extends Plugin {
        public float[] turnPowerPeriod;
        public int u_turnKUniform;

        public RotatedAroundYWaves_Psyhodelic(float[] modificationCenter, float[] turnKPowerAroundYWaves) {
            super();

            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(modificationCenter);
            turnPowerPeriod = turnKPowerAroundYWaves;
        }

        @Override
        public void loadDataForAll() {
            GLES20.glUniform2fv(u_turnKUniform, 1, turnPowerPeriod, 0);
        }

        @Override
        public void afterCompile() {
            u_turnKUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class, new StringBuilder(""), "", mProgramHandle);

        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform vec2 ",
                    GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class, ";");

            StringBuilder angleBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(angleBuilder, psyhodelic0, "\n float ",
                    GLESProgramFactory.Fields.ugolRotatedAroundYWaves.class, "= sin(");
            psyhodelic0 = angleBuilder
                    .append(GLESProgramFactory.Fields.dist.class.getSimpleName()).append("*").append(GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class.getSimpleName()).append(".y)*").append(
                            GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class.getSimpleName()).append(".x;")
                    .toString();

            psyhodelic0 = ShaderTextHelper.appendDeclaration(new StringBuilder(), psyhodelic0, "\n float sinB= sin(",
                    GLESProgramFactory.Fields.ugolRotatedAroundYWaves.class, ");");
            psyhodelic0 = ShaderTextHelper.appendDeclaration(new StringBuilder(), psyhodelic0, "\n float cosB= cos(",
                    GLESProgramFactory.Fields.ugolRotatedAroundYWaves.class, ");");

            // Entries 0 and 10 are wrapped in parentheses and multiplied by the cosine, and
            // entries 2 and 8 get -sin and +sin added. With identity entries the row-vector
            // product then gives x' = x cos - z sin and z' = x sin + z cos.
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0], ")*cosB");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10], ")*cosB");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2], "-sinB");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8], "+sinB");
        }
    }

    /**
     * Twists vertices around y by the angle dist * k[0], so the turn grows linearly with height
     * above the centre.
     */
    public class RotatedAroundY_Psyhodelic extends Plugin {
        public float[] k;
        public int u_turnKUniform;

        public RotatedAroundY_Psyhodelic(float[] modificationCenter, float[] turnKPowerAroundYWaves) {

            super();

            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(modificationCenter);
            this.k = turnKPowerAroundYWaves;
        }

        @Override
        public void loadDataForAll() {
            // Only the first element of k is uploaded.
            GLES20.glUniform1f(u_turnKUniform, k[0]);
        }

        @Override
        public void afterCompile() {
            u_turnKUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_turnKUniform.class, new StringBuilder(""), "", mProgramHandle);

        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform float "
                    , GLESProgramFactory.Fields.u_turnKUniform.class,
                    ";");

            StringBuilder sinBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(sinBuilder, psyhodelic0, "\n float sinA= sin(", GLESProgramFactory.Fields.dist.class, "*");

            psyhodelic0 = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.u_turnKUniform.class, sinBuilder, ");");

            StringBuilder cosBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(cosBuilder, psyhodelic0, "\n float cosA= cos(", GLESProgramFactory.Fields.dist.class, "*");

            psyhodelic0 = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.u_turnKUniform.class, cosBuilder, ");");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0], ")*cosA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10], ")*cosA");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2], "-sinA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8], "+sinA");
        }
    }

    /**
     * Twists vertices around y by rotationPower = u_rotation * sin(2π * length((pos - centre) *
     * dir.xyz) / period). Example: period 4 and a unit distance along dir give π/2, so the full
     * power applies. The matrix entries are edited as in the other Y rotations.
     */
    public class RotatedAroundY extends Plugin {
        public float[] power;
        public float[] changeDirectionXYZPeriod;
        public int powerXYZAddPeriodUniform;
        public int changeDirectionXYZUniform;

        public RotatedAroundY(float[] modificationCenter, float power[], float[] changeDirectionXYZPeriod) {
            super();

            this.power = power;
            this.changeDirectionXYZPeriod = changeDirectionXYZPeriod;
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(modificationCenter);
        }

        @Override
        public void loadData(DrawableMesh[] lastDmesshes, Node node) {
            // Uploaded only while meshesLoaded is null, that is, before this program has recorded
            // a drawn mesh.
            if (meshesLoaded==null){
                GLES20.glUniform1fv(powerXYZAddPeriodUniform, 1, power, 0);
                GLES20.glUniform4fv(changeDirectionXYZUniform, 1, changeDirectionXYZPeriod, 0);
            }
        }

        @Override
        public void afterCompile() {
            powerXYZAddPeriodUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_rotationUniform.class, new StringBuilder(""), "", mProgramHandle);
            changeDirectionXYZUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_rotationXYZPeriod.class, new StringBuilder(""), "", mProgramHandle);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform float "
                    , GLESProgramFactory.Fields.u_rotationUniform.class,
                    ";");
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform vec4 "
                    , GLESProgramFactory.Fields.u_rotationXYZPeriod.class,
                    ";");
            allVertexConctants = ShaderTextHelper.appendText(
                    new StringBuilder(), allVertexConctants, "\nconst float twoPi=3.141592653589793 * 2.0 ;");
            StringBuilder argBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(argBuilder, psyhodelic0, "\n float  rotationArg=length((",
                    GLESProgramFactory.Fields.vertexPosition.class, ".xyz - ");
            psyhodelic0 = argBuilder
                    .append(GLESProgramFactory.Fields.modificationCenter.class.getSimpleName()).append(".xyz)*").append(GLESProgramFactory.Fields.u_rotationXYZPeriod.class.getSimpleName()).append(".xyz)/").append(
                            GLESProgramFactory.Fields.u_rotationXYZPeriod.class.getSimpleName()).
                    append(".w * twoPi;")
                    .toString();

            psyhodelic0 = ShaderTextHelper.appendDeclaration(new StringBuilder(), psyhodelic0, "\n float rotationPower="
                    , GLESProgramFactory.Fields.u_rotationUniform.class,
                    " * sin(rotationArg);");


            psyhodelic0 = ShaderTextHelper.appendText(new StringBuilder(), psyhodelic0, "\n float rotationsinA= sin(rotationPower);");
            psyhodelic0 = ShaderTextHelper.appendText(new StringBuilder(), psyhodelic0, "\n float rotationcosA= cos(rotationPower);");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0], ")*rotationcosA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10], ")*rotationcosA");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2], "-rotationsinA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8], "+rotationsinA");
        }

    }

    /**
     * Samples a fixed texture at the fragment's world xy divided by size, plus the move text, into
     * vec4 texture<slot>Pixel at the start of main(). Example: size 100 at xy (50, 25) samples
     * (0.5, 0.25).
     */
    public class FS_Texture_byXY extends PassExtraTexture_Fixed {
        public String move = "";
        public float size;
        public String valueName;

        public FS_Texture_byXY(TexturesCash.Texture texture, float size) {
            super(texture);
            this.size = size;
            // Replaces any existing position plugin with one that passes world positions.
            passPositionToFragment = new PassPositionToFragment(false);
            valueName = "texture" + slot + "Pixel";
        }

        @Override
        public void fragmentShaderModify() {
            super.fragmentShaderModify();
            // sample this texture by the fragment's xy position scaled by size
            pointCoordCreateString += "\nvec4 " + valueName + " =texture2D(" + uniformName + ", " + Fields.v_Position.class.getSimpleName() + ".xy/" + size + move + ");";
        }
    }

    /**
     * Mixes a flat colour into the texture through a mask. A colour with fewer than four values
     * mixes only alpha, using color[0].
     */
    public class MixTextureAndColorPlugin extends MixPlugin {
        public float[] color;

        public MixTextureAndColorPlugin(float texture1size, float[] color, float mixSize, boolean mixSizeInverese) {
            super(mixSize, mixSizeInverese);
            this.color = color;
            if (color.length < 4) {
                mixAlphaOnly = true;
            }
            // Only the first mix plugin owns the base texture, so only it keeps texture1size.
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
            // Base texture coordinates from world xy are xy / size + 0.5, so size 10 maps x = 5 to
            // 1.0.
            passVaringsTexture += "\n " + Fields.v_TexCoordinate.class.getSimpleName() + texture1Index + "=  vec2(" + Fields.vertexPosition.class.getSimpleName() + ".x," + Fields.vertexPosition.class.getSimpleName() + ".y)/" + texture1size + "+" + 0.5 + "; ";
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

    /**
     * Blends a target colour into fragments near a per-node centre: power = clamp((|centre -
     * v_Position| - near) / (far - near), 0, 1), then pixelColor = mix(target, pixelColor, power).
     * Within near of the centre the pixel takes the target colour, and beyond far it is unchanged.
     * Near 2, far 6 and distance 4 give half of each.
     */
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
            String mixPixel = "clamp((length(centerUniform - " + Fields.v_Position.class.getSimpleName() + ")-" + blizko + ")/" + (daleko - blizko) + ",0.0,1.0)";
            // targetColorNearCenter starts true, giving the mapping above; false inverts it.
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
            // Uploads only when the node's PositionFloat3 array differs by identity from the last
            // one; the cache is reset on each program switch.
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


    /**
     * Mixes a fixed colour over the pixel wherever a moving mask texture is red: pixelColor =
     * mix(pixelColor, color, mask.r). The mask is sampled at world xy / size plus the vec2 uniform
     * u_maskSdvig<slot>, uploaded on each program switch.
     */
    public class MixTextureAndColorPlugin_moveMask_byXY_fixedColor extends FS_Texture_byXY {
        public String colorString;

        public MixTextureAndColorPlugin_moveMask_byXY_fixedColor(TexturesCash.Texture maskTexture, float maskSizePix, float[] color, float[] maskSdvigCount) {
            super(maskTexture, maskSizePix);

            colorString = "vec4(" + color[0] + "," + color[1] + "," + color[2] + "," + color[3] + ")";

            maskSdvig = "u_maskSdvig" + slot;
            sdvig = maskSdvigCount;
            // Setting move after super() still takes effect, because the sampling text is built
            // only later, in fragmentShaderModify().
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
            // Goes into skipPosition, right after pixelColor is initialised.
            skipPosition += Fields.pixelColor.class.getSimpleName() + "=mix(" + Fields.pixelColor.class.getSimpleName() + "," + colorString + "," + valueName + ".r" + ");";
        }

        @Override
        public void loadDataForAll() {
            super.loadDataForAll();
            GLES20.glUniform2fv(sdvigUniform, 1, sdvig, 0);
        }

        @Override
        public void vertexShaderModify() {
            super.vertexShaderModify();
        }
    }

    /**
     * Samples its texture at coordinates computed from world xy instead of model coordinates:
     * vec2(x, -y) / size - size / 2. Example: size 4 maps (8, 4) to (2, -1) - 2 = (0, -3).
     */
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
            passVaringsTexture += "\n " + Fields.v_TexCoordinate.class.getSimpleName() + "=  vec2(" + Fields.vertexPosition.class.getSimpleName() + ".x,-" + Fields.vertexPosition.class.getSimpleName() + ".y)/" + size + "-" + (size / 2) + "; ";
        }

        @Override
        public void fragmentShaderModify() {
            textureCoordinateVec = "vec2 " + Fields.textureCoordinate.class.getSimpleName() + "=" + Fields.v_TexCoordinate.class.getSimpleName() + ";";

            pixelColorInit = "texture2D(" + passExtraTexture.uniformName + ", " + Fields.textureCoordinate.class.getSimpleName() + ")";

        }
    }

    /**
     * Takes positions from its own float array instead of the mesh. vertexPosition starts from
     * a_groundVertex, and passPositionsPlugins is set to null so compile() and drawNodes() pass no
     * a_Position attributes.
     */
    public class PlanePlugin extends Plugin {

        public float[] vCoords;
        public FloatBuffer mVertexCoords;
        public int a_GroundVertexHandle;

        public PlanePlugin(float[] coords) {
            passPositionsPlugins = null;
            this.vCoords = coords;
            // Direct buffer in native byte order; Float.SIZE / Byte.SIZE is 4 bytes per float, so
            // the default 18 floats take 72 bytes, six vertices of three floats.
            mVertexCoords = ByteBuffer.allocateDirect(
                    vCoords.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexCoords.position(0);
        }

        public PlanePlugin() {
            passPositionsPlugins = null;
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
            mVertexCoords.position(0);
            // vCoords is copied for every node, so changes to the array show in the next draw. The
            // buffer is rewound before and after the put, since put advances the position and
            // glVertexAttribPointer reads from it.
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
            // Replaces the default start from a_Position0.
            createVertexPositionVec4 = "vec4 " + Fields.vertexPosition.class.getSimpleName() + "=" + Fields.a_groundVertex.class.getSimpleName();


        }
    }

    /**
     * Distance fog towards a colour: power = min(1, max(0, depth - distNoPelena) * 1 / (1 -
     * distPelena)), then pixelColor = pixelColor * (1 - power) + fog * power. The fog's alpha is
     * scaled by the pixel's alpha. Example: 0.9 and 0.95 give a factor of 20, so depth 0.93 gives
     * power 0.6.
     */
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

            pelenaPosition += "\nfloat " + Fields.pelenaPower.class.getSimpleName() + " = " +
                    "min(1.0,max(0.0,gl_FragCoord.z-" + distNoPelena + ")*" + (1 / (1 - distPelena)) + ");"
                    + "vec4 textureId=vec4(" + Fields.u_PelenaColor.class.getSimpleName() + ".rgb,"
                    + Fields.u_PelenaColor.class.getSimpleName() + ".a * " + Fields.pixelColor.class.getSimpleName() + ".a);"
                    + "\n" + Fields.pixelColor.class.getSimpleName() + " = " + Fields.pixelColor.class.getSimpleName() + " * " + "(1.0-" + Fields.pelenaPower.class.getSimpleName() + ")" + " + " + "textureId" + " * " + Fields.pelenaPower.class.getSimpleName() + ";";


        }

        @Override
        public void loadData(DrawableMesh[] currentMeshes, Node currentNode) {

            // A node without its own fog colour gets the factory's default.
            if (currentNode.pelenaColor == null) {
                GLES20.glUniform4fv(pelenaColorUniform, 1, GLESProgram.this.glesProgramFactory.defPelenaColor, 0);
            } else
                GLES20.glUniform4fv(pelenaColorUniform, 1, currentNode.pelenaColor, 0);
        }
    }

    /**
     * Fades fragments with distance: dist = 2n / (f + n - z * (f - n)) from window depth and the
     * renderer's near and far planes. Alpha is then multiplied by clamp(1 - (dist - a) / (b - a),
     * 0, 1), with both limits divided by realFarScale when constructed. Example with a = 0.9 and b
     * = 0.95: dist 0.92 gives an alpha factor of 0.6.
     */
    public class TransparentDistPlugin extends Plugin {

        public float distNoTransparent = 0.9f;
        public float distTransparent = 0.95f;
        public int near;
        public int far;

        public TransparentDistPlugin(float distNoTransparent, float distTransparent) {
            super();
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
            // Written to pelenaPosition before any fog lines, since this plugin precedes
            // PelenaPlugin in sortedPlugins.
            pelenaPosition += "\nfloat dist = 2.0 * near / (far + near - gl_FragCoord.z * (far - near));";
            pelenaPosition += "\ndist = (dist - " + distNoTransparent + ")*" + 1f / (distTransparent - distNoTransparent) + ";";
            pelenaPosition += "float alfa = clamp((1.0 - dist),0.0,1.0) ;";

            pelenaPosition += "\n" + Fields.pixelColor.class.getSimpleName() + ".a *= alfa ;";
        }

        @Override
        public void loadDataForAll() {
            GLES20.glUniform1f(near, MyApplication.getMainActivity().getGlesView().myRenderer.near);
            GLES20.glUniform1f(far, MyApplication.getMainActivity().getGlesView().myRenderer.realFar);
        }
    }

    /**
     * A plane whose texture is sampled by world xy; texturedByXY() takes effect only if no texture
     * plugin exists yet.
     */
    public class GroundProgramPlugin extends PlanePlugin {
        public GroundProgramPlugin(float texturePixPerMetr) {
            super();
            texturedByXY(texturePixPerMetr);
        }

    }

/**
 * Adds a round spot light per fragment from a per-node vec4[2] uniform. [0].xyz is the position
 * and [0].w the radius, [1].rgb the colour and [1].a the strength; the light is off when the
 * strength is not positive.
 */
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
        // index is this plugin's position in the per-pixel list and selects the node's spot light
        // at the same index. The name suffix is the list size after adding, index + 1, so other
        // per-pixel plugins in the list shift both.
        index = perPixelColorModifyPlugins.indexOf(this);

        uniformName = GLESProgramFactory.Fields.u_SpotLight.class.getSimpleName() + "" + perPixelColorModifyPlugins.size();
    }

    @Override
    public void afterCompile() {
        spotLightUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);

    }

    @Override
    public void fragmentShaderModify() {
        fragmentUniforms += "\n" + " uniform vec4 " + uniformName + "[2];";
        // lightVector is the offset divided by the radius, and power = 1 - its length. Example:
        // radius 5 with a fragment 3 away adds 0.4 * strength * colour to rgb. Only the upper
        // bounds of x and y are tested before the length.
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
        // Nodes without a light at this index get all zeros, whose zero strength switches the
        // block off.
        if (node.spotLights == null || node.spotLights.size() <= index || node.spotLights.get(index) == null) {
            GLES20.glUniform4fv(spotLightUniform, 2, noSpotLight, 0);
            return;
        }
        GLES20.glUniform4fv(spotLightUniform, 2, node.spotLights.get(index), 0);

    }
}

/**
 * The same light per vertex on vertexColor. With useIf false, the branch-free form uses [0].a as
 * the radius: rgb += colour * max(0, 1 - distance / radius) * strength.
 */
public class VertexSpotLight extends Plugin {
    public final float[] noSpotLight = new float[]{0, 0, 0, 0f, 0, 0, 0, 0};
    public int spotLightUniform;
    public boolean useIf = true;
    public String uniformName;
    public int index;

    public VertexSpotLight() {
        super();
        // As in PerPixelSpotLight, index selects the node's light and the name suffix is index +
        // 1.
        vertexSpotLightPlugins.add(this);
        index = vertexSpotLightPlugins.indexOf(this);

        uniformName = GLESProgramFactory.Fields.u_SpotLight.class.getSimpleName() + "" + vertexSpotLightPlugins.size();
        if (coloredPlugin == null)
            colored();
    }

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
        // Scales overbright colours down while keeping their ratio: (1.5, 0.75, 0.3) becomes (1.0,
        // 0.5, 0.2), and colours at or below 1 are left alone.
        VertexColorNormalize = "\n" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".rgb/= max(1.0,max(" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".r," +
                "max(" + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".g," + GLESProgramFactory.Fields.vertexColor.class.getSimpleName() + ".b)));";

    }

    @Override
    public void loadData(DrawableMesh[] mesh, Node node) {
        if (node.spotLights == null || node.spotLights.size() <= index || node.spotLights.get(index) == null) {
            GLES20.glUniform4fv(spotLightUniform, 2, noSpotLight, 0);
            return;
        }
        GLES20.glUniform4fv(spotLightUniform, 2, node.spotLights.get(index), 0);

    }
}

/**
 * Binds one fixed texture to its unit on every program switch; while the texture has no handle
 * yet, nothing is bound.
 */
public class PassExtraTexture_Fixed extends PassExtraTexture {
    public TexturesCash.Texture texture;

    public PassExtraTexture_Fixed(TexturesCash.Texture texture) {
        super();
        this.texture = texture;
    }

    @Override
    public void loadDataForAll() {
        Integer tex = texture.getTexture();
        if (tex != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glUniform1i(mTextureUniform, slot);
        }
    }
}

/**
 * Base of the mask-mixing plugins. pluginIndex is the number of mix plugins registered before this
 * one. The first plugin also creates the base texture slot, and each plugin creates a mask slot,
 * both read per node as PassExtraTexture_EachNode.
 */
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

        pluginIndex = mixTexturesPlugins.size();
        if (pluginIndex == 0)
            texture1Index = new PassExtraTexture_EachNode().slot;
        textureMaskIndex = new PassExtraTexture_EachNode().slot;
        textureMasksize = maskSize;
        // When not textured by position, the mask coordinates need the model's texture
        // coordinates, so the key 0 coordinate plugin is registered.
        if (!tottalyTexured)
            passModelTexturecoordinatesPlugins.put(0, new PassModelTextureCoordinatesPlugin(0));
    }

    @Override
    public void fragmentShaderModify() {
        // Only the first plugin sets the base texture sample. A TexturedPlugin, UI texture or
        // point plugin later in sortedPlugins overwrites these assignments.
        if (pluginIndex == 0) {
            textureCoordinateVec = "vec2 " + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() + "=" + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + texture1Index + ";";
            pixelColorInit = "texture2D(" + GLESProgramFactory.Fields.u_Texture.class.getSimpleName() + texture1Index + ", " + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() + ");";
        }
        // A mask value of 1 keeps the texture and 0 gives the target, since the line is
        // mix(target, pixel, mask.r).
        if (mixAlphaOnly) {
            skipPosition += "float mask" + pluginIndex + " = texture2D(" + GLESProgramFactory.Fields.u_Texture.class.getSimpleName() +
                    textureMaskIndex + ", " + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + ").r;\n";
            skipPosition += GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ".a=mix(" + targetColorVec4() + "," + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ".a,mask" + pluginIndex + ");"
            ;
        } else {
            skipPosition += "vec4 mask" + pluginIndex + " = texture2D(" + GLESProgramFactory.Fields.u_Texture.class.getSimpleName() +
                    textureMaskIndex + ", " + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + ");\n";
            skipPosition += GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + "=mix(" + targetColorVec4() + "," + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ",mask" + pluginIndex + ".r);"
            ;
        }
    }

    @Override
    public void vertexShaderModify() {

        allVarings += "\n varying vec2 " + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + "; ";
        // Mask coordinates come from world xy / size + maskSdvig, which defaults to the text
        // "0.5". Otherwise they come from a_TexCoordinate0 / size plus the position projected by
        // the normal components, so a face with normal (0, 0, 1) uses its xy.
        if (texturedXY) {
            passVaringsTexture += "\n "
                    + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + "" +
                    "=  vec2(" + "vertexPosition.x" + "," + "vertexPosition.y" + ")/" + textureMasksize + "+" + maskSdvig + "; ";
        } else {
            passVaringsTexture += "\n vec2 tmpTC= "
                    + "vec2(" + GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName() + "0.x" + "," + GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName() + "0.y" + ")/" + textureMasksize + "; ";
            passVaringsTexture += "\n tmpTC"
                    + "+="
                    + "(vertexPosition.xy*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.z+vertexPosition.yz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.x+vertexPosition.xz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.y" + ")/" + textureMasksize + "; ";
            passVaringsTexture += "\n "
                    + GLESProgramFactory.Fields.v_TexCoordinate.class.getSimpleName() + textureMaskIndex + "" +
                    "=  tmpTC" + "; ";
        }
    }
}

/**
 * Samples a texture at coordinates projected from the position by the key 0 normal into
 * texture<slot>Pixel. xy is weighted by n.z, yz by n.x and xz by n.y, and the sum is divided by
 * size with move added.
 */
public class FS_Texture_byXYZNormal extends PassExtraTexture {

    public String move = "";


    public String vTextureCoordName;
    public String valueName;
    public float size;

    public FS_Texture_byXYZNormal(TexturesCash.Texture texture, float size) {
        super();

        this.size = size;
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
        passVaringsTexture += "\n " + (vTextureCoordName)
                + "=vec2(vertexPosition.xy*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.z+vertexPosition.yz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.x+vertexPosition.xz*" + GLESProgramFactory.Fields.a_Normal.class.getSimpleName() + "0.y" + ")/" + size + move + "; ";
    }


}

	/**
	 * Several vertex lights in one uniform array of 2 * count vec4. It is filled on each program
	 * switch from the game renderer's spot-light list rather than from the node.
	 */
	public class VertexSpotLights extends VertexSpotLight {
		public int count;

		public VertexSpotLights(int count) {
			super();
			this.count = count;
		}

		@Override
		public void vertexShaderModify() {

			vertexUniforms += "\n uniform vec4 " + uniformName + "[" + (count * 2)
					+ "];";
			for (int i = 0; i < count; i++) {
				SpotLightsField += "\n"
						+ GLESProgramFactory.Fields.vertexColor.class
								.getSimpleName() + ".rgb+=" + uniformName
						+ "["+(2*i+1)+"].rgb*(max(0.0,1.0 - length(" + uniformName
						+ "["+(2*i)+"].xyz - "
						+ GLESProgramFactory.Fields.vertexPosition.class
								.getSimpleName() + ".xyz)/" + uniformName
						+ "["+(2*i)+"].a)*" + uniformName + "["+(2*i+1)+"].a);";
			}
			VertexColorNormalize = (
					"\n" + GLESProgramFactory.Fields.vertexColor.class
					.getSimpleName() +".rgb/= max(1.0,max("+GLESProgramFactory.Fields.vertexColor.class.getSimpleName() +".r,max("+GLESProgramFactory.Fields.vertexColor.class.getSimpleName() +".g,"+GLESProgramFactory.Fields.vertexColor.class
					.getSimpleName() +".b)));");
		}

		public final float[] noSpotLight = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		@Override
		public void loadDataForAll() {
			// Eight floats per light in list order, with slots past the list's size zeroed.
			// Example: count 3 with one light copies floats 0-7 and zeroes 8-23.
			float[] lightsData=new float[count*8];
				for (int i=0;i<count;i++) {
					if (((GameRandererAbstract) (MyApplication.getMainActivity()
							.getGlesView().myRenderer.gameRenderer)).spotLights.lights.size()>i) {
						System.arraycopy(
								((GameRandererAbstract) (MyApplication
										.getMainActivity().getGlesView().myRenderer.gameRenderer)).spotLights.lights
										.valueAt(i), 0, lightsData, i*8, 8);
					} else {
						System.arraycopy(noSpotLight, 0, lightsData, i*8, 8);
					}
				}
			GLES20.glUniform4fv(spotLightUniform, count*2,lightsData, 0);
		}
	};

	/**
	 * Keys out one colour: skipPower = max(0, 1 - |rgb - key| / dist), then pixelColor -= vec4(key
	 * * power, power). Example with dist 0.2: an exact match loses a full unit of alpha, and a
	 * pixel 0.1 away loses half.
	 */
	public class ColorToTransparency extends Plugin {
		public float dist;
		public float[] color;

		public ColorToTransparency(float[] color, float transparencyDistence) {
			this.color = color;
			this.dist = transparencyDistence;
		}

		@Override
		public void fragmentShaderModify() {
			allFragmentConstants += "const vec3 transparencyColor= vec3("
					+ color[0] + "," + color[1] + "," + color[2] + ");";
			skipPosition += "\n float skipPower= max(0.0 , 1.0-length("
					+ GLESProgramFactory.Fields.pixelColor.class
							.getSimpleName() + ".rgb-transparencyColor)*"
					+ (1.0f / dist) + ");\n"
					+ GLESProgramFactory.Fields.pixelColor.class
							.getSimpleName() + " -= vec4(transparencyColor*skipPower,skipPower);";

		}
	};

	/**
	 * Passes vertexPosition to v_Position in passVarings, after every position change, either as
	 * it is or multiplied by the view-projection matrix.
	 */
	public class PassPositionToFragment extends Plugin {
		public boolean aplyVPMatrix = false;

		public PassPositionToFragment(boolean aplyVPMatrix) {
			super();
			this.aplyVPMatrix = aplyVPMatrix;
		}

		public PassPositionToFragment() {
			super();
		}

		@Override
		public void vertexShaderModify() {
			allVarings += "\n  varying vec3 "
					+ GLESProgramFactory.Fields.v_Position.class
							.getSimpleName() + ";";
			if (aplyVPMatrix) {
				passVarings += "\n  "
						+ GLESProgramFactory.Fields.v_Position.class
								.getSimpleName()
						+ " = ("
						+ GLESProgramFactory.Fields.u_mViewProectionMatrix.class
								.getSimpleName()
						+ " * "
						+ GLESProgramFactory.Fields.vertexPosition.class
								.getSimpleName() + ").xyz;";

			} else {
				passVarings += "\n  "
						+ GLESProgramFactory.Fields.v_Position.class
								.getSimpleName()
						+ " = "
						+ GLESProgramFactory.Fields.vertexPosition.class
								.getSimpleName() + ".xyz;";
			}
		}
	};

	/**
	 * Background wave on the texture coordinate: offset = power * cos(phase + dot(v_Position,
	 * vec3(k))), added to both components. It needs v_Position and a texture, so the constructor
	 * creates those plugins if they are missing.
	 */
	public class Water_FonWave extends Plugin {
		public Water_FonWave() {
			if (passPositionToFragment == null) {
				passPositionToFragment = new PassPositionToFragment();
			}
			if (texturedPlugin == null) {
				texturedPlugin = new TexturedPlugin();
			}
		}
		/**
		 * Null arguments keep the field defaults: power 0.003, length BG_SIZE / 30 and period 300.
		 */
		public Water_FonWave(Float fonWavesAlignPower,Float fonWavesAlignLenght,Float fonWavesAlignPeriodTime) {
			this();
			if (fonWavesAlignPower != null)
				fonWavesPower=fonWavesAlignPower;
			if (fonWavesAlignLenght != null)
				fonWaveLenght=fonWavesAlignLenght;
			if (fonWavesAlignPeriodTime != null)
				fonWavePeriodTime=fonWavesAlignPeriodTime;
		}
		@Override
		public void fragmentShaderModify() {
			fragmentUniforms += "\n uniform vec3 "
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName() + ";";
			waterTextureMove += "\n float "
					+ GLESProgramFactory.Fields.fonTextureMoveCos.class
							.getSimpleName()
					+ "="
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName()
					+ ".y*cos("
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName()
					+ ".x+dot("
					+ GLESProgramFactory.Fields.v_Position.class
							.getSimpleName()
					+ ",vec3("
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName() + ".z)));\n"
					+ GLESProgramFactory.Fields.textureCoordinate.class
							.getSimpleName()
					+ "+="
					+ GLESProgramFactory.Fields.fonTextureMoveCos.class
							.getSimpleName() + ";\n";
		}

		public int fonWaveUniform;

		public float fonWavesPower = 0.003f;
		public float fonWaveLenght = BG_SIZE / 30;
		public float fonWavePeriodTime = 300f;

		@Override
		public void afterCompile() {
			fonWaveUniform = GLES20.glGetUniformLocation(mProgramHandle,
					GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName());
		}

		@Override
		public void loadData(DrawableMesh[] meshsLoaded, Node n) {
			// Phase = -(now mod 2πT) / T + 2π lies in (0, 2π], falls with time and repeats every
			// 2πT ms, about 1885 ms for T = 300. k = 2π / length, about 1.885 for the default
			// length 3.33. The uniform is uploaded only while meshesLoaded is null.
			if (meshesLoaded == null)
				GLES20.glUniform3f(fonWaveUniform,
						(float) ((-System.currentTimeMillis()
								% (Math.PI * 2 * fonWavePeriodTime))
								/ fonWavePeriodTime + Math.PI * 2),
						fonWavesPower, (float) (Math.PI * 2 / fonWaveLenght));
		}
	}

	/**
	 * Ripple around a drop point that moves the texture coordinate. The drop's six floats map to
	 * the vec3[2] uniform u_Drop<index>: [0] is drop x, y and amplitude, and [1] is 1/length, the
	 * ring factor and the time phase.
	 */
	public class Water_Drop extends Plugin {
		public String uniformName;
		public final int index;
		public int dropUniform;
		public float[] lastPassedDrop;
		public String dropPositionUniformXY;

		public Water_Drop(float alignPower, float alignLenght,
				float alignPeriodTime) {
			this();
			// alignPeriodTime is stored as the ring factor that multiplies 1 - length inside the
			// cosine.
			values[2] = alignPower;
			values[3] = 1f / alignLenght;
			values[4] = alignPeriodTime;
		}

		public Water_Drop() {
			if (texturedPlugin == null) {
				texturedPlugin = new TexturedPlugin();
			}
			if (water_fonWave == null) {
				water_fonWave = new Water_FonWave();
			}
			if (passPositionToFragment == null) {
				passPositionToFragment = new PassPositionToFragment();
			}
			waterDropPlugins.add(this);
			index = waterDropPlugins.indexOf(this);
			uniformName = GLESProgramFactory.Fields.u_Drop.class
					.getSimpleName() + index;
			// Keeps the factory's maxWaterDrops at least as large as the highest drop count of any
			// program.
			glesProgramFactory.maxWaterDrops = Math.max(
					glesProgramFactory.maxWaterDrops, index + 1);
			dropPositionUniformXY = uniformName + "[0]";
		}

		public float dropWavePeriodTime = 50f;
		public float values[] = new float[] { 0, 0, 0, 1f / 3f, 50f, 0 };

		@Override
		public void afterCompile() {
			dropUniform = GLES20.glGetUniformLocation(mProgramHandle,
					uniformName);
		}

		public String dropPositionUniformXYSet = "";
		public boolean useIf = false;

		@Override
		public void fragmentShaderModify() {
			fragmentUniforms += "\n uniform vec3 " + uniformName + "[2];";
			// Each drop's lines are wrapped in braces so their local names do not clash with those
			// of other drops.
			waterTextureMove += "\n{";
			waterTextureMove += dropPositionUniformXYSet + "\nvec2 "
					+ (GLESProgramFactory.Fields.drop0Vector.class
							.getSimpleName())
					+ "=(" + GLESProgramFactory.Fields.v_Position.class.getSimpleName()+".xy" + "-"
					+ dropPositionUniformXY + ".xy)*" + uniformName
					+ "[1].x;\n";
			if (useIf)
				waterTextureMove += "if("
						+ (GLESProgramFactory.Fields.drop0Vector.class
								.getSimpleName()) + ".x<1.0 && "
						+ (GLESProgramFactory.Fields.drop0Vector.class
								.getSimpleName()) + ".y<1.0){\n";
			waterTextureMove += ""
					+ ("    float "
							+ GLESProgramFactory.Fields.oneMinusdroplength.class
									.getSimpleName() + "=1.0-length("

							+ (GLESProgramFactory.Fields.drop0Vector.class
									.getSimpleName())

							+ ");\n");
			if (useIf)
				waterTextureMove += ""
						+ ("    if("
								+ GLESProgramFactory.Fields.oneMinusdroplength.class
										.getSimpleName() + ">0.0){\n");
			// Per fragment: v = (xy - drop) / length, o = 1 - |v|, move = cos([1].z - o * [1].y) *
			// amplitude * o, and v * move is added to the texture coordinate. With useIf false, no
			// distance check is emitted.
			waterTextureMove += "        float "
					+ GLESProgramFactory.Fields.sinArg.class.getSimpleName()
					+ " = "
					+ uniformName
					+ "[1].z-"
					+ GLESProgramFactory.Fields.oneMinusdroplength.class
							.getSimpleName()
					+ "*"
					+ uniformName
					+ "[1].y;\n        float "
					+ GLESProgramFactory.Fields.sinusVal.class.getSimpleName()
					+ "=" + "cos("
					+ GLESProgramFactory.Fields.sinArg.class.getSimpleName()
					+ ");//abs(fract("
					+ GLESProgramFactory.Fields.sinArg.class.getSimpleName()
					+ "/pi2)*2.0-1.0);\n        float "
					+ uniformName
					+ ""
					+ GLESProgramFactory.Fields.TextureMove.class
							.getSimpleName()
					+ "="
					+ GLESProgramFactory.Fields.sinusVal.class.getSimpleName()
					+ "*"
					+ uniformName
					+ "[0].z*"
					+ GLESProgramFactory.Fields.oneMinusdroplength.class
							.getSimpleName()
					+ ";\n        "
					+ GLESProgramFactory.Fields.drop0Vector.class
							.getSimpleName() + "*=" + uniformName
					+ ""
					+ GLESProgramFactory.Fields.TextureMove.class
							.getSimpleName()
					+ ";\n        "
					+ GLESProgramFactory.Fields.textureCoordinate.class
							.getSimpleName()
					+ "+="
					+ GLESProgramFactory.Fields.drop0Vector.class
							.getSimpleName() + ";\n";

			waterTextureMove += ("}");
			if (useIf)
				waterTextureMove += ("}}");

		}

		@Override
		public void loadData(DrawableMesh[] meshsLoaded, Node n) {
			try {
				// The list belongs to the node and is changed here. Surplus entries are removed,
				// and an entry is removed once its element 2 falls below zero, which moves later
				// drops down one plugin.
				ArrayList<float[]> drops = (ArrayList<float[]>) n
						.getExtra(Node.ExtraValues.WaperDrops);
				if (drops != null) {

					// drop everything beyond the number of drop plugins
					for (int i = drops.size() - 1; i >= waterDropPlugins.size(); i--) {
						drops.remove(i);
					}
					if (drops.size() > index) {
						// a new drop starts fading
						if (drops.get(index) != lastPassedDrop) {
							// Lowers the amplitude by 0.01 when this plugin's entry is a different
							// array from the one it passed last.
							drops.get(index)[2] = drops.get(index)[2] - 0.01f;
						}
						System.arraycopy(drops.get(index), 0, values, 0,
								drops.get(index).length);
						// The time phase overwrites element 5 after the copy, using the same
						// falling-phase formula as the background wave with period 50.
						values[5] = (float) ((-System.currentTimeMillis()
								% (Math.PI * 2 * dropWavePeriodTime))
								/ dropWavePeriodTime + Math.PI * 2);
						GLES20.glUniform3fv(dropUniform, 2, values, 0);
						lastPassedDrop = drops.get(index);

						if (drops.get(index)[2] < 0)
							drops.remove(index);
					} else {
						// Only the first vec3 is zeroed, which sets the drop's amplitude to 0.
						GLES20.glUniform3f(dropUniform, 0, 0, 0);
					}
				} else {
					GLES20.glUniform3f(dropUniform, 0, 0, 0);
				}
			} catch (Throwable error) {
				MyApplication
						.getMainActivity()
						.getMyAnalitics()
						.sendError(error,
								"error in waterdrop load data. index=" + index);
			}
		}
	}
}

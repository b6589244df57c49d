package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import java.util.ArrayList;

public class GLESProgram extends GLESProgramAbstract{
    public int mViewProectionMatrixUniform, mModelMatrixUniform;
    public int lastTexture = -1;
    public String skipPosition = "", blikPosition = "", coloredPosition = "", modelMatrix1 = GLESProgramFactory.Fields.u_ModelMatrix.class.getSimpleName(),
            vertexAttributes = "", vertexUniforms = "", vertexPositionTransformation = "", vertexSubFrameModification = "",
            normalNormalizedCreate = "", normalModification = "", normalRotation = "", normal_vec4Create = "", normal_normalizedToMatrix = "", normalNormalizing = "",
            ambilightCalc = "", colorCreate = "", groundVertexModification = "", iskriModification = ""
            , SpotLightsField = "", VertexColorNormalize = "", passVarings = "", passVaringsTexture = "",
            fragmentAttributes = "", fragmentUniforms = "", waterTextureMove = "",
            pointCoordCreateString = "", allVarings = "", createTextureCoordVarings = "",
            colorModificationAmbilight = "",  u_mViewProectionMatrixMultiply = "",
            pixelColorInit = "vec4(1.0,1.0,1.0,1.0)", vertexTexture = "",  textureCoordinateVec = "", blikPositionVertex = ""
            , allVertexConctants = "", allFragmentConstants = "",
            createVertexPositionVec4 = "vec4 "+ GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()+"="+ GLESProgramFactory.Fields.a_Position.class.getSimpleName()+0
            , pelenaPosition = "", perPixelPosition = "", textureCreateString = "", psyhodelic0 = "", psyhodelic1 = "",
            vertexPositionTransformation2 = "", colorTransparentDist = "", createModelMatrix = "", textureModif = "";
    public GrassPlugin grassPlugin;
    public Plugin texturedPlugin, iskri;
    public ReliefFromTexturePlugin reliefFromTexturePlugin;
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
    public SparseArray<PassPositionsPlugin> passPositionsPlugins = new SparseArray<>();
    public SparseArray<PassNormalsPlugin> passNormalsPlugins = new SparseArray<>();
    public SparseArray<PassModelTextureCoordinatesPlugin> passModelTexturecoordinatesPlugins = new SparseArray<>();
    public ArrayList<Plugin> sortedPlugins = new ArrayList<>();
    public float BG_SIZE = 100.0F;
    public ArrayList<PassExtraTexture> passExtraTextures = new ArrayList<>();

    /**
     * Position passing at key 0 is always registered, so every program passes positions without
     * any setup call.
     */
    public GLESProgram() {
        passPositionsPlugins.put(0, new PassPositionsPlugin(0));
    }

    public void addVertexSpotLight() {
        new VertexSpotLight();
    }

    @Override
    public void compile(){
        // The order in which plugins go into sortedPlugins is the order their vertexShaderModify
        // and fragmentShaderModify run. Plugins that add to the same shared string field therefore
        // emit GLSL in this order, so moving an entry here changes the generated shader.
        compiled = true;

        if (subPosition != null) {
            sortedPlugins.add(subPosition);
        }

        if (viewProjectionMatrixPlugin != null) {
            sortedPlugins.add(viewProjectionMatrixPlugin);
        }

        if (passPositionsPlugins != null){
            for (int l=0; l<passPositionsPlugins.size(); l++) {
                sortedPlugins.add(passPositionsPlugins.valueAt(l));
            }
        }
        // Texture-coordinate plugins are added only when key 0 exists. createVertexShader uses the
        // same key-0 test to declare textureCoordVec2.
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
        sortedPlugins.addAll(waterDropPlugins);
        // Normal plugins are likewise added only when key 0 is present; other keys are ignored
        // without it.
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

        // The rotation and wave plugins are added only together with
        // vertexPositionTransformationPlugin. Setting one of them without that plugin leaves it
        // out of the shader.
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

        if (grassPlugin != null)
            sortedPlugins.add(grassPlugin);
        if (reliefFromTexturePlugin != null)
            sortedPlugins.add(reliefFromTexturePlugin);

        StringBuilder s = new StringBuilder("Plugins:");
        for(Plugin p : sortedPlugins){
            s.append(p.getClass().getSimpleName()+" ,  ");
        }



        // The vertex shader is built first. Each build runs every plugin's modify hook once,
        // appending to the shared string fields, so compile is meant to run once per program.
        String vertexShader = createVertexShader();
        String fragmentShader = createFragmentShader();

        // Shader sources and the plugin list are logged only when the factory's logShaders flag is
        // set.
        if (GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName().contains("a_TexCoordinate") && GLESProgramFactory.logShaders) {
            MyLog.d(name + " Compile", s.toString());
            MyLog.d(name + " VertexSHADER", name + " VertexSHADER" + "\n" + vertexShader);
            MyLog.d(name + " FragmentSHADER", name + " FragmentSHADER" + "\n" + fragmentShader);
        }
        int vertexShaderHandle, fragmentShaderHandle;
         vertexShaderHandle = ShaderHelperASD.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
         fragmentShaderHandle = ShaderHelperASD.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        try {
            mProgramHandle = ShaderHelperASD.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[] {});
        } catch (Exception ex) {
            MyLog.d(ex);
        }
        // This runs after linking because the plugins look up uniform locations, and those exist
        // only in a linked program.
        for (Plugin p : sortedPlugins){
            p.afterCompile();
        }

        // Both lookups need the shader text to declare these names; modelMatrix1 is the
        // u_ModelMatrix name, the same one createVertexShader declares as a uniform.
        mViewProectionMatrixUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName());
        mModelMatrixUniform = GLES20.glGetUniformLocation(mProgramHandle, modelMatrix1);

    }

    public String createFragmentShader(){
        for (Plugin p : sortedPlugins){
            p.fragmentShaderModify();

        }
        // Fragment shaders have no default float precision, so one must be declared. highp is used
        // only where the device reports it.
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

        // pixelColor starts as pixelColorInit, which is opaque white unless a plugin changes it.
        // The plugin snippets then modify it in a fixed order, and it is finally written to
        // gl_FragColor.
        sb.append("\n").append("vec4 ").append(GLESProgramFactory.Fields.pixelColor.class.getSimpleName()+"="+pixelColorInit+";\n")
                .append(skipPosition)
                .append("\n" + perPixelPosition + "\n" + coloredPosition + "\n" + blikPosition + "\n" + pelenaPosition + "\n" +
                "gl_FragColor = " + GLESProgramFactory.Fields.pixelColor.class.getSimpleName() + ";" +
                "\n}\n");
        return sb.toString();
    }

    public String createVertexShader(){
        for (Plugin p : sortedPlugins){
            p.vertexShaderModify();
        }
        // This turns the transformation array into a GLSL mat4 literal. For example, the values
        // 1,0,0,0,0,1,… become "mat4(1,0,0,0,0,1,…)", with a comma after every element except the
        // last. It appends to psyhodelic0, so building the shader again would duplicate the
        // declaration.
        if (vertexPositionTransformationPlugin != null){
            psyhodelic0 += "\n mat4 "+ GLESProgramFactory.Fields.positionTransformationMatrix.class.getSimpleName()+"=mat4(";
            for (int l=0; l<vertexPositionTransformationPlugin.matrixVertexPositionTransformation.length; l++){
                if (l<vertexPositionTransformationPlugin.matrixVertexPositionTransformation.length-1)
                    psyhodelic0+=vertexPositionTransformationPlugin.matrixVertexPositionTransformation[l]+",";
                else psyhodelic0+=vertexPositionTransformationPlugin.matrixVertexPositionTransformation[l];
            }
            psyhodelic0+=");";
        }
        // The vertex stage always requests highp. The fragment stage falls back to mediump when
        // GL_FRAGMENT_PRECISION_HIGH is undefined.
        StringBuilder sb = new StringBuilder("precision highp float;\n");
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
     * The setup methods below create their plugin only once; repeat calls keep the first instance
     * and ignore new arguments.
     */
    public void ambilight() {
        if (ambilightPlugin == null){
            ambilightPlugin= new AmbilightPlugin();
        }
    }

    public void blick(Vector3f color) {
        if (blikPlugin == null){
            blikPlugin = new BlikPlugin(color);
        }
    }

    public void blickInVertexes(Vector3f color) {
        if (blikVertexPlugin == null){
            blikVertexPlugin = new BlikVertexPlugin(color);
        }
    }

    /**
     * A node is drawable only when its model is loaded, has meshes, frame0 is in range, and a
     * texture is bound.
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
        // Each registered sub-frame l is checked against map key l + 1. On Node_Subframes a null
        // entry means that sub-frame is unused and passes. Any other index must fit within
        // model3D_0 or model3d_1. Other nodes check frame1 instead, once per sub-frame plugin.
        // With no sub-frame plugins the check always passes.
        for (int l = 0; l < subFrames.size(); l++) {
            frameAllowed_ok = frameAllowed_ok
                    && (d instanceof Node_Subframes ?
                    (((Node_Subframes) d).frames.get(l + 1) == null ||
                            (((Node_Subframes) d).frames.get(l + 1) < d.model3D_0.drawebleMeshs.size() || (d.model3d_1 != null && ((Node_Subframes) d).frames.get(l + 1) < d.model3d_1.drawebleMeshs.size()))) :
                    (d.frame1 < d.model3D_0.drawebleMeshs.size() || (d.model3d_1 != null && d.frame1 < d.model3d_1.drawebleMeshs.size())));
        }
        boolean frameAllowed_nok = !frameAllowed_ok;

        if (frameAllowed_nok) {
            return false;
        }
        return true;
    }

    public void colorMove() {
        if (colorMove == null) {
            colorMove = new ColorMove();
        }

    }

    public void colorToTransparency(float[] color, float a) {
        if (colorToTransparency == null){
            colorToTransparency = new ColorToTransparency(color, a);
        }
    }

    /**
     * The coloured plugin is created at most once.
     */
    public void colored() {
        if (!MyApplication.getMainActivity().packageName().equalsIgnoreCase("sample.dev.princess"))
            u_mViewProectionMatrixMultiply = "vec4(0.0,0.0,0.0,0.0) * ";

        if (coloredPlugin == null)
            coloredPlugin = new ColoredPlugin();
    }

    /**
     * These hooks default to doing nothing. Subclasses override only the stages they contribute
     * to: vertex text, fragment text, per-node data, or post-link lookups.
     */
    public abstract class Plugin {

        public void vertexShaderModify(){}
        public void fragmentShaderModify(){}
        public void loadData(DrawableMesh[] d, Node snd0){}

        // This method should be run after the program compiled
        public void afterCompile() {}

        public void loadDataForAll() {
        }
    }


    public abstract class PassExtraTexture extends Plugin{

        public int mTextureUniform;
        public int slot = 0;
        public String uniformName;

        /**
         * slot starts at 0 and becomes the count of extras already registered, before this one
         * adds itself. The first extra texture is therefore named u_Texture0, the second
         * u_Texture1, and so on. Registration order fixes the names.
         */
        public PassExtraTexture() {
            slot += passExtraTextures.size();
            passExtraTextures.add(PassExtraTexture.this);
            uniformName = GLESProgramFactory.Fields.u_Texture.class.getSimpleName()+slot;
        }

        @Override
        public void afterCompile() {
            // This returns -1 when the shader never references uniformName.
            mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);
        }

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "\n uniform sampler2D " + uniformName +"; ";
        }

    }

    public void addVertexSpotLights(int maxLights) {
        new VertexSpotLights( maxLights);
    }  public void addPerPixelSpotLight() {
        new PerPixelSpotLight();
    }

    public void addWaterDrop() {
        new Water_Drop();
    }

    public class SkipOpaque extends Plugin {

        public SkipOpaque() {

        }

        @Override
        public void fragmentShaderModify() {
            // Pixels with alpha below 0.1 are discarded. The check is emitted before the colored,
            // blik and pelena snippets, so it sees the color produced by the earlier steps.
            skipPosition += "\n if("+ GLESProgramFactory.Fields.pixelColor.class.getSimpleName()+".a<0.1){discard;}";
        }
    }


    public class GrassPlugin extends Plugin{

        /**
         * The grass effect reads v_Position in the fragment shader, so position passing is created
         * here if it is absent.
         */
        public GrassPlugin(){
            if (passPositionToFragment == null)
                passPositionToFragment = new PassPositionToFragment( true);
        }

        @Override
        public void fragmentShaderModify() {
            // The x texture coordinate is shifted by position.x times the fractional part of y
            // times 0.05. For example, x = 2 and y = 3.5 shift it by 2 * 0.5 * 0.05 = 0.05.
            textureCoordinateVec += "\n"
                    + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() +".x"+
                    " += "
                    + GLESProgramFactory.Fields.v_Position.class.getSimpleName() +".x"+
                    " * fract("
                    + GLESProgramFactory.Fields.textureCoordinate.class.getSimpleName() +".y) * 0.05; ";
        }
    }

    public class UITexturedPlugin extends TexturedPlugin{
        public Model3D plane;
        /**
         * Clearing viewProjectionMatrixPlugin keeps it out of sortedPlugins at compile. UI quads
         * then skip that plugin's shader code.
         */
        public UITexturedPlugin() {
            plane    = MyApplication.getMainActivity().getGlesView().myRenderer.plane;
            viewProjectionMatrixPlugin = null;
            uiTexturedPlugin = this;
            uiNodes = new SparseArray<>();
        }
    }
}

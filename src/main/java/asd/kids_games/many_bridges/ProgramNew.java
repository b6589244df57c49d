/*
 * Builds a GLSL ES vertex and fragment shader pair from composable pieces and draws nodes with the
 * linked program. The constructor sets up the vertex-position and model-matrix core. Feature
 * methods such as colored, textured, ambilight, wave, subframes and the mix plugins append
 * uniforms, attributes, varyings, constants and code snippets to the two shader builders, and each
 * Uniform, Attribute and Varying registers itself in the shared lists when constructed. compile
 * turns those lists into source text once, links it and looks up locations; useProgram binds the
 * program and runs each loadFoaAll entry, then drawNodes or drawUINodes run each loadForEachNode
 * entry per node before drawing. Feature calls must therefore come before the first compile, since
 * the source is generated only then.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import java.util.ArrayList;

@SuppressWarnings("all")
public class ProgramNew extends GLESProgramAbstract{
    /**
     * Set once by use_getWorldPos; non-null means the fragmentPos function is already declared in
     * the fragment shader.
     */
    public Function getWorldPos;
    public boolean isUI;
    /**
     * The sixteen GLSL expressions of the transform matrix, in the order the GLSL mat4 constructor
     * takes them (column by column); null until matrixTransformation runs, and wave appends terms
     * to entries 3, 7 and 11.
     */
    public  String[]matrix;
    public VertexShader vertexShader;
    public FragentShader fragentShader;
    /**
     * World-space origin of the model, created lazily by modelCenterUsed for XY_Repeat
     * coordinates.
     */
    public LocalVariable modelCenter;

    /**
     * Created lazily by pass_vPosition and shared by every feature that needs the world position
     * in the fragment shader.
     */
    public Varying vPosition;
    /**
     * Vertex-position attributes; index 0 is the base mesh, and each further entry, added by
     * subframes, reads the mesh in the same slot of the array drawNodes builds.
     */
    public ArrayList<Attribute> v_attributes=new ArrayList<>();
    /**
     * Normal and texture-coordinate attributes follow the same index-to-mesh-slot rule; entry 0 of
     * each is the one the shader snippets read.
     */
    public ArrayList<Attribute> n_attributes=new ArrayList<>();
    public ArrayList<Attribute> t_attributes=new ArrayList<>();
    /**
     * Appended to XY and XY_Repeat coordinates, so a world point at 0 lands on texture coordinate
     * 0.5, the texture's centre.
     */
    public String repeatXYMove ="+0.5";
    /**
     * Shared by both shaders: each entry is declared in both and assigned in the vertex main, so
     * names and types always match.
     */
    public ArrayList<Varying>varyins=new ArrayList<>();
    /**
     * Entries run once per useProgram in insertion order; a false return aborts the bind with
     * CantLoad.
     */
    public ArrayList<LoadForAll> loadFoaAll=new ArrayList<>();
    /**
     * Entries run for every node before its draw, in insertion order, receiving that node's mesh
     * array.
     */
    public ArrayList<EachNodeLoad> loadForEachNode=new ArrayList<>();
    /**
     * Varyings carrying texture coordinates from the vertex to the fragment shader; subframes
     * replaces entry 0.
     */
    public ArrayList<Varying>vTextureCoords=new ArrayList<>();

    /**
     * UI programs read vertices from the renderer's shared plane, bound once per useProgram, and
     * sample a per-node texture; other programs bind each node's own mesh on every draw.
     */
    public ProgramNew(boolean isUI){
        vertexShader=new VertexShader();
        fragentShader=new FragentShader();
        if(isUI){
            uiNodes= new SparseArray<>();
            loadFoaAll.add(new VAttributes_Plane());
        }else {
            loadForEachNode.add(new VAttributes());
        }



        // The null value routes this uniform to loadForEachNode, so each node uploads its own
        // modelMatrix just before it is drawn.
        vertexShader.u_modelMatrix=new VertexUniform("u_modelMatrix", GLESType.mat4,null) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                GLES20.glUniformMatrix4fv(uniformId, 1, false, node.modelMatrix, 0);
            }
        };
        // Must follow the attribute creation above: v_attributes.get(0) supplies the initial
        // value, the untransformed vertex.
        vertexShader.vertexPosition=new LocalVariable("vertexPosition", GLESType.vec4,
                v_attributes.get(0).attributeName);
        // This multiply is the first calculation on vertexPosition, so snippets appended later see
        // world-space positions, while subframes inserts its blend at index 0 so it runs in model
        // space before it.
        vertexShader.vertexPosition.calculations
                .add("\n"+vertexShader.vertexPosition.name+"="+vertexShader.u_modelMatrix.name+"*"
                        +vertexShader.vertexPosition.name+";");
        // Starts white and becomes entry 0 of pixelCreate, so helpers that default to pixel 0 act
        // on the final colour; textured and pixel overwrite its value later, which still takes
        // effect because source is generated at compile.
        fragentShader.pixelColor=new LocalVariable("pixelColor",GLESType.vec4,"vec4(1.0,1.0,1.0,1.0)");
        fragentShader.pixelCreate.add(fragentShader.pixelColor);

        if(isUI){
            colored();
            ReturnIndexes returnIndexes=new ReturnIndexes();
            // Read before the calls below, the sampler count doubles as the index of the new
            // coordinate, which holds because both lists are still empty here.
            int uiTexture=fragentShader.textured.size();
             loadTexture();
             loadTextureCoord(TextureMethod.model,null,returnIndexes);
            fragentShader.pixelColor.value=
                    "texture2D("+fragentShader.textured.get(0).name+", "+fragentShader.textureCoordinates.get(uiTexture).name+")";

        }



    }


    /**
     * Turns the mesh into screen-sized points: size is maxPixelSize times min(width, height),
     * divided by clip w so it shrinks with distance. Setting drawMode to 0 makes the public pixel
     * overloads and iskri return early afterwards, so through them this setup runs at most once.
     */
    private void pixel(GLESValue maxPixelSize) {
        drawMode=0;
        // The eye position array is kept by reference, and Uniform.loadForAll re-uploads its
        // current contents on every useProgram.
        new VertexUniform("u_EyePos", GLESType.vec3, MyApplication.getMainActivity().getGlesView().myRenderer.eyePosition.points);
        // The empty array only routes these uniforms to loadFoaAll; their overridden loadForAll
        // reads the live renderer values instead.
        new VertexUniform("u_Far", GLESType.float_gl, new float[0]) {
            @Override
            public boolean loadForAll() {
                GLES20.glUniform1f(uniformId,  MyApplication.getMainActivity().getGlesView().myRenderer.getFar());
                return true;
            }
        };
        new VertexUniform("u_Near", GLESType.float_gl, new float[0]) {
            @Override
            public boolean loadForAll() {
                GLES20.glUniform1f(uniformId, MyApplication.getMainActivity().getGlesView().myRenderer.near);
                return true;
            }
        };
        // For an 800x480 view this uploads 480, so maxPixelSize acts as a fraction of the shorter
        // screen side.
        Uniform screenSizeMin=new VertexUniform("screenSizeMin", GLESType.float_gl, new float[0]) {
            @Override
            public boolean loadForAll() {
                float screenSize=Math.min(MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(),
                        MyApplication.getMainActivity().getGlesView().myRenderer.getHeight());
                GLES20.glUniform1f(uniformId, screenSize);
                return true;
            }
        };

        vertexShader.pointSize=new LocalVariable("pointSize",GLESType.float_gl,
                maxPixelSize.name+"*"+screenSizeMin.name);
        // vp includes u_VPM only if aplyVPM ran before this call, because the choice is made while
        // building the string; dividing by vp.w makes nearer points bigger, e.g. w 2 halves the
        // size.
        vertexShader.pointSize.calculations.add(
                ("\n vec4 vp = ("+(vertexShader.u_VPM ==null?"":vertexShader.u_VPM.name+"*")+
                        vertexShader.vertexPosition.name+");\n")
                +
                vertexShader.pointSize.name+"/=vp.w;");
        // Requires sampler 0 and texture coordinate 0 to exist already, otherwise get(0) throws.
        fragentShader.pixelColor.value=
                "texture2D("+fragentShader.textured.get(0).name+", "+fragentShader.textureCoordinates.get(0).name+")";

    }

    /**
     * Adds one more vertex-lit point light whose slot number is the count of lights added before.
     * Per node, node.spotLights.get(slot) holds x, y, z and radius in elements 0-3 and RGBA in
     * 4-7; nodes with fewer lights upload zeros, whose zero alpha cancels the term.
     */
    public void addVertexSpotLight(float[]color, boolean used_with_normal){
        colored();
        int lightInxex=vertexShader.spotLights;
        vertexShader.spotLights++;
        float[]RGBA=new float[]{0,0,0,0};
        // With a non-null color array this uniform lands in loadFoaAll, so the fixed colour is
        // uploaded per useProgram and this loadForNode is not called; only a null color gives
        // per-node colours.
        Uniform spotRGBA=new VertexUniform("vertexSpotLight_RGBA"+lightInxex, GLESType.vec4,color) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                if(node.spotLights.size()>lightInxex){
                    float[] light=node.spotLights.get(lightInxex);
                    GLES20.glUniform4fv(uniformId, 1, light, 4);
                }else {
                    GLES20.glUniform4fv(uniformId, 1,RGBA,0);
                }
            }
        };
        Uniform xyzDist=new VertexUniform("vertexSpotLight_xyzDist"+lightInxex, GLESType.vec4,null) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                if(node.spotLights.size()>lightInxex){
                    float[] light=node.spotLights.get(lightInxex);
                    GLES20.glUniform4fv(uniformId, 1, light, 0);
                }else {
                    GLES20.glUniform4fv(uniformId, 1,RGBA,0);
                }
            }
        };

        // Lit term is rgb * max(0, 1 - d/radius) * length(unit(vertex - light) - normal) * alpha.
        // The last factor is 0 for a normal pointing away from the light and 2 for one facing it;
        // e.g. d 2, radius 4 and a facing normal give rgb * 0.5 * 2 * alpha.
        if(used_with_normal) {
            normalsUsed();
            vertexShader.vertexColor.calculations.add(
                    "\nvec3 spotLightVec" + lightInxex + " = " + vertexShader.vertexPosition.name + ".xyz-" + xyzDist.name + ".xyz;\n" +
                            "float spotLightVecLength" + lightInxex + " = length(spotLightVec" + lightInxex + ") ;\n" +
                            vertexShader.vertexColor.name+".rgb+="+spotRGBA.name+".rgb*(max(0.0,(1.0 - spotLightVecLength" + lightInxex + " /"+xyzDist.name+".a))*" +
                            "length(spotLightVec" + lightInxex + "/spotLightVecLength"+lightInxex+"-"+vertexShader.normal.name+"))*"+spotRGBA.name+".a;"
            );
        }else {
            // Without normals only distance counts: at d 3 and radius 4 the added amount is rgb *
            // 0.25 * alpha, and nothing is added beyond the radius.
            vertexShader.vertexColor.calculations.add(
                    "\n"+ vertexShader.vertexColor.name+".rgb+="+spotRGBA.name+".rgb*" +
                            "(max(0.0,1.0 - length("+xyzDist.name+".xyz - "+vertexShader.vertexPosition.name+".xyz)/"+xyzDist.name+".a)*"+spotRGBA.name+".a);"
            );
        }


    }

    /**
     * Scales vertexColor.rgb by a fixed-direction term; baseLight+spotLight is summed as floats
     * before joining the string. With 0.5 and 0.5 it becomes 1.0- length(dir+normal)*0.5: a normal
     * equal to -dir gives 1.0, a perpendicular one about 0.29, one equal to dir 0.0, for a unit
     * direction.
     */
    public void ambilight(Vector3f lightPointDirection, float baseLight, float spotLight) {
        colored();
        normalsUsed();
        Constant ambilightPos=new Constant("AmbilightVec3", GLESType.vec3,"vec3("+
                lightPointDirection.getX()+","+
                lightPointDirection.getY()+","+
                lightPointDirection.getZ()+")");

        vertexShader.constants.add(ambilightPos);
       // Emitted before vertexColor in VertexShader.get, so the multiply appended to vertexColor
       // below can use it.
       vertexShader.lightPower=new LocalVariable("ambilightPower",GLESType.float_gl,
                        baseLight+spotLight+"- length("+ambilightPos.name+"+"+vertexShader.normal.name+")*"+spotLight);
        vertexShader.vertexColor.calculations
                    .add("\n"+vertexShader.vertexColor.name+".rgb*="+vertexShader.lightPower.name+";");

    }







    /**
     * Uploads the factory's view-projection array on each useProgram and makes gl_Position u_VPM *
     * vertexPosition; call it before pixel so point sizing uses it too.
     */
    public void aplyVPM() {
        vertexShader.u_VPM =new VertexUniform("u_VPM", GLESType.mat4, glesProgramFactory.mViewProectionMatrix);
    }

    /**
     * Only the first call has effect: it adds the per-node colour uniform, the vertexColor local
     * that lighting snippets modify, and a varying carrying it to the fragment shader.
     */
    public void colored(){
        if(vertexShader.u_colored!=null){
            return;
        }

        vertexShader.u_colored =new VertexUniform("u_NodeColor", GLESType.vec4,null) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                // Nodes without a colour draw with the white array, leaving sampled colours
                // unchanged.
                if(node.color==null){
                    GLES20.glUniform4fv(uniformId, 1, white, 0);
                }else {
                    GLES20.glUniform4fv(uniformId, 1, node.color, 0);
                }

            }
        };
        vertexShader.vertexColor=new LocalVariable("vertexColor",GLESType.vec4,
                vertexShader.u_colored.name);
        Varying vVertexColor=new Varying("vVertexColor",GLESType.vec4) {
            @Override
            public String getvaringValueString() {
                return vertexShader.vertexColor.name;
            }
        };
        // Placed in calculationsAfterAllPixelsInit so the vertex colour multiplies pixelColor
        // after every mix applied to it.
        fragentShader.calculationsAfterAllPixelsInit.add("\n"+
            fragentShader.pixelColor.name+"*="+vVertexColor.varingName+";");

    }




    /**
     * Runs once; compiled is set before compiling, so a failed compile or link is not retried.
     * Source is built here from the builders' current state, so feature calls made afterwards
     * never reach the shaders.
     */
    @Override
    public void compile() {
        if(compiled){
            return;
        }
        compiled =true;
        String vertexShaderSrc=vertexShader.get();
        String fragmentShaderSrc=fragentShader.get();
        // When logging is enabled, each source line is printed with its 1-based number so log
        // output can be matched against positions in the generated source.
        if(GLESProgramFactory.Fields.a_TexCoordinate.class.getSimpleName().contains("a_TexCoordinate") &&
            GLESProgramFactory.logShaders){
            MyLog.d(" Compile","ProgramNew "+name);
            String[]lines= vertexShaderSrc.split("\n");
            StringBuilder sb=new StringBuilder();
            for (int p = 0; p < lines.length; p++) {
                sb.append("\n").append(p+1).append("   ").append(lines[p]);
            }
            MyLog.d(" VertexSHADER"," VertexSHADER\n"+sb.toString());

            lines= fragmentShaderSrc.split("\n");
            sb=new StringBuilder();
            for (int p = 0; p < lines.length; p++) {
                sb.append("\n").append(p+1).append("   ").append(lines[p]);
            }
            MyLog.d(" FragmentSHADER"," VertexSHADER\n"+sb.toString());

        }
        int v_sh=ShaderHelperASD.compileShader(GLES20.GL_VERTEX_SHADER,vertexShaderSrc);
        int f_sh=ShaderHelperASD.compileShader(GLES20.GL_FRAGMENT_SHADER,fragmentShaderSrc);
        // A link failure is only logged; mProgramHandle then keeps its earlier value.
        try {
            mProgramHandle=ShaderHelperASD.createAndLinkProgram(v_sh,f_sh,new String[0]);
        } catch (Exception e) {
            MyLog.d(e);
        }
        // Locations exist only after linking, which is why uniforms and attributes defer the
        // lookup to afterCompile.
        for (Uniform a:vertexShader.uniforms){
            a.afterCompile();
        }
        for (Uniform a:fragentShader.uniforms){
            a.afterCompile();
        }
        for (Attribute a:v_attributes){
            a.afterCompile();
        }
        for (Attribute a: n_attributes){
            a.afterCompile();
        }
        for (Attribute a: t_attributes){
            a.afterCompile();
        }



    }

    /**
     * Returns true only when the node was drawn. A useProgram failure, an unloaded model, a
     * missing texture (CantLoad) or any other throwable all yield false; throwables other than
     * CantLoad are logged.
     */
    @Override
    public boolean drawNodes(Node n) {

        boolean drawed=false;
        try {
            useProgram();

            Model3D model=n.model3D_0;
            if(!model.isLoaded){
                return false;
            }

            DrawableMesh mesh0=model.drawebleMeshs.get(n.frame0);
            // Slot 0 is the current frame, plus one slot per subframes call, which the subframe
            // attributes read by meshId; one subframes call gives a two-slot array with
            // aVertexCoord1 reading slot 1.
            DrawableMesh[]meshes=new DrawableMesh[vertexShader.subframes.size()+1];
            meshes[0]=mesh0;
            if(!vertexShader.subframes.isEmpty()){
                for (int f = 0; f < vertexShader.subframes.size(); f++) {
                    DrawableMesh meshF;
                    // Node_Subframes supplies a separate frame per slot from frames.get(f+1);
                    // other nodes use frame1 for every slot. When model3d_1 is set it provides
                    // those meshes instead of model3D_0.
                    if(n instanceof Node_Subframes){
                        if(n.model3d_1!=null){
                            meshF=
                                    n.model3d_1.drawebleMeshs.get(((Node_Subframes)n).frames.get(f+1));
                        }else {
                            meshF=
                                    n.model3D_0.drawebleMeshs.get(((Node_Subframes)n).frames.get(f+1));
                        }

                    }else {
                        if(n.model3d_1!=null){
                            meshF=
                                    n.model3d_1.drawebleMeshs.get(n.frame1);
                        }else {
                            meshF=
                                    n.model3D_0.drawebleMeshs.get(n.frame1);
                        }
                    }



                    meshes[f+1]=meshF;
                }
            }
            boolean error=false;
           try {
               // Per-node loaders run in registration order; a CantLoad from any of them, such as
               // a missing node texture, skips the draw.
               for (EachNodeLoad eachNode:loadForEachNode){
                   eachNode.loadForNode(meshes,n);
               }
               // Face culling is switched off only around the draw and switched back on below,
               // even when loading or drawing failed.
               if(n.model3D_0.showBackFaces){
                   GLES20.glDisable(GLES20.GL_CULL_FACE);
               }
               draw(mesh0.vertexes);
               // Remembered so NAttributes and TAttributes can skip rebinding when the next node
               // has the very same mesh object in their slot.
               meshesLoaded=meshes;
           }catch (CantLoad cantLoad) {
               error=true;
            }catch (Throwable throwable){
               MyLog.d(throwable);
               error=true;
           }
            if(n.model3D_0.showBackFaces){
                GLES20.glEnable(GLES20.GL_CULL_FACE);
            }

            drawed=!error;
        } catch (CantLoad e) {
        } catch (Throwable throwable){
            MyLog.d(throwable);
        }

        return drawed;
    }
    /**
     * Draws each node as the renderer's plane mesh with depth test and culling off, restoring both
     * afterwards. A node whose loaders throw is skipped (non-CantLoad throwables are logged) so
     * the rest still draw; a CantLoad from useProgram exits before any GL state is changed.
     */
    @Override
    public void drawUINodes(SparseArray<Node> nodes) {
        if(nodes.size()==0){
            return;
        }
        try {
            useProgram();
            TextureHelper.check_GL_ERRORS();



            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            DrawableMesh mesh=MyApplication.getMainActivity().getGlesView().myRenderer.plane.drawebleMeshs.get(0);
            DrawableMesh[]meshes=new DrawableMesh[1];
            meshes[0]=mesh;
            for (int i = 0; i < nodes.size(); i++) {
                try {
                    Node n=nodes.valueAt(i);
                    for (EachNodeLoad eachNode:loadForEachNode){
                        eachNode.loadForNode(meshes,n);
                    }
                    draw(mesh.vertexes);

                    meshesLoaded=meshes;
                }catch (CantLoad cantLoad) {

                    continue;
                }catch (Throwable throwable){
                    MyLog.d(throwable);
                }

            }
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } catch (CantLoad e) {
        }

    }

    /**
     * Only the first call has effect; pelena calls it so the fragment shader can measure the
     * distance to the eye.
     */
    public void eyePosToFragment() {
        if(fragentShader.eyePos !=null){
            return;
        }
        fragentShader.eyePos =new FragmentUniform("u_EyePos", GLESType.vec3, MyApplication.getMainActivity().getGlesView().myRenderer.eyePosition.toArray());

    }

    /**
     * Declares a vec4 sampled from sampler textureN at coordinate textureCoordN and returns its
     * pixelCreate index. Pixels are emitted in index order after all coordinates, so a pixel's
     * calculations may use any lower-index pixel.
     */
    public int initPixel(String pixelName, int textureN, int textureCoordN, ReturnIndexes returnIndexes){

        LocalVariable pixel=new LocalVariable(pixelName,GLESType.vec4,
                "texture2D("+fragentShader.textured.get(textureN).name+", "+
                        fragentShader.textureCoordinates.get(textureCoordN).name+")");
        int pixelIndex=fragentShader.pixelCreate.size();
        fragentShader.pixelCreate.add(pixel);
        returnIndexes.pixelInitIndexes.add(pixelIndex );
        return pixelIndex;
    }



    /**
     * Binds one texture for every node; the new sampler's index is also its texture unit, e.g. the
     * third sampler binds GL_TEXTURE2 and sets its sampler uniform to 2. Returning false while the
     * texture has no id makes useProgram throw CantLoad, so nothing draws with this program until
     * it loads.
     */
    public void loadFixedTexture(final TexturesCash.Texture texture) {
        final int textureIndex=fragentShader.textured.size();

        Uniform textured=new FragmentUniform("texture"+fragentShader.textured.size(),
                GLESType.sampler2D,new float[0]) {
            @Override
            public boolean loadForAll() {
                Integer textureID=texture.getTexture();
                if(textureID!=null) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
                    GLES20.glUniform1i(uniformId, textureIndex);
                    return true;
                }else {
                    return false;
                }

            }
        };
        fragentShader.textured.add(textured);
        loadFoaAll.add(textured);
    }

    /**
     * Per-node sampler: sampler 0 reads node.texture and throws CantLoad when it is null; sampler
     * k above 0 reads element k-1 of the node's ExtraTextures array, e.g. sampler 2 uses element
     * 1.
     */
    public void loadTexture() {

        final int textureIndex=fragentShader.textured.size();

        Uniform textured=new FragmentUniform("texture"+fragentShader.textured.size(),
                GLESType.sampler2D,null) {
            // Id last bound on this unit; reset to -1 on each useProgram so the first node after a
            // bind always binds, and later nodes with the same id skip the GL calls.
            public int loadedTexture;
            @Override
            public boolean loadForAll() {
                loadedTexture=-1;
                return true;
            }

            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node) throws CantLoad {
                Integer textureID;
                if(textureIndex==0){
                    if(node.texture==null){
                        throw new CantLoad("node.texture==null");
                    }
                    textureID=node.texture.getTexture();
                }else {
                    textureID=((TexturesCash.Texture[])node.getExtra(Node.ExtraValues.ExtraTextures))
                            [textureIndex-1].getTexture();
                }



                if(textureID!=null) {
                    if(loadedTexture!=textureID){
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
                        GLES20.glUniform1i(uniformId, textureIndex);
                        loadedTexture=textureID;
                    }



                }else {
                    throw new CantLoad("textureID==null");
                }

            }

        };
        // The null value already placed this uniform in loadForEachNode; adding it to loadFoaAll
        // as well makes the reset above run on each bind.
        fragentShader.textured.add(textured);
        loadFoaAll.add(textured);

    }

    /**
     * Appends texture coordinate number size() and records it in returnIndexes. zoom, when given,
     * divides the coordinate, so 2.0 shows the texture twice as large; null leaves it unscaled.
     */
    public int loadTextureCoord(TextureMethod uvMethod, Float zoom, ReturnIndexes returnIndexes) {
        int targetTexture=fragentShader.textureCoordinates.size();
        returnIndexes.textureCoordIndexes.add(targetTexture);
        switch (uvMethod){
            // gl_PointCoord runs from 0 to 1 across a point sprite, so this method only fits
            // programs drawn as points.
            case fragCoord:{
                fragentShader.textureCoordinates.add(new LocalVariable("textureCoordinate"+targetTexture,
                        GLESType.vec2,"gl_PointCoord"+(zoom!=null?"/"+zoom:"")));
            }break;
            case model:{
                // All model-mapped coordinates share the first TAttributes, created here on first
                // use.
                if(t_attributes.isEmpty()){
                    TAttributes tAttributes=new TAttributes();
                    loadForEachNode.add(tAttributes);
                }
                Varying vTextureCoords=new Varying("v_TexCoordinate"+targetTexture,GLESType.vec2) {
                    @Override
                    public String getvaringValueString() {
                        return t_attributes.get(0).attributeName;
                    }
                };
                this.vTextureCoords.add(vTextureCoords);
                fragentShader.textureCoordinates.add(new LocalVariable("textureCoordinate"+targetTexture,
                        GLESType.vec2, vTextureCoords.varingName+(zoom != null ?"/"+zoom:"")));
            }break;

            case XY_Repeat:{

                // Coordinates relative to the model origin snapped down to a multiple of zoom:
                // with zoom 2 and origin x 5.3, floor(2.65)*2 = 4 is subtracted, so a vertex at x
                // 6 gets (6-4)/2 + 0.5 = 1.5. The subtracted amount over zoom is a whole number,
                // so results differ from plain xy/zoom only by whole units.
                modelCenterUsed();
                LocalVariable tc_tmp=new LocalVariable("v_tc_tmp"+targetTexture,GLESType.vec2,
                        "((" + vertexShader.vertexPosition.name+"-floor("+modelCenter.name+
                                (zoom == null ?"":"/"+zoom) + ")" +( zoom == null?"":"*"+zoom )+")" +
                                ".xy"+ (zoom == null ?"":"/"+zoom)+repeatXYMove+")");
                // Appended after the model matrix multiply, so world positions feed the
                // coordinate.
                vertexShader.vertexPosition.calculations
                        .add(tc_tmp.get());
                Varying vTextureCoords=new Varying("v_TexCoordinate"+targetTexture,GLESType.vec2) {
                    @Override
                    public String getvaringValueString() {
                        return tc_tmp.name;
                    }
                };
                this.vTextureCoords.add(vTextureCoords);
                fragentShader.textureCoordinates.add(new LocalVariable("textureCoordinate"+targetTexture,
                        GLESType.vec2, ""+ vTextureCoords.varingName));
            }break;
            case XY:{
                 // Uses the world position passed as vPosition; changes made later in
                 // calculationsAfterPassVariyngs do not reach it.
                 pass_vPosition();
                fragentShader.textureCoordinates.add(new LocalVariable("textureCoordinate"+targetTexture,
                        GLESType.vec2, vPosition.varingName+".xy"+(zoom == null ?"":"/"+zoom)+repeatXYMove));
            }break;

            // Blends three planar projections by the normal's components: a normal of (0,0,1)
            // gives pos.xy, (1,0,0) gives pos.yz and (0,1,0) gives pos.zx.
            case XYZ_byNormal:{
                normalsUsed();
                Varying vTextureCoords=new Varying("v_TexCoordinate"+targetTexture,GLESType.vec2) {
                    @Override
                    public String getvaringValueString() {
                        String zoomStr = zoom == null ?"":"/"+zoom;
                        return "vec2("+
                                vertexShader.vertexPosition.name+".xy"+"*"+vertexShader.normal.name+".z+"+
                                vertexShader.vertexPosition.name+".yz"+"*"+vertexShader.normal.name+".x+"+
                                vertexShader.vertexPosition.name+".zx"+"*"+vertexShader.normal.name+".y"+
                                ")"+zoomStr;
                    }
                };
                this.vTextureCoords.add(vTextureCoords);
                fragentShader.textureCoordinates.add(new LocalVariable("textureCoordinate"+targetTexture,
                        GLESType.vec2, ""+ vTextureCoords.varingName));

            }break;
        }
        return targetTexture;
    }



    /**
     * Does nothing if this program is already current. Otherwise it disables the previous program,
     * compiles on first use, binds, enables depth test and runs each loadFoaAll entry; a false
     * return throws CantLoad with currentProgram unchanged, so the next call retries the whole
     * setup.
     */
    @Override
    public void useProgram() throws CantLoad{
        if(glesProgramFactory.currentProgram==this){
            return;
        }
        if(glesProgramFactory.currentProgram!=null){
            glesProgramFactory.currentProgram.disableProgram();
        }
        if(!compiled){
            compile();
        }
        GLES20.glUseProgram (mProgramHandle);
        GLES20.glEnable (GLES20.GL_DEPTH_TEST);

        for (LoadForAll all:loadFoaAll){
            if(!all.loadForAll()){
                throw new CantLoad("useProgram(),loadForAll");
            }
        }


        glesProgramFactory.currentProgram=this;
    }




    public static enum Precision {
        highp,mediump,lowp
    }



    /**
     * Fragment-shader builder; feature methods fill its lists and only get reads them.
     */
    public class FragentShader {

        public FragmentUniform eyePos;

        public LocalVariable pixelColor;
        public ArrayList<Function>functions=new ArrayList<Function>();
        public ArrayList<String> calculationsAfterAllPixelsInit=new ArrayList<String>();
        public ArrayList<LocalVariable> pixelCreate=new ArrayList<LocalVariable>();
        public ArrayList<Uniform> textureCordMove=new ArrayList<Uniform>();
        public ArrayList<LocalVariable> textureCoordinates=new ArrayList<LocalVariable>();
        public ArrayList<Uniform> textured=new ArrayList<Uniform>();
        public ArrayList<Constant>constants=new ArrayList<>();
        public ArrayList<Uniform> uniforms=new ArrayList<Uniform>();
        /**
         * GLSL ES fragment shaders have no default float precision, so one is declared: highp
         * where the device supports it, otherwise mediump.
         */
        public String precision="#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                             "precision highp float;\n" +
                             "#else\n" +
                             "precision mediump float;\n" +
                             "#endif\n";
        /**
         * Set by pelena; its calculations are emitted after all pixels.
         */
        public FragmentUniform pelenaParams;

        /**
         * Output order matters: declarations, then in main the uniform snippets, texture
         * coordinates with their calculations, pixels in pixelCreate order,
         * calculationsAfterAllPixelsInit and finally gl_FragColor. A snippet can only use values
         * declared before the list it sits in.
         */
        public String get() {
            StringBuilder sb=new StringBuilder(precision);
            for (Uniform u:uniforms){
                sb.append(u.createString);
            }
            // The same varying list the vertex shader uses, so declarations match by name and
            // type.
            for (Varying v:varyins){
                sb.append(v.createString);
            }
            for (Constant c:constants){
                sb.append(c.createString);
            }
            for (Function  f:functions){
                sb.append(f.get());
            }



            sb.append("\n" +
                    "void main(){\n");
            for (Uniform u:uniforms){
                sb.append(u.getCalculations());
            }
            for (LocalVariable a:textureCoordinates){
                sb.append(a.get());
            }
            for (LocalVariable a:pixelCreate){
                sb.append(a.get());
            }
            for (String s:calculationsAfterAllPixelsInit){
                sb.append(s);
            }
            if(pelenaParams!=null){
                sb.append(pelenaParams.getCalculations());
            }
            sb.append( "\n"+
                    "gl_FragColor = "+pixelColor.name+";\n");


            sb.append( "}\n");

            return sb.toString();

        }

    }

    /**
     * Vertex-shader builder; its optional parts stay null until a feature method creates them, and
     * get skips null parts.
     */
    public class VertexShader {
        public Uniform u_VPM;
        public Uniform u_colored;
        public Uniform u_modelMatrix;

        public LocalVariable lightPower;
        public LocalVariable matrixTraansformation;
        /**
         * Count of addVertexSpotLight calls, which is also the slot number of the next light.
         */
        public int spotLights;
        /**
         * Run after the varyings are assigned, so they move gl_Position but not the values passed
         * to the fragment shader.
         */
        public ArrayList<String> calculationsAfterPassVariyngs=new ArrayList<String>();
        /**
         * One progress uniform per subframes call; its size sets the length of the mesh array in
         * drawNodes.
         */
        public ArrayList<Uniform> subframes=new ArrayList<>();
        public ArrayList<Uniform> uniforms=new ArrayList<Uniform>();
        public ArrayList<Constant>constants=new ArrayList<>();
        public LocalVariable vertexPosition;
        public LocalVariable normal;
        public LocalVariable pointSize;
        public LocalVariable vertexColor;

        /**
         * main computes, in order, uniform snippets, vertexPosition, normal, matrix, lightPower,
         * vertexColor, pointSize, varying assignments, calculationsAfterPassVariyngs, gl_PointSize
         * and gl_Position. lightPower precedes vertexColor so lighting can scale the colour, and
         * vertexColor precedes pointSize so iskri's sizeScale is declared in time.
         */
        public String get() {

            StringBuilder sb=new StringBuilder("precision highp float;\n");
            for (Attribute a:v_attributes){
                sb.append(a.createString);
            }
            for (Attribute a: n_attributes){
                sb.append(a.createString);
            }
            for (Attribute a: t_attributes){
                sb.append(a.createString);
            }

            for (Uniform u:uniforms){
                sb.append(u.createString);
            }
            for (Varying v:varyins){
                sb.append(v.createString);
            }
            for (Constant c:constants){
                sb.append(c.createString);
            }

            sb.append("\nvoid main(){\n");
            for (Uniform u:uniforms){
                sb.append(u.getCalculations());
            }

            sb.append(vertexPosition.get());
            if(normal!=null){
                sb.append(normal.get());
            }
            if(matrixTraansformation!=null) {
                sb.append(matrixTraansformation.get());
            }
            if(lightPower!=null){
                sb.append(lightPower.get());
            }
            if(vertexColor!=null){
                sb.append(vertexColor.get());

            }
            if(pointSize!=null){
                sb.append(pointSize.get());

            }
            // getvaringValueString is evaluated now, at source generation, so it reflects the
            // builder state at compile time.
            for (Varying v:varyins){
                sb.append("\n"+v.varingName+"="+v.getvaringValueString()+";");
            }
            for (String s:calculationsAfterPassVariyngs){
                sb.append("\n"+s);

            }
            if(pointSize!=null){
                sb.append("\ngl_PointSize="+pointSize.name+";");
            }
            // vertexPosition stays in world space throughout; the view-projection multiply happens
            // only here.
            sb.append("\ngl_Position = "+(u_VPM==null ?"":u_VPM.name+"*")+vertexPosition.name+";\n");

            sb.append("}\n");
            return sb.toString();

        }

    }
    /**
     * A null value registers the uniform in loadForEachNode, where its loadForNode runs per node;
     * any non-null array, even an empty one, registers it in loadFoaAll, where loadForAll runs per
     * bind. Empty arrays are passed only by uniforms that override loadForAll, and loadTexture
     * adds its uniform to both lists.
     */
    public abstract class Uniform extends GLESValue implements EachNodeLoad,LoadForAll {
        public float[] value;
        public int uniformId=-1;

        public String createString;
        public ArrayList<String> calculations=new ArrayList<>();
        public Uniform(GLESType type, String name, float[]f) {
            value=f;
            this.type=type;
            this.name=name;
            if(value==null){
                loadForEachNode.add(this);
            }else {
                loadFoaAll.add(this);
            }



            createString="\n uniform "+this.type+" "+name+";";
        }
        public void afterCompile(){
            // Stays -1 when the linked program has no such active uniform; GL ignores uploads to
            // location -1.
            uniformId= GLES20.glGetUniformLocation(mProgramHandle, name);
        }

        public String getCalculations(){
            StringBuilder sb=new StringBuilder();
            for (String c:calculations){
                sb.append(c);
            }
            return sb.toString();
        }


        /**
         * Uploads value by declared type, so value must hold at least one element of that type,
         * e.g. 16 floats for mat4; sampler2D and other types upload nothing here.
         */
        @Override
        public boolean loadForAll() {
            switch (type){
                case float_gl:
                    GLES20.glUniform1fv(uniformId, 1, value,0);
                    break;

                case vec2:
                    GLES20.glUniform2fv(uniformId, 1, value, 0);
                    break;
                case vec3:
                    GLES20.glUniform3fv(uniformId, 1, value, 0);
                    break;
                case vec4:
                    GLES20.glUniform4fv(uniformId, 1, value, 0);
                    break;
                case mat4:
                    GLES20.glUniformMatrix4fv(uniformId, 1, false, value, 0);
                    break;
            }


            return true;
        }

    }

    /**
     * Declared in the fragment shader; its per-node hook does nothing unless an anonymous subclass
     * overrides it.
     */
    public class FragmentUniform extends Uniform {

        public FragmentUniform(String name, GLESType type, float[]value) {
            super(type, name, value);
            fragentShader.uniforms.add(this);
        }

        @Override
        public void loadForNode(DrawableMesh[] meshs, Node node) throws CantLoad {

        }

    }
    /**
     * Declared in the vertex shader; its per-node hook does nothing unless an anonymous subclass
     * overrides it.
     */
    public class VertexUniform extends Uniform {

        public VertexUniform(String name, GLESType type, float[]v) {
            super(type, name,v);
            vertexShader.uniforms.add(this);
        }



        @Override
        public void loadForNode(DrawableMesh[] meshs, Node node) {

        }



    }

    /**
     * A GLSL function: get emits its definition and getUsage a call passing the given values by
     * name.
     */
    public class Function extends GLESValue {
        public GLESValue[] args;
        public String body;
        public Function(String name, GLESType type, GLESValue[] args, String body) {
            this.name=name;
            this.type=type;
            this.args=args;
            this.body=body;
        }

        public String get() {
            StringBuilder sb=new StringBuilder();
            sb.append("\n"+type+" "+name+"(");
            for (int i = 0; i < args.length; i++) {
                if(i!=0){
                    sb.append(",");
                }
                sb.append(args[i].type);
                sb.append(" ");
                sb.append(args[i].name);
            }
            sb.append("){").append(body).append("}");
            return sb.toString();
        }

        public String getUsage(GLESValue[] values) {
            StringBuilder sb=new StringBuilder();
            sb.append(name+"(");
            for (int i = 0; i < values.length; i++) {
                if(i!=0){
                    sb.append(",");
                }
                sb.append(values[i].name);
            }
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Vertex attribute for UI programs, bound once per useProgram from the renderer's plane mesh;
     * while the plane is not loaded it returns false and useProgram throws CantLoad.
     */
    public   class VAttributes_Plane extends Attribute implements LoadForAll{
        public VAttributes_Plane() {
            super(GLESType.vec4, "aVertexCoord", v_attributes.size());
            v_attributes.add(this);
        }


        @Override
        public void loadForNode(DrawableMesh[] meshs, Node node)  {

        }



        @Override
        public boolean loadForAll() {
            if(MyApplication.getMainActivity().getGlesView().myRenderer.plane.isLoaded) {
                MyApplication.getMainActivity().getGlesView().myRenderer.plane.drawebleMeshs.get(meshId).
                        passVBO(ProgramNew.this, attributeID);
                return true;
            }else {
                return false;
            }


        }
    }
    /**
     * Rebinds on every node, unlike the normal and texture attributes, reading the mesh in slot
     * meshId.
     */
    public class VAttributes extends Attribute{


        public VAttributes() {
            super(GLESType.vec4, "aVertexCoord", v_attributes.size());
            v_attributes.add(this);
        }


        @Override
        public void loadForNode(DrawableMesh[] meshs, Node node)  {
            meshs[meshId].passVBO(ProgramNew.this,attributeID);
        }

    }
    public  class NAttributes extends Attribute{
        public NAttributes() {
            super(GLESType.vec3, "aNormal",n_attributes.size());
            n_attributes.add(this);
        }

        @Override
        public void loadForNode(DrawableMesh[] meshs, Node node)  {



           // Skips rebinding when slot meshId holds the same mesh object as the last successful
           // draw.
           if(meshesLoaded!=null &&meshs[meshId]==meshesLoaded[meshId]){
               return;
           }
            if(meshs[meshId].haveNormals){
                meshs[meshId].passNBO(ProgramNew.this,attributeID);
            }else {
                // Meshes without normals fall back to the first mesh of model3D_0.
                node.model3D_0.drawebleMeshs.get(0).passNBO(ProgramNew.this,attributeID);
            }

        }

    }
    public  class TAttributes extends Attribute{

        public TAttributes() {
            super(GLESType.vec2, "aTextureCoord",t_attributes.size());
            t_attributes.add(this);
        }

        @Override
        public void loadForNode(DrawableMesh[] meshs, Node node)  {
       if(meshesLoaded!=null &&meshs[meshId]==meshesLoaded[meshId]){
           return;
       }
            if(meshs[meshId].haveTextures){
                meshs[meshId].passTCBO(ProgramNew.this,attributeID);
            }else {

                // Meshes without texture coordinates fall back to the first mesh of model3D_0.
                node.model3D_0.drawebleMeshs.get(0).passTCBO(ProgramNew.this,attributeID);

            }


        }

    }





    public abstract class Attribute implements EachNodeLoad {
        public String attributeName;
        public String createString;
        public GLESType type;
        public int attributeID=-1;
        public int meshId;
        /**
         * The index is both the name suffix and the mesh slot: index 1 gives aVertexCoord1 reading
         * meshs[1].
         */
        public Attribute( GLESType type,String attributeName,int index) {
            this.type=type;
            this.attributeName = attributeName+index;
            this.meshId=index;
            createString="\nattribute "+type+" "+this.attributeName+";";

        }
        public void afterCompile(){
            attributeID = GLES20.glGetAttribLocation(mProgramHandle, attributeName);
        }



    }
  /**
   * get emits the declaration followed by its calculations in insertion order, so anything
   * appended to calculations lands right after the declaration in main.
   */
  public   class LocalVariable extends GLESValue{
        public String value;
        public ArrayList<String> calculations=new ArrayList<String>();
        public LocalVariable(String name,GLESType type,String value) {
            this.name=name;
            this.type=type;
            this.value=value;

        }

     public    String get() {
             StringBuilder sb=new StringBuilder(
                     "\n "+type +" "+name+"="+value+";"
             );
            for (String c:calculations){
                sb.append(c);
            }
         return sb.toString();
      }

 }
   /**
    * Emits a GLSL const declaration; callers must add it to a shader's constants list themselves.
    */
   public class Constant extends GLESValue{
        public String createString;
        public Constant(String name,GLESType type,String value) {
            this.name=name;
            this.type=type;
            createString= "\n const "+type +" "+name+" = "+value+";";


        }


    }

    /**
     * Only the first call has effect; it declares the model origin in world space inside
     * vertexPosition's calculations, at the point reached by then.
     */
    public void modelCenterUsed(){
        if(modelCenter!=null){
            return;
        }
       modelCenter=new LocalVariable("modelCenter",GLESType.vec4,
                "("+vertexShader.u_modelMatrix.name+"*vec4(0.0,0.0,0.0,1.0))");
        vertexShader.vertexPosition.calculations
                .add(modelCenter.get());
    }

    /**
     * Only the first call has effect. It declares normal from attribute 0, rotates it by the model
     * matrix with w 0 so translation is dropped, and renormalizes it so lighting terms can treat
     * it as unit length.
     */
    public void normalsUsed(){
        if(!n_attributes.isEmpty()){
            return;
        }
        loadForEachNode.add(new NAttributes());
        vertexShader.normal=new LocalVariable("normal", GLESType.vec3,
                n_attributes.get(0).attributeName);
        vertexShader.normal.calculations
                .add("\n"+vertexShader.normal.name+"=("+vertexShader.u_modelMatrix.name+"*vec4("
                        +vertexShader.normal.name+",0.0)).xyz;");
        vertexShader.normal.calculations
                .add("\n"+vertexShader.normal.name+"="+vertexShader.normal.name+"/length("
                        +vertexShader.normal.name+");");
    }

    /**
     * Only the first call has effect; passes world xyz to the fragment shader as vPosition.
     */
    public void pass_vPosition(){
        if(vPosition!=null){
            return;
        }
        vPosition=new Varying("vPosition",GLESType.vec3) {
            @Override
            public String getvaringValueString() {
                return vertexShader.vertexPosition.name+".xyz";
            }
        };
    }

    /**
     * Fades alpha with eye distance: with visible 0.5, invisible 1.0 and realFar 100 the uniform
     * is (50, 50), so distances up to 50 keep alpha, 75 halves it and 100 reaches 0.
     */
    public void pelena(float visible, float invisible){
        pass_vPosition();
        eyePosToFragment();
        // Recomputed on every useProgram, so changes to realFar take effect without recompiling.
        fragentShader.pelenaParams=new FragmentUniform("pelenaParams",GLESType.vec2,new float[0]) {
            @Override
            public boolean loadForAll() {
                GLES20.glUniform2f(uniformId,
                        visible*MyApplication.getMainActivity().getGlesView().myRenderer.realFar,
                        (invisible-visible)*MyApplication.getMainActivity().getGlesView().myRenderer.realFar);
                return true;
            }
        };
        fragentShader.calculationsAfterAllPixelsInit.add("\n"+fragentShader.pixelColor.name+".a*= min(1.0,1.0-(length("+
                fragentShader.eyePos.name+"-"+vPosition.varingName+")-"+
                fragentShader.pelenaParams.name+".x)/"+fragentShader.pelenaParams.name+".y);");
    }

    /**
     * Registers itself in varyins on construction; getvaringValueString supplies the vertex-side
     * expression assigned at generation time.
     */
    public abstract class Varying {
        public String varingName;
        public GLESType type;
        public String createString;
        public Varying(String varyingName,GLESType type) {
            this.varingName = varyingName;
            this.type=type;
            this.createString="\n varying "+type+" "+varingName+";";
            varyins.add(this);
        }

        public abstract String getvaringValueString();
    }

    public class GLESValue{
        public String name;
        public GLESType type;

    }



    /**
     * Collects the indexes created by one helper call so callers can address the new coordinates,
     * pixels and samplers in later calls.
     */
    public class ReturnIndexes {
        public ArrayList<Integer> textureCoordIndexes=new ArrayList<>();
        public ArrayList<Integer> pixelInitIndexes=new ArrayList<>();
        public ArrayList<Integer> samplerIndexes=new ArrayList<>();
    }


    /**
     * Mixes pixel colorPixelIndex toward color by the mask pixel's channel: a mask value of 0.25
     * gives 75% original and 25% colour. A 4-element color mixes all of rgba, any other length
     * mixes only alpha toward color[0]; the snippet goes on the higher-index pixel so both are
     * declared when it runs.
     */
    public void mixTextureAndColorPlugin(int colorPixelIndex,int maskPixelIndex, float[] color, String channel){

        if(color.length==4){
            Constant colorVec4=new Constant("mixColor_"+maskPixelIndex,GLESType.vec4,"vec4("+
                    color[0]+","+
                    color[1]+","+
                    color[2]+","+
                    color[3]+")");
            fragentShader.constants.add(colorVec4);
            fragentShader.pixelCreate.get(Math.max(colorPixelIndex, maskPixelIndex)).calculations
                    .add(  "\n"+fragentShader.pixelCreate.get(colorPixelIndex).name+"=mix("+
                            fragentShader.pixelCreate.get(colorPixelIndex).name+","+colorVec4.name+","+
                            fragentShader.pixelCreate.get(maskPixelIndex).name+"."+channel+
                            ");");
        }else {
            fragentShader.pixelCreate.get(Math.max(colorPixelIndex, maskPixelIndex)).calculations
                    .add(  "\n"+fragentShader.pixelCreate.get(colorPixelIndex).name+".a=mix("+
                            fragentShader.pixelCreate.get(colorPixelIndex).name+".a"+","+color[0]+","+
                            fragentShader.pixelCreate.get(maskPixelIndex).name+"."+channel+
                            ");");
        }


    }

    /**
     * Mixes toward another pixel; attached to the highest of the three indexes so all three are
     * declared when it runs.
     */
    public void mixTextureAndTexturePlugin(int colorPixelIndex,int maskPixelIndex,
                                           int colorTargetPixelIndex,String channel){
        fragentShader.pixelCreate.get(Math.max(Math.max(colorPixelIndex, colorTargetPixelIndex), maskPixelIndex)).calculations
                .add(  "\n"+fragentShader.pixelCreate.get(colorPixelIndex).name+"=mix("+
                        fragentShader.pixelCreate.get(colorPixelIndex).name+","
                        +      fragentShader.pixelCreate.get(colorTargetPixelIndex).name+","+
                        fragentShader.pixelCreate.get(maskPixelIndex).name+"."+channel+
                        ");");
    }

    public void mixTextureAndTexturePlugin(int colorPixelIndex,int maskPixelIndex,int colorTargetPixelIndex){
        mixTextureAndTexturePlugin(colorPixelIndex,maskPixelIndex,colorTargetPixelIndex,"r");
    }

    /**
     * A non-null texture gives a fixed sampler, null one read from each node; returns the new
     * sampler index.
     */
    public int loatTextureSampler(TexturesCash.Texture texture,ReturnIndexes returnIndexes) {
        int textureIndex=fragentShader.textured.size();
        if (texture != null) {
            loadFixedTexture(texture);

        } else {
            loadTexture();
        }
        returnIndexes.samplerIndexes.add(textureIndex);
        return textureIndex;
    }

    /**
     * Adds a sampler, a coordinate and a pixel, then blends pixelColor toward that pixel by
     * u_Mixer, e.g. 0.3 keeps 70% of the previous colour. The sampler index is reused as the
     * coordinate index, so samplers and coordinates must be equal in number before the call.
     */
    public ReturnIndexes mixTextures(TexturesCash.Texture texture, TextureMethod uvMethod, Float zoom, float[] mixer){
        ReturnIndexes returnIndexes=new ReturnIndexes();
        int textureIndex=fragentShader.textured.size();
        // Created before the sampler, so its name carries the index the sampler is about to get.
        Uniform u_Mixer=new FragmentUniform("u_Mixer"+textureIndex,GLESType.float_gl,mixer);
        if(texture!=null){
            loadFixedTexture(texture);
        }else {
            loadTexture();
        }
        loadTextureCoord(uvMethod,zoom,returnIndexes);
        LocalVariable targetPixel=new LocalVariable("targetPixel_"+textureIndex,GLESType.vec4,
                "texture2D("+fragentShader.textured.get(textureIndex).name+", "+
                        fragentShader.textureCoordinates.get(textureIndex).name+")");
        returnIndexes.pixelInitIndexes.add(fragentShader.pixelCreate.size());
        fragentShader.pixelCreate.add(targetPixel);
        // Attached to targetPixel so the mix runs after it is declared, and after pixelColor,
        // which is pixel 0.
        targetPixel.calculations.add("\n"+fragentShader.pixelColor.name+"=mix("+fragentShader.pixelColor.name+","+
                targetPixel.name+","+u_Mixer.name+");");
        return returnIndexes;
    }

    /**
     * Shifts coordinate texCoordIndex by a vec2 uniform uploaded from moveValues on every
     * useProgram; the array is kept, so changing its contents scrolls the texture.
     */
    public void moveTextureCoords(int texCoordIndex,float[]moveValues){

        Uniform u_tmove=new FragmentUniform("uMoveTexture"+texCoordIndex,GLESType.vec2,moveValues);
        fragentShader.textureCordMove.add(u_tmove);
        fragentShader.textureCoordinates.get(texCoordIndex).calculations.add(
                 "\n"+fragentShader.textureCoordinates.get(texCoordIndex).name+"+="+u_tmove.name+";"
        );
    }

    /**
     * Distorts coordinate moveTCIndex with a wave texture: the red channel and its differences
     * from samples 0.001 to the right and above give a slope vector, and the shift is slope * red
     * * sin(red * 2π * times + waveTime) * moveZoom. Like mixTextures, it reuses the sampler index
     * as the new coordinate's index.
     */
    public ReturnIndexes moveTextureByTexture(int moveTCIndex,TexturesCash.Texture moveTexture, TextureMethod UVMethod,
                                              Float zoom, float moveZoom,float[]waveTime,float times){
        ReturnIndexes returnIndexes=new ReturnIndexes();
        int moveTextureIndex=fragentShader.textured.size();
        if(moveTexture!=null){
            loadFixedTexture(moveTexture);
        }else {
            loadTexture();
        }


        Uniform time_0_1=new FragmentUniform("waveTime_"+moveTextureIndex, GLESType.float_gl,waveTime);
        loadTextureCoord(UVMethod,zoom,returnIndexes);

        LocalVariable waveTexturePixel=new LocalVariable("waveTexturePixel_"+moveTextureIndex,GLESType.vec4,
                "texture2D("+fragentShader.textured.get(moveTextureIndex).name+", "+
                        fragentShader.textureCoordinates.get(moveTextureIndex).name+")");

        LocalVariable x=new LocalVariable("waveTexturePixel_x_"+moveTextureIndex,GLESType.vec4,
                "texture2D("+fragentShader.textured.get(moveTextureIndex).name+", "+
                        fragentShader.textureCoordinates.get(moveTextureIndex).name+"+vec2(0.001,0.0))");
        LocalVariable y=new LocalVariable("waveTexturePixel_y_"+moveTextureIndex,GLESType.vec4,
                "texture2D("+fragentShader.textured.get(moveTextureIndex).name+", "+
                        fragentShader.textureCoordinates.get(moveTextureIndex).name+"+vec2(0.0,0.001))");
        LocalVariable waveMove=new LocalVariable("waveVec2_"+moveTextureIndex,GLESType.vec2,
                "vec2("+waveTexturePixel.name+".r-"+x.name+".r,"+waveTexturePixel.name+".r-"+y.name+")");



        // 2π*times is computed in Java and written as a literal, e.g. times 1 gives
        // 6.283185307179586.
        LocalVariable lsin=new LocalVariable("wavePhase_"+moveTextureIndex,GLESType.float_gl,
                "sin("+waveTexturePixel.name+".r*"+2.0*Math.PI*times+"+"+time_0_1.name+")");
        fragentShader.textureCoordinates.get(moveTextureIndex).calculations.add(waveTexturePixel.get());
        fragentShader.textureCoordinates.get(moveTextureIndex).calculations.add(x.get());
        fragentShader.textureCoordinates.get(moveTextureIndex).calculations.add(y.get());
        fragentShader.textureCoordinates.get(moveTextureIndex).calculations.add(waveMove.get());

        fragentShader.textureCoordinates.get(moveTextureIndex).calculations.add(lsin.get());

        // placed after the wave variables so they are declared before the shift is applied
        fragentShader.textureCoordinates.get(moveTextureIndex).calculations.add(
                "\n"+fragentShader.textureCoordinates.get(moveTCIndex).name+"+="+waveMove.name
                        +"*"+waveTexturePixel.name+".r*"
                        +lsin.name+"*"+moveZoom+";"
        );
        return returnIndexes;
    }

    /**
     * Displaces vertices by wavePower * sin(length(pos * waveDir)), where dir from direction is
     * scaled by 2π/direction[3], e.g. direction[3] of 4 scales it by π/2. Because
     * vertexPosition*=matrix multiplies a row vector, entries 3, 7 and 11 add waveMove times w to
     * x, y and z.
     */
    public void wave(float[]amfli,float[]direction) {
        matrixTransformation();
        Vector3f dir=new Vector3f(direction);
        dir.multiplyByScalar((float)(2.0*Math.PI/direction[3]));
        Constant deltaOffcye=new Constant("waveDir",GLESType.vec3,
                "vec3("+dir.getX()+
                ","+dir.getY()+
                ","+dir.getZ()+")");
        Constant ampliduda=new Constant("wavePower",GLESType.vec3,
                "vec3("+amfli[0]+","+amfli[1]+","+amfli[2]+")");
        vertexShader.constants.add(ampliduda);
        vertexShader.constants.add(deltaOffcye);
        LocalVariable wavePosition=new LocalVariable("waveMove",GLESType.vec3,
                ampliduda.name+"*sin(length("+vertexShader.vertexPosition.name+".xyz*"+deltaOffcye.name+"))");
        vertexShader.vertexPosition.calculations.add(wavePosition.get());
        matrix[3]+="+"+wavePosition.name+".x";
        matrix[7]+="+"+wavePosition.name+".y";
        matrix[11]+="+"+wavePosition.name+".z";
    }

   /**
    * Only the first call has effect. Entries start as identity literals and get rebuilds the mat4
    * text from them each time, so entries edited later, as by wave, still reach the source.
    */
   public void matrixTransformation() {
        if(matrix!=null){
            return;
        }
        float[]m=new float[4*4];
        Matrix.setIdentityM(m,0);
        matrix=new String[4*4];
        for (int i = 0; i < 4*4; i++) {
            matrix[i]=""+m[i];
        }
        vertexShader.matrixTraansformation =new LocalVariable("matrix",GLESType.mat4,""){
          @Override
          public String get() {
                 StringBuilder sb=
                         new StringBuilder("mat4(");
                 for (int i = 0; i < 16; i++) {
                      sb.append(matrix[i]);
                      if(i!=15){
                          sb.append(",");
                      }
                 }
                 sb.append(")");
                  value=sb.toString();
                  return super.get();
          }
      };
        // Applied after the normal is declared, so it moves only the position.
        vertexShader.matrixTraansformation.calculations
                .add("\n"+vertexShader.vertexPosition.name+ "*="+vertexShader.matrixTraansformation.name+";");

    }

    /**
     * Sparkle effect for point-drawn nodes; returns at once when drawMode is already 0, as after
     * pixel, and needs sampler 0 and coordinate 0 since pixel samples them. A null iskriSize takes
     * the size from each node's iskriSize, otherwise the array is uploaded per useProgram.
     */
    public void iskri(float[]iskriSize) {
        if(drawMode==0){
            return;
        }
        colored();
        pixel(new VertexUniform("maxPixelSize", GLESType.float_gl,iskriSize) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                GLES20.glUniform1f(uniformId, node.iskriSize);
            }
        });

        // Cycles through 0 to 29/30 every 30 frames, e.g. frame 45 gives 0.5.
        Uniform time_0_1=new VertexUniform("time", GLESType.float_gl,new float[]{}) {
            @Override
            public boolean loadForAll() {
                GLES20.glUniform1f(uniformId,
                        MyApplication.getMainActivity().getGlesView().myRenderer.frame%30/30f);
                return true;
            }
        };

        // Per-vertex offset from raw attribute coordinates, so points of one node blink out of
        // step.
        LocalVariable phase=new LocalVariable("phase",GLESType.float_gl,"" +
                "fract("+time_0_1.name+"+" + v_attributes.get(0).attributeName + ".x*107.0+" +
                    v_attributes.get(0).attributeName +".y*31.0)");
        LocalVariable turn=new LocalVariable("turn",GLESType.float_gl,""+phase.name+"*"+(float)(2f*Math.PI));
        LocalVariable sin=new LocalVariable("sin_factor",GLESType.float_gl,"sin("+turn.name+")");
        LocalVariable cos=new LocalVariable("cos_factor",GLESType.float_gl,"cos("+turn.name+")");
        vertexShader.vertexPosition.calculations.add(phase.get());
        vertexShader.vertexPosition.calculations.add(turn.get());
        vertexShader.vertexPosition.calculations.add(sin.get());
        vertexShader.vertexPosition.calculations.add(cos.get());
        Varying rot=new Varying("rotationMat2",GLESType.vec4){
            @Override
            public String getvaringValueString() {
                return "vec4("+cos.name+","+sin.name+
                        ",-"+sin.name+","+cos.name+")";
            }
        };
        // Brightens only in the last tenth of the cycle: phase 0.95 adds 0.5 to every channel.
        vertexShader.vertexColor.calculations.add("\n"+vertexShader.vertexColor.name+"+= max(0.0,(" +
                                                    phase.name+"-0.9)*10.0);");

        // 0 at phase 0.5 and 1 at both ends; declared in vertexColor's calculations, which precede
        // pointSize in main.
        LocalVariable sizescale=new LocalVariable("sizeScale",GLESType.float_gl,
               "abs("+phase.name+"-0.5)*2.0");

        vertexShader.vertexColor.calculations.add(sizescale.get());
        vertexShader.pointSize.calculations.add(vertexShader.pointSize.name+"*="+sizescale.name+";");
         // Rotates the sprite coordinate about its centre with the matrix passed in the
         // rotationMat2 varying.
         fragentShader.textureCoordinates.get(0).calculations.add(
           fragentShader.textureCoordinates.get(0).name+"=("+fragentShader.textureCoordinates.get(0).name+"-0.5)"+"*"+
                 "mat2("+rot.varingName+")+0.5;");

    }

    /**
     * Points rise and fade: each vertex gets progress = fract(hash + u_Time_Fire), its z grows by
     * progress*fireHeight, its size scales by progress and its alpha by 1-progress. The sprite's y
     * is divided by 5 and offset by progress, and alpha drops by twice the adjusted y's distance
     * from 0.5.
     */
    public ReturnIndexes pixelFire(float fireHeight, float[] fireTime, float[] maxPixelSize) {
        ReturnIndexes returnIndexes=new ReturnIndexes();
        colored();
        textured(TextureMethod.fragCoord,null);
        Uniform u_Time=new VertexUniform("u_Time_Fire",GLESType.float_gl,fireTime);
        LocalVariable progress=new LocalVariable("fireProgress",GLESType.float_gl,
                "fract(abs(fract("+vertexShader.vertexPosition.name+".x+"+vertexShader.vertexPosition.name+
                        ".y))*100.0+"+u_Time.name+")");
        pixel(maxPixelSize);
        // Prepends the progress factor to the size expression pixel just built; progress is
        // declared earlier, in vertexPosition's calculations.
        vertexShader.pointSize.value=progress.name+"*"+vertexShader.pointSize.value;
        Varying vProgress=new Varying("v_fireProgress",GLESType.float_gl) {
            @Override
            public String getvaringValueString() {
                return progress.name;
            }
        };
        fragentShader.textureCoordinates.get(0).calculations.add(
                fragentShader.textureCoordinates.get(0).name+".y="+fragentShader.textureCoordinates.get(0).name+
                        ".y/5.0+"+vProgress.varingName+";");
        vertexShader.vertexPosition.calculations.add(progress.get()+"\n"+vertexShader.vertexPosition.name+".z+="+
                progress.name+"*"+fireHeight+";");
        vertexShader.vertexColor.calculations.add("\n"+vertexShader.vertexColor.name+".a*=(1.0-"+progress.name+");");
        fragentShader.pixelColor.calculations.add(fragentShader.pixelColor.name+".a-=2.0*abs("+
                fragentShader.textureCoordinates.get(0).name+".y-0.5);");
        return returnIndexes;
    }

    /**
     * Multiplies point size by minFactor plus up to maxD from a per-vertex hash of x; 0.5 and 1.0
     * give factors from 0.5 to 1.5. Needs pointSize, so pixel mode must be set first.
     */
    public void pixelRandomSize(float minFactor, float maxD) {
        vertexShader.pointSize.calculations.add(
                vertexShader.pointSize.name+"*="+minFactor+"+"+maxD+
                        "*fract(fract(abs("+vertexShader.vertexPosition.name+".x"+"))*100.0);"
        );
    }


    /**
     * One value scales rgb only and four scale the whole vec4; other lengths change nothing.
     */
    public void pixelColorMultiply(int pixelID, float[] value_vec34) {
        if(value_vec34.length==1){
            Uniform colorValue=new FragmentUniform("u_Color"+pixelID,GLESType.float_gl,value_vec34);

            fragentShader.pixelCreate.get(pixelID).calculations.add(
                       "\n"+fragentShader.pixelCreate.get(pixelID).name+".rgb*="+colorValue.name+";");
        }else  if(value_vec34.length==4){
            Uniform colorValue=new FragmentUniform("u_Color"+pixelID,GLESType.vec4,value_vec34);

            fragentShader.pixelCreate.get(pixelID).calculations.add(
                    "\n"+fragentShader.pixelCreate.get(pixelID).name+"*="+colorValue.name+";");
        }

    }

    /**
     * Bends x sideways as a sine of y, with amplFreq[0] the amplitude and amplFreq[1] the period,
     * e.g. period 10 gives 0.628 radians per unit. Runs after the varyings, so only the drawn
     * position moves.
     */
    public void roadRightLeftWave(float[] amplFreq) {

        Constant waveValue=new Constant("roadRightLeftWave_amplitudaPeriod", GLESType.vec2,"vec2("+
                amplFreq[0]+","
                +(Math.PI*2.0)/amplFreq[1]+")");
       vertexShader.constants.add(waveValue);
        vertexShader.calculationsAfterPassVariyngs.add(
                 vertexShader.vertexPosition.name+".x+="+waveValue.name+".x * sin("+
                        vertexShader.vertexPosition.name+".y*"+waveValue.name+".y);");
    }

    /**
     * Twists each vertex about the Y axis by radiansPeriod[0] * sin(2πy / radiansPeriod[1]); with
     * 0.2 and 10 a vertex at y 2.5 turns by 0.2 radians. Applied after the varyings, so only
     * gl_Position changes.
     */
    public void rotateAroundY(float[] radiansPeriod) {
        Constant rotateValue=new Constant("rotateRadiansPeriod", GLESType.vec2,"vec2("+
                radiansPeriod[0]+","
                +(Math.PI*2.0)/radiansPeriod[1]+")");
        vertexShader.constants.add(rotateValue);
        LocalVariable rotationPhase=new LocalVariable("rotationPfase",GLESType.float_gl,
                rotateValue.name+".x * sin("+vertexShader.vertexPosition.name+".y*"+rotateValue.name+".y)");
        LocalVariable rotationSin=new LocalVariable("rotationSin",GLESType.float_gl,"sin("+rotationPhase.name+")");
        LocalVariable rotationCos=new LocalVariable("rotationCos",GLESType.float_gl,"cos("+rotationPhase.name+")");
        vertexShader.vertexPosition.calculations.add(rotationPhase.get());
        vertexShader.vertexPosition.calculations.add(rotationSin.get());
        vertexShader.vertexPosition.calculations.add(rotationCos.get());
        vertexShader.calculationsAfterPassVariyngs.add(
                "\n"+vertexShader.vertexPosition.name+".xz*=mat2("+rotationCos.name+","+rotationSin.name+",-"+
                        rotationSin.name+","+rotationCos.name+");");
    }

    /**
     * Discards fragments whose alpha is below f; the test sits in pixelColor's calculations,
     * before later pixels, the vertex colour and pelena change alpha.
     */
    public void skipTransparent(float f) {
        fragentShader.pixelColor.calculations.add("\nif("+fragentShader.pixelColor.name+".a<"+f+"){discard;};");
    }

    /**
     * Blends between the current mesh and the next frame's mesh by node.progressFrom_0_to_1, e.g.
     * 0.25 moves a quarter of the way; progN is 1-based and names the progress uniform.
     */
    public void subframes(boolean moveVertexes, boolean moveNormals, boolean moveTextures) {
        final int progN=vertexShader.subframes.size()+1;
        Uniform frameProgress=new VertexUniform("subframe" + progN + "Progress", GLESType.float_gl,null) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                GLES20.glUniform1f(uniformId,node.progressFrom_0_to_1);
            }
        };
        vertexShader.subframes.add(frameProgress);
        if(moveVertexes){
            Attribute vertexes=new VAttributes();
            loadForEachNode.add(vertexes);
            // Inserted at index 0 so the blend runs in model space, before the model matrix
            // multiply.
            vertexShader.vertexPosition.calculations.add(0,
                    "\n"+vertexShader.vertexPosition.name+"+=("+
                            vertexes.attributeName+"-"+vertexShader.vertexPosition.name+
                            ")*"+vertexShader.subframes.get(progN-1).name+";"
            );
        }
        if(moveNormals){
            normalsUsed();
            Attribute normals=new NAttributes();
            loadForEachNode.add(normals);
            // Likewise inserted before the normal's rotation and renormalizing.
            vertexShader.normal.calculations.add(0,
                    "\n"+vertexShader.normal.name+"+=("+
                            normals.attributeName+"-"+vertexShader.normal.name+
                            ")*"+vertexShader.subframes.get(progN-1).name+";");
        }
        if(moveTextures){
            TAttributes aTex=new TAttributes();
            loadForEachNode.add(aTex);
            // Requires at least one texture-coordinate varying; the old one is dropped from
            // varyins and its replacement, named v_TexCoordinate0, blends the two
            // texture-coordinate attributes.
            Varying varyin = this.vTextureCoords.get(0);
            varyins.remove(varyin);
            this.vTextureCoords.set(0,new Varying("v_TexCoordinate0",GLESType.vec2) {
                @Override
                public String getvaringValueString() {
                    return t_attributes.get(0).attributeName+"+("+aTex.attributeName+"-"+
                            t_attributes.get(0).attributeName+")*"+vertexShader.subframes.get(progN-1).name;
                }
            });
        }

    }



    /**
     * Implementations return false when they cannot set their state yet; useProgram then throws
     * CantLoad.
     */
    public interface LoadForAll {
        public boolean loadForAll();
    }

    /**
     * Adds a per-node sampler and a coordinate, and makes pixelColor sample sampler 0 through that
     * new coordinate.
     */
    public ReturnIndexes textured(TextureMethod tcMethod,Float zoom) {
        ReturnIndexes returnIndexes=new ReturnIndexes();
        int texturesID=fragentShader.textured.size();
        loadTexture();
        loadTextureCoord(tcMethod,zoom,returnIndexes);
        fragentShader.pixelColor.value=
                "texture2D("+fragentShader.textured.get(0).name+", "+fragentShader.textureCoordinates.get(texturesID).name+")";
        return returnIndexes;
    }
    /**
     * Same as the overload above, with a fixed texture when one is given.
     */
    public ReturnIndexes textured(TextureMethod tcMethod,Float zoom, final TexturesCash.Texture texture) {
        ReturnIndexes returnIndexes=new ReturnIndexes();
        int texturesID=fragentShader.textured.size();
         if(texture==null){
             loadTexture();
         }else {
             loadFixedTexture(texture);
         }
        loadTextureCoord(tcMethod,zoom,returnIndexes);
        fragentShader.pixelColor.value=
                "texture2D("+fragentShader.textured.get(0).name+", "+fragentShader.textureCoordinates.get(texturesID).name+")";
        return returnIndexes;
    }

    /**
     * Only the first call has effect; adds fragmentPos(), which rebuilds the world position of the
     * current fragment from gl_FragCoord, the viewport size and the inverse view-projection
     * matrix.
     */
    public void use_getWorldPos() {
        if(getWorldPos!=null){
            return;
        }
        new FragmentUniform("viewport",GLESType.vec2,new float[0]) {
            @Override
            public boolean loadForAll() {
                GLES20.glUniform2f(uniformId, MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(),
                        MyApplication.getMainActivity().getGlesView().myRenderer.getHeight());
                return true;
            }
        };
        Uniform inverseViewProj=new FragmentUniform("inverse_view_proj",GLESType.mat4,new float[0]) {
            public float[] mat=new float[16];

            @Override
            public boolean loadForAll() {
                // Inverted on each useProgram into a matrix kept by this uniform, so camera
                // changes are followed.
                Matrix.invertM(mat,0,
                        MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.mViewProectionMatrix,0);
                GLES20.glUniformMatrix4fv(uniformId, 1, false, mat, 0);
                return true;
            }
        };
        // Window to NDC: a fragment at x 400 in an 800-wide view gives 0, depth 0..1 maps to
        // -1..1, and dividing by w undoes the perspective.
        String body="  vec4 ndc = vec4(\n" +
                "        (gl_FragCoord.x / viewport.x - 0.5) * 2.0,\n" +
                "        (gl_FragCoord.y / viewport.y - 0.5) * 2.0,\n" +
                "        (gl_FragCoord.z - 0.5) * 2.0,\n" +
                "        1.0);\n\n" +
                "    vec4 clip = "+inverseViewProj.name+" * ndc;\n" +
                "    return (clip / clip.w).xyz;\n\n";
        getWorldPos=new Function("fragmentPos",GLESType.vec3,new GLESValue[0],body);
        fragentShader.functions.add(getWorldPos);
    }

    /**
     * Point mode with the size from an array uploaded per useProgram, or from node.iskriSize per
     * node when the array is null.
     */
    public void pixel(float[] maxPixelSize) {
        if(drawMode==0){
            return;
        }
        pixel(new VertexUniform("maxPixelSize", GLESType.float_gl,maxPixelSize) {
            @Override
            public void loadForNode(DrawableMesh[] meshs, Node node)  {
                GLES20.glUniform1f(uniformId, node.iskriSize);
            }
        });
    }

    /**
     * Point mode with the maximum size baked in as a shader constant.
     */
    public void pixel(float maxPixelSize) {
        if(drawMode==0){
            return;
        }
        Constant constant=new Constant("maxPixelSize",GLESType.float_gl,""+maxPixelSize);
        vertexShader.constants.add(constant);
        pixel(constant);
    }

    /**
     * Builds a mask sampler, coordinate and pixel, then mixes pixel tMethodAtexture_maskedPixel
     * toward colorplagin by the mask's red channel; mask_move is passed as the coordinate's zoom
     * divisor.
     */
    public ReturnIndexes mixTextureAndColorPlugin(int tMethodAtexture_maskedPixel, final float[] colorplagin, float mask_move,
                                                  TextureMethod UVMethod, TexturesCash.Texture maskTexture) {
        ReturnIndexes returnIndexes=new ReturnIndexes();

        int pTexturesample=loatTextureSampler(maskTexture,returnIndexes);

        int pTextureCoord= loadTextureCoord(UVMethod, mask_move, returnIndexes);

        int maskPixel=initPixel("maskPixel_"+pTexturesample,pTexturesample,pTextureCoord,returnIndexes);
        mixTextureAndColorPlugin(tMethodAtexture_maskedPixel,maskPixel,colorplagin);
        return returnIndexes;
    }
    public void mixTextureAndColorPlugin(int tMethodAtexture_maskedPixel, int maskPixel,final float[] color) {
        mixTextureAndColorPlugin(tMethodAtexture_maskedPixel,maskPixel,color,"r");
    }

    /**
     * Targets pixel 0, which is pixelColor.
     */
    public ReturnIndexes mixTextureAndColorPlugin(final float[] colorplagin, float mask_move,
                                                  TextureMethod UVMethod, TexturesCash.Texture maskTexture) {
        return mixTextureAndColorPlugin(0,colorplagin,mask_move,UVMethod,maskTexture);
    }

    /**
     * Point-light variant: power = avg - length(normalize(vertex - light) + normal) * delta. With
     * avg 1 and delta 0.4 a normal facing the light gives 1.0, a perpendicular one about 0.43 and
     * one facing away 0.2.
     */
    public void ambilight(float[] ambilightXYZ, float[] ambilightAvgDelta) {
        colored();
        normalsUsed();
        Uniform ambilightPos=new VertexUniform("ambilight_pos",GLESType.vec3,ambilightXYZ);
        Uniform ambilightSnormalizedPowerDist=new VertexUniform("ambilight_avg_elta",GLESType.vec2,ambilightAvgDelta);

        vertexShader.lightPower= new LocalVariable("ambilightPower", GLESType.float_gl,
                ambilightSnormalizedPowerDist.name+".x"+
                        "- length(normalize("+ vertexShader.vertexPosition.name+".xyz-"+ambilightPos.name+")+"+
                        vertexShader.normal.name+")*"+ambilightSnormalizedPowerDist.name+".y");

        vertexShader.vertexColor.calculations
                .add("\n"+vertexShader.vertexColor.name+".rgb*="+ vertexShader.lightPower.name+";");
    }
    /**
     * Builds a mask pixel and a plugin pixel, each with its own sampler and coordinate, and mixes
     * targetPixel toward the plugin by the mask channel named in redGreenBlueAlpha.
     */
    public ReturnIndexes mixTextureAndTexturePlugin(int targetPixel,
                                                    TexturesCash.Texture maskTexture, TextureMethod maskUVMethod, Float maskMove,
                                                    final TexturesCash.Texture pluginTexture, TextureMethod pluginUVMethod, Float pluginMove,
                                                    String redGreenBlueAlpha) {
        ReturnIndexes returnIndexes=new ReturnIndexes();

        int pTexturesample=loatTextureSampler(maskTexture,returnIndexes);
        int pTextureCoord= loadTextureCoord(maskUVMethod,maskMove,returnIndexes);
        int pMaser=initPixel("maskPixel_"+pTexturesample,pTexturesample,pTextureCoord,returnIndexes);

        int mTexturesample=loatTextureSampler(pluginTexture,returnIndexes);
        int mTextureCoord= loadTextureCoord(pluginUVMethod,pluginMove,returnIndexes);
        int mMixedPlugin=initPixel("targetPixel_"+mTexturesample,mTexturesample,mTextureCoord,returnIndexes);



        mixTextureAndTexturePlugin(
                targetPixel,pMaser,mMixedPlugin,redGreenBlueAlpha
        );

        return returnIndexes;
    }
   /**
    * Targets pixel 0, which is pixelColor.
    */
   public ReturnIndexes mixTextureAndTexturePlugin(TexturesCash.Texture maskTexture, TextureMethod maskUVMethod,
                                                   Float maskMove,
                                                   final TexturesCash.Texture pluginTexture,
                                                   TextureMethod pluginUVMethod, Float pluginMove,
                                                   String redGreenBlueAlpha) {
       return  mixTextureAndTexturePlugin(0,maskTexture,maskUVMethod,maskMove,pluginTexture,
               pluginUVMethod,pluginMove,redGreenBlueAlpha);
    }
}

package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import asd.kids_games.many_bridges.GLESProgramFactory.Fields.pixelColor;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.textureCoordVec2;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.textureCoordinate;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.u_Texture;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.u_randomValues;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.v_Position;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.v_TexCoordinate;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.vertexPosition;

import java.util.ArrayList;

public class GLESProgram extends GLESProgramAbstract {
    public int lastTexture = -1;
    public ArrayList<Plugin> perPixelColorModifyPlugins = new ArrayList<>();
    public ArrayList<SubFrames> subFrames = new ArrayList<>();
    public ArrayList<Plugin> mixTexturesPlugins = new ArrayList<>();
    public SparseArray<PassPositionsPlugin> passPositionsPlugins = new SparseArray<>();
    public SparseArray<PassModelTextureCoordinatesPlugin> passModelTexturecoordinatesPlugins = new SparseArray<>();
    public ArrayList<Plugin> sortedPlugins = new ArrayList<>();
    public ArrayList<PassExtraTexture> passExtraTextures = new ArrayList<>();
    public int mModelMatrixUniform;
    public RotatedAround rotatedAround;
    public GrassPlugin grassPlugin;
    public RotatedAroundY rotatedAroundY;
    public PlanePlugin planePlugin;
    public Pixel pixel;
    public Plugin iskri;
    public ColoredPlugin coloredPlugin;
    public RotatedAroundYWaves_Psyhodelic rotatedAroundYWaves_psyhodelic;
    public RotatedAroundY_Psyhodelic rotatedAroundY_psyhodelic;
    public MoveFromSide_Psyhodelic moveFromSide_psyhodelic;
    public ReliefFromTexturePlugin reliefFromTexturePlugin;
    public UITexturedPlugin uiTexturedPlugin;
    public SkipOpaque skipOpaquePlugin;

    public GLESProgram(GLESProgramFactory glesProgramFactory) {
        this.glesProgramFactory = glesProgramFactory;
        // Every program starts with a position pass at attribute index 0; drawUINodes reads it
        // with valueAt(0).
        passPositionsPlugins.put(0, new PassPositionsPlugin(0));
    }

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

    public void ambilight(float size, float myAlpha) {
        if (ambilightPlugin == null)
            ambilightPlugin = new AmbilightPlugin(size, myAlpha);
    }

    public void mixTextureAndColorPlugin(float shift, float[] color, float size) {
        mixTexturesPlugins.add(new MixTextureAndColorPlugin(shift, color, size, true));
    }

    public void mixTextureAndColorPlugin(float shift, float[] color, float size, boolean first) {

        mixTexturesPlugins.add(new MixTextureAndColorPlugin(shift, color, size, first));

    }

    public void mixTextureAndColorPlugin_moveMask_byXY_fixedColor(TexturesCash.Texture texture, float size, float[] color,
            float[] move) {
        new MixTextureAndColorPlugin_moveMask_byXY_fixedColor(texture, size, color, move);
    }

    public void mixTexturesPlugin(float suff, float texture2shift, float size) {
        mixTexturesPlugins.add(new MixTexturePlugin(suff, texture2shift, size, true));
    }

    public void mixTexturesPlugin(float suff, float texture2shift, float size, boolean first) {

        mixTexturesPlugins.add(new MixTexturePlugin(suff, texture2shift, size, first));

    }

    public void pelena(float size) {
        // The default alpha is the midpoint between size and 1, e.g. size 0.5 gives 0.75.
        pelena(size, (size + 1) / 2);
    }

    public void pelena(float size, float alpha) {
        if (pelenaPlugin == null)
            pelenaPlugin = new PelenaPlugin(size, alpha);
    }

    public void rotatedAround(float[] offset) {
        if (rotatedAround == null)
            rotatedAround = new RotatedAround(offset);
    }

    public void rotatedAround(float radius) {
        if (rotatedAround == null)
            rotatedAround = new RotatedAround(radius);
    }

    public void subFrames(boolean firstFrameEqualsLastFrame, boolean increasing) {
        subFrames.add(new SubFrames(firstFrameEqualsLastFrame, increasing));
    }

    public void waterFonWave(Float amplituda, Float lenn, Float speed) {
        if (water_fonWave == null)
            water_fonWave = new Water_FonWave(amplituda, lenn, speed);
    }

    public void blickInVertexes(Vector3f lightSource, float force) {

        if (blikVertexPlugin == null)
            blikVertexPlugin = new BlikVertexPlugin(lightSource, force);

    }

    @Override
    public void disableProgram() {
        // Forgetting the last texture forces the next draw with this program to rebind it.
        super.disableProgram();
        lastTexture = -1;
    }

    @Override
    public boolean drawNodes(Node node) {

        try {

            TextureHelper.check_GL_ERRORS();

            useProgram();
            TextureHelper.check_GL_ERRORS();
            if (!canDrawThisNode(node))
                return false;
            TextureHelper.check_GL_ERRORS();
            GLES20.glUniformMatrix4fv(mModelMatrixUniform, 1, false, node.modelMatrix, 0);

            DrawableMesh dm0 = node.model3D_0.drawebleMeshs.get(node.frame0);
            // slot 0 holds the main frame, the following slots hold one mesh per sub-frame plugin
            DrawableMesh[] dubFrames = new DrawableMesh[subFrames.size() + 1];
            dubFrames[0] = dm0;
            if (!subFrames.isEmpty()) {
                // The counter is bumped before use, so slots 1..subFrames.size() are filled and
                // slot 0 keeps the main frame; with sub-frames, Node_Subframes.frames is read from
                // index 1, not 0.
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
                        // Nodes that are not Node_Subframes put the same frame1 mesh into every
                        // sub-frame slot.
                        dm = m3d.drawebleMeshs.get(node.frame1);
                    }
                    dubFrames[i] = dm;
                }
            }
            try {
                TextureHelper.check_GL_ERRORS();
                // Plugins run in sortedPlugins order, so each one binds its attributes, uniforms
                // and textures before the single draw call below.
                for (Plugin plugin : sortedPlugins) {
                    plugin.loadData(dubFrames, node);
                }
                TextureHelper.check_GL_ERRORS();
                if (node.model3D_0.showBackFaces)
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                draw(dm0.vertexes);
                // Set only after a successful draw; a thrown plugin or draw leaves the previous
                // meshes recorded.
                meshesLoaded = dubFrames;
            } catch (Throwable th) {
                MyLog.d(th);
                return false;
            }

            // Culling is restored only when this node turned it off, keeping the default state on
            // for the next node.
            if (node.model3D_0.showBackFaces)
                GLES20.glEnable(GLES20.GL_CULL_FACE);

        } catch (Throwable th) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(th, node.toString());
            return false;
        }
        return true;
    }

    @Override
    public void drawUINodes(SparseArray<Node> uiNodes) {


        if (uiNodes.size() == 0)
            return;

        useProgram();

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // The first node stands in for every node when loading positions, because all UI nodes
        // share the one plane mesh.
        Node node = uiNodes.valueAt(0);

        DrawableMesh[] dubFrames = new DrawableMesh[]{uiTexturedPlugin.plane.drawebleMeshs.get(0)};

        // Positions are loaded once, outside the loop, since the plane geometry is identical for
        // every UI node.
        passPositionsPlugins.valueAt(0).loadData(dubFrames, node);
        // A TexturedPlugin must already be registered, or slot 0 here is null and this throws
        // before any node is drawn.
        passModelTexturecoordinatesPlugins.get(0).loadData(dubFrames, node);

        for (int i = 0; i < uiNodes.size(); i++) {

            try {
                Node n = uiNodes.valueAt(i);

                if (n.frame1 == 5)
                    MyLog.d("shirma", "");

                // Nodes without a loaded texture are skipped and never draw a blank quad.
                if (n.texture == null || n.texture.getTexture() == null)
                    continue;

                GLES20.glUniformMatrix4fv(mModelMatrixUniform, 1, false, n.modelMatrix, 0);

                // Texture coordinates and extra textures are reloaded per node because each UI
                // node may show a different texture region.
                passModelTexturecoordinatesPlugins.get(0).loadData(dubFrames, n);
                for (PassExtraTexture t : passExtraTextures)
                    t.loadData(dubFrames, n);
                coloredPlugin.loadData(dubFrames, n);
                draw(dubFrames[0].vertexes);

            } catch (Throwable th) {
                MyLog.d(th);
            }
        }

        // Depth test and culling are turned back on unconditionally, since world nodes drawn later
        // expect both enabled.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

    }

    public void fire() {
        iskri = new PixelFire();
    }

    public void grass() {
        grassPlugin = new GrassPlugin();
    }

    public void ground(float reduce) {
        if (planePlugin == null)
            planePlugin = new GroundProgramPlugin(reduce);
    }

    public void iskri() {

        if (iskri == null)
            iskri = new Iskri();
    }

    public void moveFromSide_Psyhodelic(float[] offset, float[] scaleRotation) {
        moveFromSide_psyhodelic = new MoveFromSide_Psyhodelic(offset, scaleRotation);
    }

    public void passTCBO(DrawableMesh dm, int location) {

    }

    public void passTexture() {
        new PassTexture();

    }

    /**
     * A negative location means the attribute is absent in the compiled shader; nothing is bound
     * then. Meshes that are not LoadedToBufferMesh are also ignored.
     */
    public void passVBO(DrawableMesh dm, int location) {
        if (location >= 0) {
            if (dm instanceof LoadedToBufferMesh) {
                LoadedToBufferMesh dm0 = (LoadedToBufferMesh) dm;
                // The buffer is rewound because glVertexAttribPointer reads from the buffer's
                // current position.
                dm0.mVertexCoords.position(0);
                enableAttribute(location);
                // Three floats per vertex, tightly packed (stride 0).
                GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, dm0.mVertexCoords);
            }
        }
    }

    public void pixel() {
        if (pixel == null)
            pixel = new Pixel();
    }

    public void pixelColorModifyToColor(float fromDistance, float toDistance, float[] colorAt0distance, float[] colorAtFarDistance) {
        perPixelColorModifyPlugins.add(new PixelDistModify(fromDistance, toDistance, colorAt0distance, colorAtFarDistance));
    }

    public void pixelRain() {
        if (pixel == null)
            pixel = new PixelRain();
    }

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

    public void subFrames() {
        subFrames.add(new SubFrames());

    }

    public void subPosition() {
        if (subPosition == null)
            subPosition = new SubPosition();
    }

    public void textured() {
        if (texturedPlugin == null)
            texturedPlugin = new TexturedPlugin();
    }

    public void texturedByXY(float size) {
        if (texturedPlugin == null)
            texturedPlugin = new TexturedByXYPlugin(size);
    }

    public void transparentDistPlugin(float osn, float mad) {
        if (transparentDistPlugin == null)
            transparentDistPlugin = new TransparentDistPlugin(osn, mad);
    }

    @Override
    public void useProgram() {

        // Switching programs is skipped when this one is already current, so per-program setup and
        // loadDataForAll run once per switch, not once per node.
        if (glesProgramFactory.currentProgram != this) {
            // The old program's disableProgram runs before the switch; for a GLESProgram this
            // resets lastTexture so the next bind is not skipped.
            if (glesProgramFactory.currentProgram != null)
                glesProgramFactory.currentProgram.disableProgram();
            if (!compiled) {
                // Compilation is deferred to first use, so every plugin registered before this
                // point shapes the shader sources.
                compile();
            }
            GLES20.glUseProgram(mProgramHandle);
            glesProgramFactory.currentProgram = this;
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            try {
                // A failing plugin is logged and the rest are skipped, but the program stays
                // current.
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

    // Hooks for building the shader sources and for loading per-draw data
    public abstract class Plugin {

        public void afterCompile() {

        }

        public void fragmentShaderModify() {

        }

        public void loadData(DrawableMesh[] meshes, Node node) {

        }

        public void loadDataForAll() {

        }

        public void vertexShaderModify() {

        }
    }

    public abstract class PassExtraTexture extends Plugin {

        public int mTextureUniform;
        public String uniformName;
        /**
         * The slot is taken from the list size before the constructor adds this instance, so extra
         * textures get slots 0, 1, 2... in creation order.
         */
        public int slot = 0 + GLESProgram.this.passExtraTextures.size();

        public PassExtraTexture() {
            GLESProgram.this.passExtraTextures.add(this);
            // Uniform name is the field name plus the slot, e.g. slot 1 gives "u_Texture1",
            // matching the sampler declared in fragmentShaderModify.
            uniformName = u_Texture.class.getSimpleName() + slot;
        }

        @Override
        public void afterCompile() {
            // Valid only after compile; a name missing from the shader yields -1, which GL ignores
            // on upload.
            mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, uniformName);
        }

        @Override
        public void fragmentShaderModify() {
            fragmentUniforms += "\n uniform sampler2D " + uniformName + "; ";
        }
    }

    public class GrassPlugin extends Plugin {

        public GrassPlugin() {
            if (passPositionToFragment == null)
                passPositionToFragment = new PassPositionToFragment(true);
        }

        @Override
        public void fragmentShaderModify() {
            textureCoordinateVec += "\n" + textureCoordinate.class.getSimpleName() + ".x += " + v_Position.class.getSimpleName() + ".x * fract(" + textureCoordinate.class.getSimpleName() + ".y) * 0.05; ";

        }
    }

    public class GroundProgramPlugin extends PlanePlugin {

        public GroundProgramPlugin(float reduce) {
            GLESProgram.this.texturedByXY(reduce);
        }
    }

    public class MixTexturePlugin extends Plugin {
        public int texture2Index;
        public float texture2size;
        public int pluginIndex;

        public MixTexturePlugin(float suff, float texture2shift, float size, boolean first) {
            new PassExtraTexture_EachNode();
            new PassExtraTexture_EachNode();
            new PassExtraTexture_EachNode();
        }

    }

    public class PassTexture extends PassExtraTexture {
        public int loadedTexture = -1;

        @Override
        public void loadData(DrawableMesh[] meshes, Node node) {

            int t = node.texture.getTexture();
            // Rebinding is skipped while consecutive nodes share a texture; loadDataForAll resets
            // the cache each time the program becomes current, since another program may have
            // changed the binding.
            if (loadedTexture != t) {
                // The texture unit equals this plugin's slot, so each extra texture keeps its own
                // unit.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = t;
            }
        }

        @Override
        public void loadDataForAll() {
            loadedTexture = -1;
        }
    }

    public class SkipOpaque extends Plugin {

        @Override
        public void fragmentShaderModify() {
            skipPosition += "\n if(" + pixelColor.class.getSimpleName() + ".a<0.1){discard;}";
        }
    }

    public class TexturedPlugin extends Plugin {
        /**
         * Created in the field initializer, so this PassTexture takes the next free extra-texture
         * slot, usually 0.
         */
        public PassExtraTexture passExtraTexture = new PassTexture();

        public TexturedPlugin() {
            // Registers the texture-coordinate attribute at index 0, which drawUINodes reads with
            // get(0).
            GLESProgram.this.passModelTexturecoordinatesPlugins.put(0, new PassModelTextureCoordinatesPlugin(0));

        }

        @Override
        public void fragmentShaderModify() {
            // Assignment, not append: this replaces any texture coordinate expression set before.
            textureCoordinateVec = "vec2 " + textureCoordinate.class.getSimpleName() + "=" + v_TexCoordinate.class.getSimpleName() + ";";
            pixelColorInit = "texture2D(" + passExtraTexture.uniformName + ", " + textureCoordinate.class.getSimpleName() + ")";
        }

        @Override
        public void vertexShaderModify() {
            passVaringsTexture = "\n " + v_TexCoordinate.class.getSimpleName() + " = " + textureCoordVec2.class.getSimpleName() + "; ";

        }
    }

    public class UITexturedPlugin extends TexturedPlugin {
        public Model3D plane = MyApplication.getMainActivity().getGlesView().myRenderer.plane;

        public UITexturedPlugin() {

            // Clearing the view-projection plugin keeps UI quads in model space, drawn directly
            // over the scene.
            GLESProgram.this.viewProjectionMatrixPlugin = null;
            GLESProgram.this.uiTexturedPlugin = this;
            GLESProgram.this.uiNodes = new SparseArray<>();
        }

    }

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
            // The values form a square map, e.g. 16 values give a size of 4; the shader declares
            // mat4, so only sizes 2 to 4 give a valid GLSL matrix type.
            randomValuesMapSize = (int) Math.sqrt(randomValues.length);
        }

        @Override
        public void afterCompile() {
            mTextureUniform = GLES20.glGetUniformLocation(mProgramHandle, u_randomValues.class.getSimpleName() + "");
            MyLog.d("Relief", "uniform=" + mTextureUniform);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\n mat" + randomValuesMapSize + " " + u_randomValues.class.getSimpleName() + "; ";
            // The map coordinate scales world xy by the period and shifts it by period*1000. For
            // example, period 10 and size 4 give (x/10 + 10000)*4; the shift keeps mod inputs
            // positive for ordinary coordinates.
            groundVertexModification += "\n vec2 mapPos=(" + vertexPosition.class.getSimpleName() + ".xy/" + period + "+" + (period * 1000f) + ")*" + randomValuesMapSize + ".0;";
            groundVertexModification += "\n ivec2  val0=ivec2(int(mod(mapPos.x," + randomValuesMapSize + ".0)),int(mod(mapPos.y," + randomValuesMapSize + ".0)));";
            // The four lookups read the cell and its +x/+y neighbours, wrapped with mod, so the
            // relief tiles every randomValuesMapSize cells.
            groundVertexModification += "\n ivec2  val1=ivec2(int(mod(mapPos.x," + randomValuesMapSize + ".0)),int(mod(mapPos.y+1.0," + randomValuesMapSize + ".0)));";
            groundVertexModification += "\n ivec2  val2=ivec2(int(mod(mapPos.x+1.0," + randomValuesMapSize + ".0)),int(mod(mapPos.y," + randomValuesMapSize + ".0)));";
            groundVertexModification += "\n ivec2  val3=ivec2(int(mod(mapPos.x+1.0," + randomValuesMapSize + ".0)),int(mod(mapPos.y+1.0," + randomValuesMapSize + ".0)));";
            // bilinear interpolation between the four neighbouring map values
            groundVertexModification += "\n float z=mix(mix(" + u_randomValues.class.getSimpleName() + "[val0.x][val0.y]," + u_randomValues.class.getSimpleName() + "[val1.x][val1.y],fract(mapPos.y)),mix(" + u_randomValues.class.getSimpleName() + "[val2.x][val2.y]," + u_randomValues.class.getSimpleName() + "[val3.x][val3.y],fract(mapPos.y)),fract(mapPos.x));";
            // The height is added to z only, leaving x and y unchanged.
            groundVertexModification += "\n" + vertexPosition.class.getSimpleName() + ".z+=z;";

        }


    }
}

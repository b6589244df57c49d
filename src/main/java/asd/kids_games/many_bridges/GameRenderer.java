/*
 * Renders a run over bridges above water, made of six parts. A sky backdrop follows the camera.
 * Water tiles show drop rings. Bridge pieces depend on the level type. There are obstacles, start
 * and finish props, and an animated, dressable girl. The constructor sets the far plane, and
 * setEye and setLight place the camera and the light. Each frame, draw() rewrites the shared
 * horizontEffect arrays, then drawSameModels draws the backdrop, runs the superclass pass, and
 * finally draws the girl. Most groups are SameModelsByOne subclasses that build nodes for a row in
 * createLine(i) from the current Level, name their shader in getProgram() and animate their nodes
 * in update(). All shaders sit in one AllPrograms instance that is built while the fields are
 * initialised, so it reads the fields declared above it.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import c.a.a.a.ModelTexture;

import java.util.ArrayList;
import java.util.Collections;

public class GameRenderer extends GameRandererAbstract {

    /**
     * These single-element arrays are mutable index holders shared by reference with
     * GirlVariation. drawNoTransparent writes slot 0 each frame and GirlVariation.update reads it
     * back. selectedDressTexture is passed as both the top texture holder and the skirt texture
     * holder, so both garments always use the same dress texture.
     */
    public int[] selectedDressTexture = {0};
    public int[] selectedSkirt = {0};
    private int[] selectedTopModel = new int[]{0};
    private DecorRenderer decorRenderer;
    private PregradiRenderer pregradiRenderer;

    private GirlToDraw girl;
    /**
     * Both values are handed to transparentDistPlugin when the programs are built. transparentDist
     * also scales the far distance when the backdrop is placed: with far 100 the backdrop sits 95
     * units ahead of the eye.
     */
    public float transparentDist = 0.95f;
    public float noTransparentDist = 0.75f;

    /**
     * Every program that goes through horizontEffect receives these exact array objects. draw()
     * then rewrites center[1] and power[0] in place each frame. The arrays must therefore never be
     * replaced by new ones, only written into.
     */
    public float[] horizontEffectCenter = new float[]{0f, 0f, 0f};
    public float[] horizontEffectPower = new float[]{0.0010f, 0f, -0.0010f};
    /**
     * Field initialisers run in textual order before the constructor body, so AllPrograms is built
     * here. transparentDist, noTransparentDist and both horizontEffect arrays are declared above
     * this line and already hold their values. If any of them moved below, the programs would be
     * configured with 0 or null.
     */
    private AllPrograms ap = new AllPrograms();

    /**
     * pelenaDist goes to pelena(), and avgLight and deltaLight go to ambilight(), for every
     * program that uses those features.
     */
    public final float pelenaDist = 1.99f;
    public final float avgLight = 1.0f;
    public final float deltaLight = 0.7f;
    /**
     * groundZ is the height for bridges, obstacles and the camera. waterZ is five units lower, at
     * -10. Water tiles, dolphins, islands and stones sit at waterZ, and the backdrop is pushed
     * further down from there.
     */
    private float groundZ = -5;
    private float waterZ = groundZ - 5;


    /**
     * The constructor fixes the far range at a minimum of 100 and a maximum of 210, starts at 100,
     * makes osZ the camera up vector and sets renderSpeedControl.quality to 0. ChessSM,
     * BooksDoorSM and BrigeBrokenSM later use farMin / 2, which is 50 rows, as their trigger
     * distance ahead of the girl.
     */
    public GameRenderer(MyRenderer myRenderer) {
        super(myRenderer);
        this.myRenderer.farMin = 100;
        this.myRenderer.setFar(100);
        this.myRenderer.farMax = 210;
        this.myRenderer.upVector = myRenderer.osZ;
        myRenderer.renderSpeedControl.quality =0.0f;
    }

    /**
     * Creates the three renderers only if they are still null, so repeated calls keep the existing
     * instances and their loaded models. drawSameModels and the createLine methods dereference
     * decorRenderer, pregradiRenderer and girl without null checks, so this must run first.
     */
    public void createAll() {
        if (decorRenderer == null) {
            decorRenderer = new DecorRenderer();
        }
        if (pregradiRenderer == null) {
            pregradiRenderer = new PregradiRenderer();
        }
        if (girl == null) {
            girl = new GirlToDraw();
        }
    }

    @Override
    public void draw() {
        horizontEffectCenter[1] = girlY;
        horizontEffectPower[0] = 0.002f * (float) Math.cos(girlY / 200f * Math.PI);
    }

    /**
     * Draw order: the backdrop first, then the superclass pass, then the girl. The two log entries
     * are timestamps that are added back to back before the superclass pass, and only when a log
     * list is supplied.
     */
    public void drawSameModels(ArrayList<Object[]> timeLogs) {
        decorRenderer.horizont.draw();
        if (timeLogs != null) timeLogs.add(new Object[]{" decorRenderer.ground and craters:", System.currentTimeMillis()});
        if (timeLogs != null)  timeLogs.add(new Object[]{" girl:", System.currentTimeMillis()});
        super.drawSameModels(timeLogs);
        // Culling stays off only for the girl's two draw calls. It is switched back on afterwards,
        // so anything drawn later still has back faces culled.
        GLES20.glDisable(GLES20.GL_CULL_FACE);//надо рисоваться с двух сторон
        girl.drawNoTransparent();
        girl.drawTransparent();
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void setEye() {
        // When weightRatio is above 1, the eye is 3 units behind the girl's row. Otherwise it is
        // 3.5 units behind. Both positions are at height groundZ + 2, which is -3. The front
        // vector (0, 5, -1.2) has length √26.44 ≈ 5.142 and normalises to about (0, 0.972,
        // -0.233), a gentle downward look along +Y.
        if (myRenderer.weightRatio > 1) {
            myRenderer.eyePosition.setXYZ(0, girlY - 3, groundZ + 2);
            myRenderer.front.setXYZ(0, 5, -1.2f);// вниз
        } else {
            //вид из-за плеча
            myRenderer.eyePosition.setXYZ(0, girlY - 3.5f, groundZ + 2);
            myRenderer.front.setXYZ(0, 5, -1.2f);//вниз
        }

        myRenderer.front.normalize();
    }

    @Override
    public void setLight() {
        // The vector (3, -1, -1) has length √11 ≈ 3.317 and normalises to about (0.905, -0.302,
        // -0.302) before shaders read it.
        myRenderer.glesProgramFactory.ambiLightVector.setXYZ(3, -1, -1);//свет спереди
        myRenderer.glesProgramFactory.ambiLightVector.normalize();
    }

    @Override
    public void createLine(int j) {

    }

    @Override
    public void removeLine(int j) {

    }

    @Override
    public void newLevelCreated() {

    }

    /**
     * Keeps two huge backdrop nodes a fixed fraction of the far distance ahead of the eye, on the
     * projection of the view direction, so they move with the camera every frame.
     */
    public class Horizont {

        public Model3D gori = new Model3D(myRenderer.meshLoader, "nebo_gori_oblaka", "gori", 0.025f, -1);
        public Model3D oblaka = new Model3D(myRenderer.meshLoader, "nebo_gori_oblaka", "oblaka_", 0.025f, 0);
        public TexturesCash.Texture goriTexture = TexturesCash.getTexture(R.drawable.mount, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
        public TexturesCash.Texture oblakaTexture = TexturesCash.getTexture(R.drawable.oblaka);
        public Node goriNode = new Node(gori, 0, goriTexture, new float[16]);
        public Node oblakaNode = new Node(oblaka, 0, oblakaTexture, new float[16]);
        public Vector3f frontVector = new Vector3f();

        public Horizont() {
            // frame0 stays 0 and frame1 is set to 1, so the cloud node blends only between its
            // first two frames. draw() drives the blend through progressFrom_0_to_1.
            oblakaNode.frame1 = 1;//два кадра
        }

        /**
         * Worked case with far 100: frontVector has length 95, and the node goes to eye.xy plus
         * front.xy × 95. Its z is waterZ - far × 0.10 = -10 - 10 = -20, and its scale is 200 on
         * every axis. The last rotation argument is atan2(front.x, front.y), which is 0 when the
         * view points straight along +Y, so the backdrop turns to face the view.
         */
        public void draw() {
            //move matrices
            frontVector.set(myRenderer.front);
            frontVector.normalize();
            frontVector.multiplyByScalar(myRenderer.getFar()*transparentDist);
            goriNode.setModelMatrix(
                    myRenderer.eyePosition.getX() + frontVector.getX(),
                    myRenderer.eyePosition.getY() + frontVector.getY(),
                    waterZ-myRenderer.getFar()*0.10f,
                    myRenderer.getFar() * 2.0f,
                    myRenderer.getFar() * 2.0f,
                    myRenderer.getFar() * 2.0f,
                    0.0f, 0.0f,
                    (float) Math.atan2(frontVector.getX(), frontVector.getY()));
            // The 1.01 stretch places the second node at 95.95 instead of 95, slightly behind the
            // first along the view direction, while its z and scale stay the same.
            frontVector.multiplyByScalar( 1.01f);

            // Adds 0.001 per draw call, and %= 1 wraps the value back into [0, 1). One full blend
            // between the two cloud frames therefore takes 1000 calls.
            oblakaNode.progressFrom_0_to_1+=0.001f;
            oblakaNode.progressFrom_0_to_1%=1f;
            oblakaNode.setModelMatrix(
                    myRenderer.eyePosition.getX() + frontVector.getX(),
                    myRenderer.eyePosition.getY()+ frontVector.getY(),
                    waterZ-myRenderer.getFar()*0.10f,
                    myRenderer.getFar() * 2.0f,
                    myRenderer.getFar() * 2.0f,
                    myRenderer.getFar() * 2.0f,
                    0.0f, 0.0f,
                    (float) Math.atan2(frontVector.getX(), frontVector.getY()));

            // oblakaNode is drawn before goriNode, each with its own program.
            ap.textured_Subframes.drawNodes(oblakaNode);
            ap.textured_BlueToTrasparency.drawNodes(goriNode);
        }
    }

    /**
     * Builds each shader once by calling feature methods on a fresh GLESProgram. The field name
     * lists the features in roughly the order they are enabled. Programs passed to horizontEffect
     * also share the per-frame center and power arrays.
     */
    public class AllPrograms {

        public GLESProgram textured_Ambilight_Subframes_BlueToTrasparency;
        public GLESProgram textured_BlueToTrasparency;
        public GLESProgram textured_Subframes;
        public GLESProgram pixelRainProgram;

        public GLESProgram textured_water_2WaterDrops_pelena;
        public GLESProgram textured_water_pelena;
        public GLESProgram textured_Colored_Subframes_SkipTransparent;
        public GLESProgram textured_Colored_RedToTrasparency;
        public GLESProgram texturedXY_SpotLight_Pelena;
        public GLESProgram texturedXY_Ambilight_Pelena;
        public GLESProgram textured_Pelena_SkipTransparent;
        public GLESProgram textured_Colored_Pelena_SkipTransparent;
        public GLESProgram textured_Colored_Pelena_Subframes;
        public GLESProgram textured_Pelena_Subframes;
        public GLESProgram textured_Ambilight_Pelena;
        public GLESProgram textured_SpotLight_Pelena_SkipTransparent;
        public GLESProgram textured_Ambilight_Pelena_Subframes;
        public GLESProgram textured_Ambilight_Subframes;
        public GLESProgram textured_Ambilight_SpotLight_Subframes;
        public GLESProgram textured_Ambilight_SpotLight_Pelena_Subframes;
        public GLESProgram textured_Colored_ColorModification;
        public GLESProgram textured_Pelena_Subframes_Water;
        public GLESProgram iskri;

        public AllPrograms() {

            textured_Ambilight_Subframes_BlueToTrasparency = new GLESProgram("textured_Ambilight_Subframes_BlueToTrasparency");

            textured_Ambilight_Subframes_BlueToTrasparency.textured();
            textured_Ambilight_Subframes_BlueToTrasparency.ambilight(avgLight, deltaLight);
            textured_Ambilight_Subframes_BlueToTrasparency.subFrames();
            // Pairs colorToTransparency with the colour (0, 0, 1) and 1.3. Other programs below
            // use the same colour with 0.8 and 0.6. The girl's hair node is drawn with this
            // program.
            textured_Ambilight_Subframes_BlueToTrasparency.colorToTransparency(new float[]{0, 0, 1f}, 1.3f);//синий и выше

            textured_BlueToTrasparency = new GLESProgram("textured_BlueToTrasparency");
            textured_BlueToTrasparency.textured();
            textured_BlueToTrasparency.colorToTransparency(new float[]{0, 0, 1f}, 0.8f);//синий и выше

            textured_Subframes = new GLESProgram("textured_Subframes");
            textured_Subframes.textured();
            textured_Subframes.subFrames();

            pixelRainProgram = new GLESProgram("pixelRainProgram");
            pixelRainProgram.pixelRain();
            pixelRainProgram.skipTransparentPixels();

            // Two addWaterDrop calls are made on this one program. GroundSM uses it only for tiles
            // whose WaperDrops list is non-empty.
            textured_water_2WaterDrops_pelena = new GLESProgram("textured_water_2WaterDrops_pelena");
            textured_water_2WaterDrops_pelena.textured();
            textured_water_2WaterDrops_pelena.waterFonWave();
            textured_water_2WaterDrops_pelena.addWaterDrop();
            textured_water_2WaterDrops_pelena.addWaterDrop();
            textured_water_2WaterDrops_pelena.transparentDistPlugin(noTransparentDist, transparentDist);
            horizontEffect(textured_water_2WaterDrops_pelena);

            // This program is the same as the one above without the drop features. GroundSM uses
            // it for tiles that have no drops.
            textured_water_pelena = new GLESProgram("textured_water_pelena");
            textured_water_pelena.textured();
            textured_water_pelena.transparentDistPlugin(noTransparentDist, transparentDist);
            textured_water_pelena.waterFonWave();
            horizontEffect(textured_water_pelena);

            textured_Colored_Subframes_SkipTransparent = new GLESProgram("textured_Colored_Subframes_SkipTransparent");
            textured_Colored_Subframes_SkipTransparent.textured();
            textured_Colored_Subframes_SkipTransparent.colored();
            textured_Colored_Subframes_SkipTransparent.subFrames();
            textured_Colored_Subframes_SkipTransparent.skipTransparentPixels();
            horizontEffect(textured_Colored_Subframes_SkipTransparent);

            textured_Colored_RedToTrasparency = new GLESProgram("textured_Colored_RedToTrasparency");
            textured_Colored_RedToTrasparency.colored();
            textured_Colored_RedToTrasparency.textured();
            textured_Colored_RedToTrasparency.colorToTransparency(new float[]{0, 0, 1f}, 0.6f);//синий и выше

            texturedXY_SpotLight_Pelena = new GLESProgram("texturedXY_SpotLight_Pelena");
            texturedXY_SpotLight_Pelena.texturedByXY(3f);
            texturedXY_SpotLight_Pelena.addPerPixelSpotLight();
            horizontEffect(texturedXY_SpotLight_Pelena);

            texturedXY_Ambilight_Pelena = new GLESProgram("texturedXY_Ambilight_Pelena");
            texturedXY_Ambilight_Pelena.texturedByXY(3f);
            texturedXY_Ambilight_Pelena.ambilight(avgLight, deltaLight);
            texturedXY_Ambilight_Pelena.transparentDistPlugin(noTransparentDist, transparentDist);
            horizontEffect(texturedXY_Ambilight_Pelena);

            textured_Pelena_SkipTransparent = new GLESProgram("textured_Pelena_SkipTransparent");
            textured_Pelena_SkipTransparent.textured();
            textured_Pelena_SkipTransparent.skipTransparentPixels();
            horizontEffect(textured_Pelena_SkipTransparent);

            textured_Colored_Pelena_SkipTransparent = new GLESProgram("textured_Colored_Pelena_SkipTransparent");
            textured_Colored_Pelena_SkipTransparent.textured();
            textured_Colored_Pelena_SkipTransparent.colored();
            textured_Colored_Pelena_SkipTransparent.skipTransparentPixels();
            horizontEffect(textured_Colored_Pelena_SkipTransparent);

            textured_Colored_Pelena_Subframes = new GLESProgram("textured_Colored_Pelena_Subframes");
            textured_Colored_Pelena_Subframes.textured();
            textured_Colored_Pelena_Subframes.colored();
            textured_Colored_Pelena_Subframes.subFrames();
            horizontEffect(textured_Colored_Pelena_Subframes);

            textured_Pelena_Subframes = new GLESProgram("textured_Pelena_Subframes");
            textured_Pelena_Subframes.textured();
            textured_Pelena_Subframes.subFrames();
            horizontEffect(textured_Pelena_Subframes);


            textured_Ambilight_Pelena = new GLESProgram("textured_Ambilight_Pelena");
            textured_Ambilight_Pelena.textured();
            textured_Ambilight_Pelena.ambilight(avgLight, deltaLight);
            textured_Ambilight_Pelena.transparentDistPlugin(noTransparentDist, transparentDist);
            horizontEffect(textured_Ambilight_Pelena);

            textured_SpotLight_Pelena_SkipTransparent = new GLESProgram("textured_SpotLight_Pelena_SkipTransparent");
            textured_SpotLight_Pelena_SkipTransparent.textured();
            textured_SpotLight_Pelena_SkipTransparent.addVertexSpotLight();
            textured_SpotLight_Pelena_SkipTransparent.pelena(pelenaDist);
            textured_SpotLight_Pelena_SkipTransparent.skipTransparentPixels();
            horizontEffect(textured_SpotLight_Pelena_SkipTransparent);

            textured_Ambilight_Pelena_Subframes = new GLESProgram("textured_Ambilight_Pelena_Subframes");
            textured_Ambilight_Pelena_Subframes.textured();
            textured_Ambilight_Pelena_Subframes.ambilight(avgLight, deltaLight);
            textured_Ambilight_Pelena_Subframes.pelena(pelenaDist);
            textured_Ambilight_Pelena_Subframes.subFrames();
            horizontEffect(textured_Ambilight_Pelena_Subframes);

            textured_Ambilight_Subframes = new GLESProgram("textured_Ambilight_Subframes");
            textured_Ambilight_Subframes.textured();
            textured_Ambilight_Subframes.ambilight(avgLight, deltaLight);
            textured_Ambilight_Subframes.subFrames();
            textured_Ambilight_Subframes.transparentDistPlugin(noTransparentDist, transparentDist);
            horizontEffect(textured_Ambilight_Subframes);


            textured_Ambilight_SpotLight_Subframes = new GLESProgram("textured_Ambilight_SpotLight_Subframes");
            textured_Ambilight_SpotLight_Subframes.textured();
            textured_Ambilight_SpotLight_Subframes.ambilight(avgLight, deltaLight);
            textured_Ambilight_SpotLight_Subframes.addVertexSpotLight();
            textured_Ambilight_SpotLight_Subframes.subFrames();
            horizontEffect(textured_Ambilight_SpotLight_Subframes);

            textured_Ambilight_SpotLight_Pelena_Subframes = new GLESProgram("textured_Ambilight_SpotLight_Pelena_Subframes");
            textured_Ambilight_SpotLight_Pelena_Subframes.textured();
            textured_Ambilight_SpotLight_Pelena_Subframes.ambilight(avgLight, deltaLight);
            textured_Ambilight_SpotLight_Pelena_Subframes.addVertexSpotLight();
            textured_Ambilight_SpotLight_Pelena_Subframes.pelena(pelenaDist);
            textured_Ambilight_SpotLight_Pelena_Subframes.subFrames();
            horizontEffect(textured_Ambilight_SpotLight_Pelena_Subframes);


            // Unlike the others, this program is built with the no-argument constructor, so it
            // gets no name string.
            textured_Colored_ColorModification = new GLESProgram();
            textured_Colored_ColorModification.colored();
            textured_Colored_ColorModification.textured();
            textured_Colored_ColorModification.colorMove();
            horizontEffect(textured_Colored_ColorModification);


            textured_Pelena_Subframes_Water = new GLESProgram("textured_Pelena_Subframes_Water");
            textured_Pelena_Subframes_Water.textured();
            textured_Pelena_Subframes_Water.waterFonWave();
            textured_Pelena_Subframes_Water.subFrames();
            textured_Pelena_Subframes_Water.pelena(pelenaDist);
            horizontEffect(textured_Pelena_Subframes_Water);


            // The spark program skips transparent pixels, but horizontEffect is not applied to it.
            iskri = new GLESProgram("iskri");
            iskri.iskri();
            iskri.skipTransparentPixels();
        }


        /**
         * Hands the shared center and power arrays, not copies, so the writes made in draw() each
         * frame reach every program that goes through here.
         */
        public void horizontEffect(GLESProgram p) {
            p.moveFromSide_Psyhodelic(horizontEffectCenter, horizontEffectPower);
        }


    }


    /**
     * Stores one light per row in `lights`. It also keeps, for each row, a list of lights within
     * reach, sorted nearest first. Its getProgram returns null.
     */
    public class SpotLights extends SameModelsByOne {

        public SparseArray<float[]> lights = new SparseArray<>();
        public SparseArray<ArrayList<float[]>> lightsNear = new SparseArray<>();

        private SpotLights() {
            super();
        }

        /**
         * Returns the near-light list for row i and creates an empty one on first access, so
         * callers never receive null.
         */
        private ArrayList<float[]> get(int i) {
            if (lightsNear.get(i) == null) {
                lightsNear.put(i, new ArrayList<float[]>());
            }
            return lightsNear.get(i);
        }


        /**
         * Each light is stored as the array [x, y, z, strong, r, g, b, a]. The row key is the
         * integer y, so a second light on the same row replaces the first. Every row from y - dist
         * to y + dist then gets the new array appended, and its list is resorted relative to that
         * row. Worked case: y 50 with dist 3 touches the seven rows 47 to 53.
         */
        public void addLight(float x, int y, float z, float[] rgb_alfa, float strong, int dist) {
            float[] lightStats = new float[]{x, y, z, strong, rgb_alfa[0], rgb_alfa[1], rgb_alfa[2], rgb_alfa[3]};
            if (lights.get(y) != null) {
                // When the row already has a light, the new values are copied into the existing
                // array, so the object held in `lights` keeps its identity. The near lists below
                // receive the freshly built lightStats array.
                System.arraycopy(lightStats, 0, lights.get(y), 0, 8);
            } else {
                lights.put(y, lightStats);
            }

            for (int i = y - dist; i <= y + dist; i++) {
                ArrayList<float[]> lightNearToSort = lightsNear.get(i);
                if (lightNearToSort == null) {
                    // A row with no list yet is created only if it is at or after startDraw, so
                    // rows behind that point are not brought back.
                    if (i < startDraw)continue;
                    lightNearToSort = new ArrayList<float[]>();
                    lightsNear.put(i, lightNearToSort);
                }
                lightNearToSort.add(lightStats);
                // The comparator's reference row is set to i before each sort, so each row's list
                // is ordered by closeness to that row and not to the light's own row.
                nearFirstComparator.point = i;
                Collections.sort(lightNearToSort, nearFirstComparator);
            }
        }

        @Override
        public void clear() {
            lightsNear.clear();
            lights.clear();
        }

        @Override
        public void createLine(int i) {
            // Gives a newly created row an empty near-light list ahead of any addLight call.
            if (lightsNear.get(i) == null) {
                lightsNear.put(i, new ArrayList<float[]>());
            }

        }

        @Override
        public void removeLine(int i) {
            // Removing a row drops both the light whose y key equals i and that row's near-light
            // list.
            lights.remove(i);
            lightsNear.remove(i);
        }

        @Override
        public GLESProgram getProgram() {
            return null;
        }
    }


    /**
     * Holds every scenery group. Most bridge and finish groups first check levelToDraw's
     * levelType, so only the current level's bridge style adds nodes. Water, dolphins, islands and
     * stones are added for every level type.
     */
    public class DecorRenderer {
        public float[] groundColor = new float[]{.6f, .6f, .6f, 1.00f};
        /**
         * The water tiles are spaced roadSize (5) rows apart. DolfinSM also steps by roadSize when
         * it looks up tiles in groundSM.noTransparent.
         */
        public int roadSize = 5;
        public Horizont horizont = new Horizont();
        public WoodBridge woodBridge = new WoodBridge();
        public AsfaltBridge asfaltBridge = new AsfaltBridge();
        public FonarSM fonarSM = new FonarSM();
        public CardBridge cardBridge = new CardBridge();
        public ChessBridge chessBridge = new ChessBridge();
        public GardenBridge gardenBridge = new GardenBridge();
        public BooksBridge booksBridge = new BooksBridge();

        public GroundSM groundSM = new GroundSM();

        /**
         * These three groups add nothing in their own createLine. GardenBridge and BooksBridge
         * fill them with the second and third parts of their pieces.
         */
        public SameModelsByOne GardenBridge1 = new GardenBridge1();
        public SameModelsByOne GardenBridge2 = new GardenBridge2();
        public SameModelsByOne Books1Bridge = new Books1Bridge();

        public SameModelsByOne DolfinSM = new DolfinSM();
        public SameModelsByOne IslandsSM = new IslandsSM();
        public SameModelsByOne KochkiSM = new KochkiSM();

        public SameModelsByOne GardenFinishArcSM = new GardenFinishArcSM();
        public SameModelsByOne CardsFinishArcSM = new CardsFinishArcSM();
        public SameModelsByOne AsfaltFinishArcSM = new AsfaltFinishArcSM();
        public SameModelsByOne ChessFinishArcSM = new ChessFinishArcSM();

        /**
         * This is a shader holder only: its nodes come from GardenBridge.createLine.
         */
        private class GardenBridge1 extends SameModelsByOne {

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {

            }
        }

        /**
         * This is a shader holder only: its nodes come from GardenBridge.createLine.
         */
        private class GardenBridge2 extends SameModelsByOne {

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {

            }
        }

        /**
         * BooksBridge fills this group with the upper book part of every row that is not a
         * BooksDoor row.
         */
        private class Books1Bridge extends SameModelsByOne {

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {

            }

        }

        /**
         * Places a dolphin on the water every 30 rows and plays its jump frames. When the
         * animation reaches frame 0 or frame 3, it adds a drop to nearby water tiles, one for the
         * jump-out point and one for the dive point.
         */
        private class DolfinSM extends SameModelsByOne {
            public Model3D dolfin = new Model3D(myRenderer.meshLoader, "water_obj", "dolfin_", 0.1f, 0);
            public TexturesCash.Texture dolfinTexture = TexturesCash.getTexture(R.drawable.dolfin);
            /**
             * dropDist is the half-width, in rows, of the band of water tiles that receive a drop.
             * delfinDawn is how many rows past the dolphin's own row the dive drop lands.
             */
            public int dropDist = 10;
            public int delfinDawn = 7;

            @Override
            public void createLine(int i) {
                if (i % 30 == 0) {
                    // Only rows that are multiples of 30 get a dolphin. Its x is 4.5 to 9.5 units
                    // to the left or right of the centre line, chosen at random.
                    final float k = random.nextFloat() * 5f + 4.5f;
                    final float x = (random.nextBoolean() ? 1 : -1) * k;
                    Node dolfinNode = new Node(dolfin, 0, dolfinTexture, x, i, waterZ, 1f, 1f, 1f, 0, 0, 0);
                    dolfinNode.position = new Vector3f(x, i, waterZ);
                    // Inside this class, DolfinSM resolves to the DecorRenderer field of the same
                    // name, because Java prefers a variable over a type here. The node therefore
                    // goes into that field's instance.
                    DolfinSM.addLine(i, dolfinNode);
                }
            }


            @Override
            public void update() {//изображение капель на воде
                // All dolphins share one Model3D, so the break on an unloaded model stops the loop
                // for every remaining dolphin too until the meshes are in.
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node dolfinNode = noTransparent.valueAt(i);
                    if (!dolfinNode.model3D_0.isLoaded) break;

                    // The phase comes from the row key times 13, so dolphins on different rows are
                    // out of step. It cycles through 0 to 20 every 200 frames and is clamped to
                    // the last mesh index. Worked case: key 30 at frame 100 gives (390 + 100) / 10
                    // = 49, then 49 % 20 = 9. With six meshes the result is clamped to 5.
                    float frameAny = Math.min(dolfinNode.model3D_0.drawebleMeshs.size() - 1, ((noTransparent.keyAt(i) * 13 + frame) / 10f) % 20);

                    // nearestFrame is the integer part of that phase. The fraction that is left
                    // over becomes the blend amount at the bottom of the loop.
                    int nearestFrame_from_0_to_size_1 = (int) Math.min(dolfinNode.model3D_0.drawebleMeshs.size() - 1, frameAny);

                    switch (nearestFrame_from_0_to_size_1) {
                        default:
                            break;
                        case 0:
                            // This check compares against the frame stored on the previous update,
                            // so the drop is added once, when the animation enters frame 0, and
                            // not on every frame it stays there.
                            if (dolfinNode.frame0!=0) {//создаем точку падения дельфина

                                // ground nodes are keyed by multiples of roadSize
                                for (int d = (int) (dolfinNode.position.getY() -dropDist) / roadSize * roadSize; d < dolfinNode.position.getY() +dropDist; d += roadSize) {
                                    Node node = groundSM.noTransparent.get(d);
                                    if (node == null) continue;
                                    // A tile with no drop list gets a new one. The list is always
                                    // stored back with putExtra, so the first drop also registers
                                    // it.
                                    ArrayList<float[]> drops = (ArrayList<float[]>) node.getExtra(Node.ExtraValues.WaperDrops);
                                    if (drops == null) {
                                        drops = new ArrayList<float[]>();
                                    }
                                    // A drop is stored as [x, y, 1, 0.1, 100] and inserted at
                                    // index 0, so the newest drop comes first. From then on
                                    // GroundSM draws this tile with the two-drop program.
                                    drops.add(0, new float[]{
                                            dolfinNode.position.getX(),
                                            dolfinNode.position.getY(),
                                            1,
                                            0.1f,
                                            100f,
                                    });
                                    node.putExtra(Node.ExtraValues.WaperDrops, drops);
                                }
                            }
                            break;
                        case 3:
                            // The dive drop works the same way at y + delfinDawn. For a dolphin at
                            // y 30, the start is (30 + 7 - 10) = 27, which rounds to 25. It then
                            // visits 25, 30, 35, 40 and 45, stopping before 47.
                            if (dolfinNode.frame0!=3) {//создаем точку погружения дельфина
                                for (int d = (int) (dolfinNode.position.getY() +delfinDawn -dropDist) / roadSize * roadSize; d < dolfinNode.position.getY() +delfinDawn +dropDist; d += roadSize) {
                                    Node node = groundSM.noTransparent.get(d);
                                    if (node == null) continue;
                                    ArrayList<float[]> drops = (ArrayList<float[]>) node.getExtra(Node.ExtraValues.WaperDrops);
                                    if (drops == null) {
                                        drops = new ArrayList<float[]>();
                                    }
                                    drops.add(0, new float[]{
                                            dolfinNode.position.getX(),
                                            dolfinNode.position.getY() +delfinDawn,
                                            1,
                                            0.1f,
                                            100f,
                                    });
                                    node.putExtra(Node.ExtraValues.WaperDrops, drops);
                                }
                            }
                            break;
                    }

                    // Blends from the current mesh to the next one, and the modulo wraps the last
                    // mesh back to 0. Storing frame0 here is also what the two checks above
                    // compare against on the next update.
                    dolfinNode.frame0 = nearestFrame_from_0_to_size_1;
                    dolfinNode.frame1 = (nearestFrame_from_0_to_size_1 + 1) % dolfinNode.model3D_0.drawebleMeshs.size();
                    dolfinNode.progressFrom_0_to_1 = frameAny - nearestFrame_from_0_to_size_1;
                }

            }


            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena_Subframes;
            }
        }

        /**
         * Every 30 rows, places one of two island models chosen at random on the water. Each
         * island gets a random scale, side and rotation.
         */
        private class IslandsSM extends SameModelsByOne {
            public Model3D model;
            public Model3D model2;
            public TexturesCash.Texture texture;

            {
                model = new Model3D(myRenderer.meshLoader, "water_obj", "island_1_", 1f, 0);
                model2 = new Model3D(myRenderer.meshLoader, "water_obj", "island_2_", 1f, 0);
                texture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.island);
            }

            @Override
            public void createLine(int i) {
                if (i % 30 == 0) {
                    // The scale is 0.02 to 0.05. x is 20 to 30 units out on a random side, and the
                    // z rotation is a whole number from 0 to 359.
                    final float scale = random.nextFloat() * 0.03f + 0.02f;
                    final float x = (random.nextFloat() * 10 + 20) * (random.nextBoolean() ? 1 : -1);
                    Node islandNode = new Node(
                            random.nextBoolean() ? model : model2,
                            0, texture,
                            x,
                            i,
                            waterZ,
                            scale, scale, scale,
                            0, 0, random.nextInt(360));
                    islandNode.position = new Vector3f(x, i, waterZ);
                    IslandsSM.addLine(i, islandNode);
                }

            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }
        }

        /**
         * Every 20 rows, places a stone on the water 15 to 25 units to a random side, at a fixed
         * scale of 0.1 and a random z rotation.
         */
        private class KochkiSM extends SameModelsByOne {
            public Model3D model;
            public TexturesCash.Texture texture;

            {
                model = new Model3D(myRenderer.meshLoader, "water_obj", "stone", 1f, -1);
                texture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.stone);
            }

            @Override
            public void createLine(int i) {
                if (i % 20 == 0) {
                    final float k = random.nextFloat() * 10f + 15f;
                    final float x = (random.nextBoolean() ? 1 : -1) * k;
                    Node stoneNode = new Node(model, 0, texture, x, i, waterZ, 0.1f, 0.1f, 0.1f, 0, 0, random.nextInt(360));
                    stoneNode.position = new Vector3f(x, i, waterZ);
                    KochkiSM.addLine(i, stoneNode);
                }
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }
        }


        /**
         * Lays one water plane every roadSize rows. It draws each tile with a program chosen by
         * whether DolfinSM has left drops on that tile.
         */
        public class GroundSM extends SameModelsByOne {
            public Model3D ground = new Model3D(myRenderer.meshLoader, "ground", "plane10x500", 0.1f, -1);
            public TexturesCash.Texture waterTexture;
            {
                // ms is half the smaller screen side, for example 540 on a 1080 × 1920 screen, and
                // it is passed to getTexture together with the mipmapped filter.
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                waterTexture = TexturesCash.getTexture(R.drawable.water2, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
            }
            public TexturesCash.Texture texture;
            public float posZ;

            @Override
            public GLESProgram getProgram() {
                return ap.textured_water_2WaterDrops_pelena;
            }

            @Override
            public void createLine(int i) {
                // texture and posZ are set again on every call, so the tile always uses the water
                // texture at waterZ whatever was in these fields before.
                texture = waterTexture;
                posZ = waterZ;
                // Only rows 0, 5, 10 and so on get a tile. Each tile is scaled by roadSize on all
                // axes.
                if (i % roadSize == 0) {
                    addLine(i, new Node(ground, 0, texture, 0, i, posZ, roadSize, roadSize, roadSize, 0, 0, 0));
                }
            }

            @Override
            public void drawNoTransparent() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node node = noTransparent.valueAt(i);
                    if (node.getExtra(Node.ExtraValues.WaperDrops)!=null &&!((ArrayList<float[]>)node.getExtra(Node.ExtraValues.WaperDrops)).isEmpty()) {
                        ap.textured_water_2WaterDrops_pelena.drawNodes(node);
                    } else {
                        ap.textured_water_pelena.drawNodes(node);
                    }
                }
            }
        }

        public class FonarSM extends SameModelsByOne {
            /**
             * Places a pair of lamps on asphalt levels every 14 rows, at x -1.7 and 1.7 on ground
             * height.
             */
            public Model3D fonar = new Model3D(myRenderer.meshLoader, "road_asfalt", "fonar", 0.02f, -1);
            public TexturesCash.Texture fonarTextures;

            {
                fonarTextures = TexturesCash.getTexture(R.drawable.fonar2);
            }

            public static final float FONARI_LEFT_X = -1.7f;
            public static final float FONARI_RIGHT_X = 1.7f;
            public static final float FONARI_PERIOD = 14;

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.AsfaltBridge) {
                    // FONARI_PERIOD is a float, so this is a floating-point modulus. Rows 0, 14,
                    // 28 and so on pass.
                    if (i % FONARI_PERIOD == 0) {
                        addLine(i, new Node(fonar, 0, fonarTextures, FONARI_LEFT_X, i, groundZ, 1, 1, 1, 0, 0, 0));
                        // The right lamp is placed at y = i like the left one but stored under key
                        // i + 1, so the two lamps are kept under separate keys.
                        addLine(i + 1, new Node(fonar, 0, fonarTextures, FONARI_RIGHT_X, i, groundZ, 1, 1, 1, 0, 0, 0));
                    }
                }
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }
        }

        /**
         * Places an animated card road piece every BRIDGE_SIZE rows on card levels. update()
         * swings all pieces together between their first two frames.
         */
        public class CardBridge extends SameModelsByOne {
            public float size = Level.BRIDGE_SIZE * 0.001f;
            public Model3D bridgeModel = new Model3D(myRenderer.meshLoader, "road_cards", "road_", 0);
            public TexturesCash.Texture bridgeTexture;

            {
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                bridgeTexture = TexturesCash.getTexture(R.drawable.road_cards, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.CardsBridge) {
                    if (i % Level.BRIDGE_SIZE == 0) {
                        Node node = new Node(bridgeModel, 0, bridgeTexture, 0, i, groundZ, size, size, size, 0, 0, 90);
                        // frame1 is set to 1 so that progressFrom_0_to_1, which update() drives,
                        // blends between frames 0 and 1.
                        node.frame1 = 1;
                        addLine(i, node);
                    }
                }
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Pelena_Subframes;
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node node = noTransparent.valueAt(i);
                    // The clock time shifted by 555 ms gives fromDraw in [0, 2) over a 3-second
                    // cycle. The blend is 0.5 + 0.5·sin(π·fromDraw), so it stays within 0 to 1.
                    // Worked case: fromDraw 0.5 gives 1.0, and fromDraw 1.5 gives 0.0. Every piece
                    // gets the same value.
                    double fromDraw = ((System.currentTimeMillis()+555) % 3000) / 1500f;
                    node.progressFrom_0_to_1 = (float) (0.5f + Math.sin(fromDraw * Math.PI) * 0.5d);
                }

            }
        }

        /**
         * Places a wooden bridge piece every BRIDGE_SIZE rows on wood levels, except where the
         * level has a BrigeHole. Those rows are drawn by BrigeHoleSM instead.
         */
        public class WoodBridge extends SameModelsByOne {
            public float size = Level.BRIDGE_SIZE * 0.01f;
            public Model3D bridgeModel = new Model3D(myRenderer.meshLoader, "bridge_subframes", "bridge", -1);
            public TexturesCash.Texture bridgeTexture;

            {
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                bridgeTexture = TexturesCash.getTexture(R.drawable.bridge_texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
                bridgeModel.showBackFaces = true;
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.WoodBridge) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (i % Level.BRIDGE_SIZE == 0) {
                        // A row with no obstacle gives p == null, and instanceof is false for
                        // null, so plain rows still get a piece.
                        if (!(p instanceof Level.BrigeHole)) {//с дырками тут не сделаюшь
                            // The z scale is half the x and y scale. The piece is turned 0 or 180
                            // degrees at random.
                            Node node = new Node(bridgeModel, 0, bridgeTexture, 0, i, groundZ, size, size, size / 2f, 0, 0, random.nextInt(2) * 180);
                            woodBridge.addLine(i, node);
                        }
                    }
                }

            }
        }

        /**
         * Places an asphalt road piece every BRIDGE_SIZE rows on asphalt levels, leaving out
         * BrigeBroken rows because BrigeBrokenSM builds those. Each piece is turned 90 or 270
         * degrees at random.
         */
        public class AsfaltBridge extends SameModelsByOne {

            public float size = Level.BRIDGE_SIZE * 0.02f;
            public Model3D bridgeModel = new Model3D(myRenderer.meshLoader, "road_asfalt", "road_good", 0.05f, -1);
            public TexturesCash.Texture bridgeTexture;

            {
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                bridgeTexture = TexturesCash.getTexture(R.drawable.road_asfalt, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
                bridgeModel.showBackFaces = true;
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.AsfaltBridge) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (i % Level.BRIDGE_SIZE == 0) {
                        if (!(p instanceof Level.BrigeBroken)) {//сломанный мост рисуется отдельно
                            Node node = new Node(bridgeModel, 0, bridgeTexture, 0, i, groundZ, size, size, size, 0, 0, random.nextInt(2) * 180+90);
                            addLine(i, node);
                        }
                    }
                }
            }
        }


        /**
         * On card levels, puts two flags at x -1.8 and 1.8 on the level's last row and plays their
         * mesh sequence together.
         */
        public class CardsFinishArcSM extends SameModelsByOne {

            public Model3D flag = new Model3D(myRenderer.meshLoader, "road_cards", "flag_", 0.04f, 0);
            public TexturesCash.Texture flagTexture;

            {
                flagTexture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.card_flag_taxture);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena_Subframes;
            }

            @Override
            public void createLine(int i) {
                // showBackFaces is set on the shared flag model on every createLine call, whatever
                // the row or level type.
                flag.showBackFaces = true;

                if (((Level) levelToDraw).levelType == Level.LevelType.CardsBridge) {
                    if (i == ((Level) levelToDraw).levelSize) {

                        Node flagNode = new Node(flag, 0, flagTexture, -1.8f, ((Level) levelToDraw).levelSize, groundZ, 1, 1, 1, 0, 0, -45);

                        CardsFinishArcSM.addLine(i, flagNode);

                        Node flagNode2 = new Node(flag, 0, flagTexture, 1.8f, ((Level) levelToDraw).levelSize, groundZ, 1, 1, 1, 0, 0, -45);

                        // The second flag stands on the same y but is stored under key levelSize +
                        // 1.
                        CardsFinishArcSM.addLine(i + 1, flagNode2);
                    }
                }

            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node flagNode1 = noTransparent.valueAt(i);
                    // Advances one mesh every 30 frames and wraps over the mesh count. Worked
                    // case: frame 95 with four meshes gives 3.1667, which means frame0 3, frame1 0
                    // (wrapped) and blend 0.1667. The row key is not used, so all flags move in
                    // step.
                    float animateFlag_0_to_max = (frame / 30f) % flag.drawebleMeshs.size();

                    flagNode1.frame0 = (int) animateFlag_0_to_max;
                    flagNode1.frame1 = (flagNode1.frame0 + 1) % flagNode1.model3D_0.drawebleMeshs.size();
                    flagNode1.progressFrom_0_to_1 = animateFlag_0_to_max - flagNode1.frame0;
                }
            }
        }

        /**
         * On chess levels, places one arch on row 3, turned 270 degrees, and one on the last row,
         * turned 90. Both are lifted 1 unit above groundZ.
         */
        public class ChessFinishArcSM extends SameModelsByOne {

            public Model3D chess = new Model3D(myRenderer.meshLoader, "road_chess", "start_finish", 0.004f, -1);
            public TexturesCash.Texture chessTexture;

            {
                chessTexture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 2, R.drawable.arka);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                chess.showBackFaces = true;

                if (i == 3) {
                    if (((Level) levelToDraw).levelType == Level.LevelType.ChessBridge) {
                        Node arkaNode = new Node(chess, 0, chessTexture, 0, i, groundZ + 1f, 1.5f, 1.4f, 2f, 0, 0, 90 * 3);
                        ChessFinishArcSM.addLine(i, arkaNode);
                    }
                }

                if (i == ((Level) levelToDraw).levelSize) {
                    if (((Level) levelToDraw).levelType == Level.LevelType.ChessBridge) {
                        Node arkaNode = new Node(chess, 0, chessTexture, 0, i, groundZ + 1f, 1.5f, 1.4f, 2f, 0, 0, 90);
                        ChessFinishArcSM.addLine(i, arkaNode);
                    }
                }

            }
        }

        /**
         * On garden levels, puts a rose on each side of the last row and loops their meshes, each
         * rose at a different phase.
         */
        public class GardenFinishArcSM extends SameModelsByOne {

            public Model3D roza = new Model3D(myRenderer.meshLoader, "road_garden", "roza_", 0.1f, 0);
            public TexturesCash.Texture rozaTexture;
            {
                rozaTexture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.roza);
            }

            @Override
            public GLESProgram getProgram() {

                return ap.textured_Ambilight_Pelena_Subframes;
            }

            @Override
            public void createLine(int i) {
                roza.showBackFaces = true;

                if (i == ((Level) levelToDraw).levelSize) {
                    if (((Level) levelToDraw).levelType == Level.LevelType.GardenBridge) {
                        Node rozaNode = new Node(roza, 0, rozaTexture, -1.8f, ((Level) levelToDraw).levelSize, groundZ, 1, 1, 1, 0, 0, random.nextInt(360));
                        GardenFinishArcSM.addLine(i, rozaNode);
                        rozaNode = new Node(roza, 0, rozaTexture, 1.8f, ((Level) levelToDraw).levelSize, groundZ, 1, 1, 1, 0, 0, random.nextInt(360));

                        // Like the flags, the second rose shares the finish y but is stored under
                        // key levelSize + 1.
                        GardenFinishArcSM.addLine(i + 1, rozaNode);
                    }
                }
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node rozaNode = noTransparent.valueAt(i);

                    // Adding the row key offsets each rose's phase. Worked case: frame 120, key
                    // 200 and five meshes give (2 + 200) % 5 = 2, so frame0 is 2, frame1 is 3 and
                    // the blend is 0. One mesh step takes 60 frames.
                    float animateRoza_0_to_max = (frame / 60f + noTransparent.keyAt(i)) % roza.drawebleMeshs.size();
                    rozaNode.frame0 = (int) animateRoza_0_to_max;
                    rozaNode.frame1 = (rozaNode.frame0 + 1) % rozaNode.model3D_0.drawebleMeshs.size();
                    rozaNode.progressFrom_0_to_1 = animateRoza_0_to_max - rozaNode.frame0;
                }
            }
        }

        /**
         * On asphalt levels, places a start banner with its own texture on row 3 and a finish
         * banner on the last row. Both are turned 270 degrees and stretched 1.5 in z.
         */
        public class AsfaltFinishArcSM extends SameModelsByOne {

            public Model3D banner = new Model3D(myRenderer.meshLoader, "road_asfalt", "start_finish_banner", 0.004f, -1);
            public TexturesCash.Texture asfaltStartTexture;
            public TexturesCash.Texture asfaltFinishTexture;
            {
                asfaltStartTexture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.start);
                asfaltFinishTexture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.finish);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena_Subframes;
            }

            @Override
            public void createLine(int i) {
                banner.showBackFaces = true;

                if (i == 3) {
                    if (((Level) levelToDraw).levelType == Level.LevelType.AsfaltBridge) {
                        // The start banner's y is the literal 3f, the same as the row tested
                        // above.
                        Node node = new Node(banner, 0, asfaltStartTexture, 0, 3f, groundZ, 1, 1, 1.5f, 0, 0, 270);
                        AsfaltFinishArcSM.addLine(i, node);
                    }
                }

                if (i == ((Level) levelToDraw).levelSize) {
                    if (((Level) levelToDraw).levelType == Level.LevelType.AsfaltBridge) {
                        Node node = new Node(banner, 0, asfaltFinishTexture, 0, ((Level) levelToDraw).levelSize, groundZ, 1, 1, 1.5f, 0, 0, 270);
                        // The finish banner is placed at y = levelSize but stored under key
                        // levelSize + 1.
                        AsfaltFinishArcSM.addLine(i + 1, node);
                    }
                }
            }
        }

        /**
         * Builds each book road piece from two models. The lower part always goes here. The upper
         * part goes to pregradiRenderer.booksDoorSM on BooksDoor rows, and to Books1Bridge on
         * every other row.
         */
        public class BooksBridge extends SameModelsByOne {

            public float size = Level.BRIDGE_SIZE * 0.0109f;

            public Model3D bridge0Model = new Model3D(myRenderer.meshLoader, "road_books", "road_part1_", 0);
            public Model3D bridge1Model = new Model3D(myRenderer.meshLoader, "road_books", "road_part0_", 0);
            public TexturesCash.Texture bridge0Texture;
            public TexturesCash.Texture bridge1Texture;

            {
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                bridge0Texture = TexturesCash.getTexture(R.drawable.road_books_part1, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
                bridge1Texture = TexturesCash.getTexture(R.drawable.road_books_part0, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
            }
            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.BooksBridge) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (i % Level.BRIDGE_SIZE == 0) {
                        // The lower part is turned 90 or 270 degrees at random. Its size is
                        // derived from BRIDGE_SIZE.
                        Node node = new Node(bridge0Model, 0, bridge0Texture, 0, i, groundZ, size, size, size, 0, 0, 90 + random.nextInt(2) * 180);
                        addLine(i, node);
                        if (p instanceof Level.BooksDoor) {
                            // A door piece faces +90 when p.x is positive and -90 otherwise.
                            // frame1 1 lets BooksDoorSM.update blend it toward its second frame
                            // once the girl comes within range. Its fall direction points down Y.
                            node = new Node(bridge1Model, 0, bridge1Texture, 0, i, groundZ, size, size, size, 0, 0, (p.x > 0 ? 90 : -90));
                            node.frame1 = 1;
                            p.fallDirection = new Vector3f(0, -1, 0);
                            pregradiRenderer.booksDoorSM.addLine(i, node);
                        } else {
                            // A non-door upper part is built from the lower part's modelMatrix, so
                            // the two parts share placement and random turn.
                            node = new Node(bridge1Model, 0, bridge1Texture, node.modelMatrix);
                            Books1Bridge.addLine(i, node);
                        }

                    }
                }
            }
        }

        /**
         * Places garden road pieces every BRIDGE_SIZE rows on garden levels. Each piece has three
         * parts, and parts one and two are added to GardenBridge1 and GardenBridge2 with the first
         * part's modelMatrix, so all three line up.
         */
        public class GardenBridge extends SameModelsByOne {

            public float size = Level.BRIDGE_SIZE * 0.001f;
            public Model3D bridgeModel = new Model3D(myRenderer.meshLoader, "road_garden", "road_part0_", 0);
            public Model3D bridge1Model = new Model3D(myRenderer.meshLoader, "road_garden", "road_part1_", 0);
            public Model3D bridge2Model = new Model3D(myRenderer.meshLoader, "road_garden", "road_part2_", 0);
            public TexturesCash.Texture bridgeTexture;
            public TexturesCash.Texture bridge1Texture;
            public TexturesCash.Texture bridge2Texture;

            {
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                bridgeTexture = TexturesCash.getTexture(R.drawable.road_garden_part0, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
                bridge1Texture = TexturesCash.getTexture(R.drawable.road_garden_part1, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
                bridge2Texture = TexturesCash.getTexture(R.drawable.road_garden_part2, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.GardenBridge) {
                    if (i % Level.BRIDGE_SIZE == 0) {
                        Node node = new Node(bridgeModel, 0, bridgeTexture, 0, i, groundZ, size, size, size, 0, 0, 90);
                        addLine(i, node);
                        Node node1 = new Node(bridge1Model, 0, bridge1Texture, node.modelMatrix);
                        GardenBridge1.addLine(i, node1);
                        Node node2 = new Node(bridge2Model, 0, bridge2Texture, node.modelMatrix);
                        GardenBridge2.addLine(i, node2);
                    }
                }
            }
        }

        /**
         * Places chess road pieces every BRIDGE_SIZE rows on chess levels. On rows with a Chess
         * obstacle, the piece is handed to pregradiRenderer.chessSM to be animated.
         */
        public class ChessBridge extends SameModelsByOne {

            public float size = Level.BRIDGE_SIZE * 0.001f;
            public Model3D bridgeModel = new Model3D(myRenderer.meshLoader, "road_chess", "road_", 0);
            public TexturesCash.Texture bridgeTexture;

            {
                int ms = Math.min(myRenderer.getWidth(), myRenderer.getHeight()) / 2;
                bridgeTexture = TexturesCash.getTexture(R.drawable.road_chess, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, ms);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Subframes;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.ChessBridge) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    // showBackFaces is turned on for the shared model on every call made on a
                    // chess level, not only on rows that get a piece.
                    bridgeModel.showBackFaces=true;
                    if (i % Level.BRIDGE_SIZE == 0) {
                        if (p instanceof Level.Chess) {
                            // The sign of the y scale follows p.x: -1 for p.x ≤ 0 mirrors the
                            // piece. frame1 1 and the downward fall direction prepare it for
                            // ChessSM.update.
                            Node node = new Node(bridgeModel, 0, bridgeTexture, 0, i, groundZ, size, size * (p.x > 0 ? 1 : -1), size, 0, 0, 90);
                            node.frame1 = 1;
                            p.fallDirection = new Vector3f(0, -1, 0);
                            pregradiRenderer.chessSM.addLine(i, node);
                        } else {
                            // Plain pieces are mirrored in y at random, so consecutive rows don't
                            // all look the same.
                            Node node = new Node(bridgeModel, 0, bridgeTexture, 0, i, groundZ, size, size * (random.nextBoolean() ? 1 : -1), size, 0, 0, 90);
                            addLine(i, node);
                        }
                    }
                }
            }
        }
    }


    /**
     * Holds one group per obstacle kind. Each group's createLine reads allPregradi at row i and
     * adds a node only for its own Pregrada subclass, sized by p.size at p.x. Most of them also
     * set the obstacle's fallDirection to (0, -1, 0).
     */
    public class PregradiRenderer {
        public BlockSM blockSM = new BlockSM();
        public WoodZaborSM woodZaborSM = new WoodZaborSM();
        public Bochka1SM bochka1SM = new Bochka1SM();
        public Bochka2SM bochka2SM = new Bochka2SM();
        public BooksSM booksSM = new BooksSM();
        public ClockSM clockSM = new ClockSM();
        public BooksDoorSM booksDoorSM = new BooksDoorSM();
        public BrigeHoleSM brigeHoleSM = new BrigeHoleSM();
        public BrigeBrokenSM brigeBrokenSM = new BrigeBrokenSM();
        public DominoSM dominoSM = new DominoSM();
        public CardsSM cardsSM = new CardsSM();
        public ChessSM chessSM = new ChessSM();
        public StolSM stolSM = new StolSM();
        public VazaSM vazaSM = new VazaSM();
        public FlowersSM flowersSM = new FlowersSM();


        public class FlowersSM extends SameModelsByOne {
            public Model3D model = new Model3D(myRenderer.meshLoader, "road_garden", "flowers", 0.15f, -1);
            public TexturesCash.Texture modelTextures;

            {
                modelTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 2, R.drawable.palace_prepiatstvia);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                // allPregradi.get(i) is read twice, and the second null check repeats the first,
                // so rows with no obstacle add nothing.
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Flowers) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            model.showBackFaces=true;
                            // The node is lifted 0.2 above groundZ and scaled uniformly by the
                            // obstacle's size.
                            Node b = new Node(model, 0, modelTextures, p.x, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 0);
                            flowersSM.addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * This is the same pattern as FlowersSM, for Vaza obstacles, using the vaza model and the
         * shared obstacle texture.
         */
        public class VazaSM extends SameModelsByOne {
            public Model3D model = new Model3D(myRenderer.meshLoader, "road_garden", "vaza", 0.3f, -1);
            public TexturesCash.Texture modelTextures;


            {
                modelTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 2, R.drawable.palace_prepiatstvia);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Vaza) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            model.showBackFaces=true;
                            Node b = new Node(model, 0, modelTextures, p.x, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 0);
                            vazaSM.addLine(i, b);
                        }
                    }
                }

            }
        }

        /**
         * This is the same pattern as FlowersSM, for Stol obstacles, using the stol model.
         */
        public class StolSM extends SameModelsByOne {
            public Model3D model = new Model3D(myRenderer.meshLoader, "road_garden", "stol", 0.07f, -1);
            public TexturesCash.Texture modelTextures;


            {
                modelTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 2, R.drawable.palace_prepiatstvia);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Stol) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            model.showBackFaces=true;
                            Node b = new Node(model, 0, modelTextures, p.x, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 0);
                            stolSM.addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * Its createLine adds nothing, because ChessBridge.createLine supplies the nodes.
         */
        public class ChessSM extends SameModelsByOne {
            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Subframes;
            }

            @Override
            public void createLine(int i) {
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node node = noTransparent.valueAt(i);
                    int j = noTransparent.keyAt(i);
                    // When a piece's row is less than girlY + farMin / 2 (50 rows with farMin
                    // 100), its blend grows by 0.02 per update and is capped at 1. That takes 50
                    // updates from 0. The test is on the row key only, so pieces behind the girl
                    // also keep advancing until they reach 1.
                    if (j < girlY + myRenderer.farMin / 2) {
                        float chessHiden = 0.02f;
                        node.progressFrom_0_to_1 = Math.min(1, node.progressFrom_0_to_1 + chessHiden);
                    }
                }
            }
        }

        /**
         * Places domino obstacles and, while the girl is in the Fall action, steps the nearby
         * dominoes through their mesh sequence one frame pair at a time.
         */
        public class DominoSM extends SameModelsByOne {
            public Model3D domino = new Model3D(myRenderer.meshLoader, "road_cards", "domino_", 0.05f, 0);
            public TexturesCash.Texture dominoTextures;

            {
                dominoTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.domino_albedo);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena_Subframes;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Domino) {
                            domino.showBackFaces=true;
                            // A domino at x -1 is turned -60 degrees, and any other x is turned
                            // 120.
                            Node dominoNode = new Node(domino, 0, dominoTextures, p.x, i, groundZ+0.2f, p.size, p.size, p.size, 0, 0, p.x==-1?-60:120);
                            p.fallDirection = new Vector3f(0, -1, 0);

                            addLine(i, dominoNode);
                        }
                    }
                }
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node dominoNode = noTransparent.valueAt(i);
                    // Nothing advances unless the hero's girlAction is Fall. Rows 10 or more ahead
                    // of the girl are skipped, while rows behind still animate.
                    if(((Level.Girl) levelToDraw.gameHero).girlAction!= Level.GirlAction.Fall)continue;
                    if(noTransparent.keyAt(i)-girlY>=10 )continue;
                    // Each update adds 0.15. Past 1 the value wraps and both frames step forward,
                    // with frame1 held at the last mesh. Worked case: 0.9 + 0.15 = 1.05, which
                    // becomes 0.05, and frame0 takes the old frame1. About seven updates make one
                    // step.
                    dominoNode.progressFrom_0_to_1 += 0.15f;
                    if (dominoNode.progressFrom_0_to_1 > 1) {
                        dominoNode.progressFrom_0_to_1 %= 1;
                        dominoNode.frame0 = dominoNode.frame1;
                        dominoNode.frame1 = Math.min(domino.drawebleMeshs.size() - 1, dominoNode.frame0 + 1);
                    }
                }

            }
        }

        /**
         * This matches DominoSM: a card obstacle at x -1 is turned 300 degrees, otherwise 120, and
         * during Fall the blend grows by 0.13 per update.
         */
        public class CardsSM extends SameModelsByOne {
            public Model3D cards = new Model3D(myRenderer.meshLoader, "road_cards", "cards_", 0.07f, 0);
            public TexturesCash.Texture cardsTextures;

            {
                cardsTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.house_of_card_albedo);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena_Subframes;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Cards) {
                            cards.showBackFaces=true;
                            p.fallDirection = new Vector3f(0, -1, 0);
                            Node cardsNode = new Node(cards, 0, cardsTextures, p.x, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, p.x==-1?300:120);
                            addLine(i, cardsNode);
                        }
                    }
                }
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    if(((Level.Girl) levelToDraw.gameHero).girlAction!= Level.GirlAction.Fall)continue;
                    // Only rows less than 10 ahead of girlY animate, and the test is on the row
                    // key.
                    if(noTransparent.keyAt(i)-girlY>=10 )continue;
                    Node cardsNode = noTransparent.valueAt(i);
                    cardsNode.progressFrom_0_to_1 += 0.13f;
                    if (cardsNode.progressFrom_0_to_1 > 1) {
                        cardsNode.progressFrom_0_to_1 %= 1;
                        cardsNode.frame0 = cardsNode.frame1;
                        cardsNode.frame1 = Math.min(cards.drawebleMeshs.size() - 1, cardsNode.frame0 + 1);
                    }
                }
            }
        }

        /**
         * Places concrete blocks, pulled 0.3 toward the centre line from their obstacle x.
         */
        public class BlockSM extends SameModelsByOne {
            public Model3D block = new Model3D(myRenderer.meshLoader, "road_asfalt", "block", 0.025f, -1);
            public TexturesCash.Texture blockTextures;

            {
                blockTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.beton_block);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Block) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            block.showBackFaces=true;
                            float posX = p.x;
                            // An x of exactly 1 becomes 0.7, and every other x gets +0.3. For
                            // example, -1 becomes -0.7 and 0 becomes 0.3.
                            if (posX == 1)
                                posX = posX - 0.3f;
                            else
                                posX = posX + 0.3f;
                            Node b = new Node(block, 0, blockTextures, posX, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 90);
                            addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * This follows BlockSM's placement, including the 0.3 shift toward the centre, for
         * WoodZabor obstacles.
         */
        public class WoodZaborSM extends SameModelsByOne {
            public Model3D block = new Model3D(myRenderer.meshLoader, "road_asfalt", "wood_zabor", 0.015f, -1);
            public TexturesCash.Texture blockTextures;

            {
                blockTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.wood_zabor);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.WoodZabor) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            block.showBackFaces=true;
                            float posX = p.x;
                            if (posX == 1)
                                posX = posX - 0.3f;
                            else
                                posX = posX + 0.3f;
                            Node b = new Node(block, 0, blockTextures, posX, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 90);
                            addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * This is the plain obstacle pattern for Bochka1, turned 90 degrees and lifted 0.2.
         */
        public class Bochka1SM extends SameModelsByOne {
            public Model3D model = new Model3D(myRenderer.meshLoader, "road_asfalt", "bochka1", 0.012f, -1);
            public TexturesCash.Texture texture;

            {
                texture = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.barrel_1);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Bochka1) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            model.showBackFaces=true;
                            Node b = new Node(model, 0, texture, p.x, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 90);
                            addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * This is the plain obstacle pattern for Bochka2, with the second barrel model and
         * texture.
         */
        public class Bochka2SM extends SameModelsByOne {
            public Model3D block = new Model3D(myRenderer.meshLoader, "road_asfalt", "bochka2", 0.012f, -1);
            public TexturesCash.Texture blockTextures;

            {
                blockTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.barrel_2);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Bochka2) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            block.showBackFaces=true;
                            Node b = new Node(block, 0, blockTextures, p.x, i, groundZ + 0.2f, p.size, p.size, p.size, 0, 0, 90);
                            addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * Its nodes come from BooksBridge on BooksDoor rows, so createLine is empty.
         */
        public class BooksDoorSM extends SameModelsByOne {

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Subframes;
            }

            @Override
            public void createLine(int i) {
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node node = noTransparent.valueAt(i);
                    int j = noTransparent.keyAt(i);
                    // This uses the same rule as ChessSM: within 50 rows ahead (farMin 100), the
                    // blend grows by 0.02 per update up to 1.
                    if (j < girlY + myRenderer.farMin / 2) {
                        float change = 0.02f;
                        node.progressFrom_0_to_1 = Math.min(1, node.progressFrom_0_to_1 + change);
                    }
                }
            }
        }

        /**
         * This applies the Block x shift (1 → 0.7, others +0.3) to clocks, which are lifted only
         * 0.1 above groundZ.
         */
        public class ClockSM extends SameModelsByOne {
            public Model3D clock = new Model3D(myRenderer.meshLoader, "road_chess", "clock", 0.1f, -1);
            public TexturesCash.Texture clockTextures;

            {
                clockTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.clock);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Clock) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            clock.showBackFaces=true;
                            float posX = p.x;
                            if (posX == 1)//подлаживаемся под границу
                                posX = posX - 0.3f;
                            else
                                posX = posX + 0.3f;
                            Node b = new Node(clock, 0, clockTextures, posX, i, groundZ + 0.1f, p.size, p.size, p.size, 0, 0, 90);
                            addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * Books sit directly on groundZ, with no lift, turned 90 degrees.
         */
        public class BooksSM extends SameModelsByOne {
            public Model3D books = new Model3D(myRenderer.meshLoader, "road_books", "knigi", 0.04f, -1);
            public TexturesCash.Texture booksTextures;

            {
                booksTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 4, R.drawable.books);
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.Books) {
                            p.fallDirection = new Vector3f(0, -1, 0);
                            books.showBackFaces=true;
                            Node b = new Node(books, 0, booksTextures, p.x, i, groundZ, p.size, p.size, p.size, 0, 0, 90);
                            addLine(i, b);
                        }
                    }
                }
            }
        }

        /**
         * On asphalt levels, builds a BrigeBroken row as a two-frame road piece. It sets a
         * downward fall direction along Z and raises the blend once the girl nears.
         */
        public class BrigeBrokenSM extends SameModelsByOne {
            public Model3D brige = new Model3D(myRenderer.meshLoader, "road_asfalt", "road_", 0.05f, 0);
            public TexturesCash.Texture brigeTextures;
            public float size;

            {
                brigeTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 2, R.drawable.road_asfalt);
                size = Level.BRIDGE_SIZE * 0.02f;
                brige.showBackFaces = true;
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Subframes;
            }

            @Override
            public void createLine(int i) {
                if (((Level) levelToDraw).levelType == Level.LevelType.AsfaltBridge) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p instanceof Level.BrigeBroken) {
                        // The piece faces -90 when p.x is positive and +90 otherwise. The node is
                        // added through pregradiRenderer.brigeBrokenSM, the outer field that
                        // refers to this group.
                        Node node = new Node(brige, 0, brigeTextures, 0, i, groundZ, size, size, size, 0, 0, (p.x > 0 ? -90 : 90));
                        node.frame1 = 1;
                        p.fallDirection = new Vector3f(0, 0, -1);
                        pregradiRenderer.brigeBrokenSM.addLine(i, node);
                    }
                }
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node n = noTransparent.valueAt(i);
                    float y = noTransparent.keyAt(i);
                    // Within farMin / 2 rows ahead, the blend grows by 0.01 per update. Unlike
                    // ChessSM and BooksDoorSM, no Math.min cap is applied here.
                    if (y < girlY + myRenderer.farMin / 2) {
                        float upSpeed = 0.01f;
                        n.progressFrom_0_to_1 = n.progressFrom_0_to_1 + upSpeed;
                    }
                }
            }
        }

        /**
         * On rows that are multiples of BRIDGE_SIZE with a BrigeHole, places an animated bridge
         * whose frame is set by how close the girl is. These are the rows WoodBridge leaves empty.
         */
        public class BrigeHoleSM extends SameModelsByOne {
            public Model3D brige = new Model3D(myRenderer.meshLoader, "bridge_subframes", "bridge_animated_", 0.04f, 0);
            public TexturesCash.Texture brigeTextures;

            {
                brigeTextures = ModelTexture.fromDrawable(myRenderer, myRenderer.getWidth(), 2, R.drawable.bridge_texture);
                brige.showBackFaces = true;
            }

            @Override
            public GLESProgram getProgram() {
                return ap.textured_Ambilight_Subframes;
            }

            @Override
            public void createLine(int i) {
                if (i % Level.BRIDGE_SIZE == 0 && ((Level) levelToDraw).allPregradi.get(i) != null) {
                    Level.Pregrada p = ((Level) levelToDraw).allPregradi.get(i);
                    if (p != null) {
                        if (p instanceof Level.BrigeHole) {
                            p.fallDirection = new Vector3f(0, 0, -1);
                            brige.showBackFaces = true;
                            // The z scale is 0.5. An obstacle at x 1 gets 0 degrees and any other
                            // x gets 180.
                            Node node = new Node(brige, 0, brigeTextures, 0, i, groundZ, 1, 1, 0.5f, 0, 0, p.x == 1 ? 0 : 180);
                            addLine(i, node);
                        }
                    }
                }
            }

            @Override
            public void update() {
                for (int i = 0; i < noTransparent.size(); i++) {
                    Node n = noTransparent.valueAt(i);
                    int y = noTransparent.keyAt(i);
                    float speed = 5f;
                    float allFrame = brige.drawebleMeshs.size();
                    // The frame grows by one for every 5 rows the girl gets closer, starting when
                    // the piece is 30 rows ahead. The upper clamp allFrame - 1.01 keeps frame0 + 1
                    // a valid index. Worked case: girlY 0 and row 20 give (30 - 20) / 5 = 2, so
                    // frames 2 and 3 are used with blend 0. Row 40 gives -2, which clamps to 0.
                    // With six meshes the top is 4.99, meaning frames 4 and 5.
                    float nearFrame = Math.max(0, Math.min(allFrame - 1.01f, -(y - (girlY + 30)) / speed));
                    n.frame0= (int) nearFrame;
                    n.frame1= n.frame0+1;
                    n.progressFrom_0_to_1=nearFrame-n.frame0;
                }
            }
        }
    }


    /**
     * Builds the girl from skin, hair, top and skirt nodes that share one model matrix. Each frame
     * it sets that matrix, picks outfit indices from the level id, rebuilds changed garment nodes,
     * fades her out on a loss and draws her.
     */
    public class GirlToDraw {

        public float[] dressColor = new float[]{1, 1, 1, 1};
        public float size = 0.01f;
        public float turnX, turnZ;
        public int runFrames = 6;
        /**
         * This holds 18 dress textures, in this order. drawNoTransparent picks one with levelId %
         * 18, and the same index is used for both top and skirt.
         */
        public int[] dressRes = new int[]{
                R.drawable.girl_olka_1,
                R.drawable.girl_olka_9,
                R.drawable.girl_olka_37,
                R.drawable.girl_olka_61,
                R.drawable.girl_olka_13,
                R.drawable.girl_olka_10,
                R.drawable.girl_olka_24,
                R.drawable.girl_olka_27,
                R.drawable.girl_olka_31,
                R.drawable.girl_olka_32,
                R.drawable.girl_olka_34,
                R.drawable.girl_olka_35,
                R.drawable.girl_olka_36,
                R.drawable.girl_olka_38,
                R.drawable.girl_olka_44,
                R.drawable.girl_olka_68,
                R.drawable.girl_olka_77,
                R.drawable.girl_olka_78};


        /**
         * The skirts are indexed by skirt type 0 to 11, matching the cases in createSkirtNodes.
         * Note that the first entry passes the literal 0.01f where the others pass size.
         */
        public Model3D[] skirts = new Model3D[]{
                new Model3D(myRenderer.meshLoader, "girl", "skirt0_", 0.01f, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt1_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt2_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt3_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt4_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt5_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt6_part0_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt7_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt8_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt9_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt10_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt11_", size, 0),
        };

        public Model3D[] skirtElements = new Model3D[]{
                new Model3D(myRenderer.meshLoader, "girl", "skirt_element0_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt_element1_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt_element2_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "skirt_element3_", size, 0),
        };

        public Model3D[] tops = new Model3D[]{
                new Model3D(myRenderer.meshLoader, "girl", "top0_", size, 0),
        };

        /**
         * createTopNodes uses entries 0 and 1 of topElements for types 1 and 2.
         * createTopDecorNodes uses entries 2 to 6 for types 3 to 7.
         */
        public Model3D[] topElements = new Model3D[]{
                new Model3D(myRenderer.meshLoader, "girl", "top_element0_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "top_element2_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "top_element3_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "top_element4_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "top_element5_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "top_element6_", size, 0),
                new Model3D(myRenderer.meshLoader, "girl", "top_element7_", size, 0),
        };

        public Model3D skin = new Model3D(myRenderer.meshLoader, "girl", "hands_", size, 0);
        public Model3D skinFoots0 = new Model3D(myRenderer.meshLoader, "girl", "foots_part0_", size, 0);
        public Model3D skinFoots1 = new Model3D(myRenderer.meshLoader, "girl", "foots_part1_", size, 0);
        public Model3D skinFoots2 = new Model3D(myRenderer.meshLoader, "girl", "foots_part2_", size, 0);
        public Model3D tufli = new Model3D(myRenderer.meshLoader, "girl", "tufli_", size, 0);
        public Model3D hair0 = new Model3D(myRenderer.meshLoader, "girl", "hair_", size, 0);
        public Model3D wings = new Model3D(myRenderer.meshLoader, "girl", "wings_", size, 0);


        public TexturesCash.Texture skinTexture = TexturesCash.getTexture(R.drawable.girl_elp_texture_jpg);

        public TexturesCash.Texture decor0Texture = TexturesCash.getTexture(R.drawable.girl1_decor_texture0);
        public TexturesCash.Texture decor1Texture = TexturesCash.getTexture(R.drawable.girl1_decor_texture1);
        public TexturesCash.Texture decor2Texture = TexturesCash.getTexture(R.drawable.girl1_decor_texture2);
        /**
         * dressTextures is filled by createTextures while the fields are initialised. That works
         * only because dressRes is declared earlier in the class.
         */
        public TexturesCash.Texture[] dressTextures = createTextures();
        public float wingsSize;
        public TexturesCash.Texture wingsTexture = TexturesCash.getTexture(R.drawable.krilo0);
        public float alfa = 1;

        /**
         * This is the last girlAction seen by setGirlMatrix, compared with the hero's current
         * action to detect a change.
         */
        private Level.GirlAction girlAction;
        public Node wingsNode = new Node(wings, 0, wingsTexture, new float[16]);

        public float[] girlMatrix = new float[16];
        public GirlVariation girlVariation;

        /**
         * Skirt types 9, 10 and 11 get two extra foot parts ahead of the always-present hands,
         * foot and shoe nodes. Every skin node, including the shoes, shares the same skinColor
         * array.
         */
        private ArrayList<Node> createSkinNodes(float[] matrix, int skirtType, float[] skinColor) {
            ArrayList<Node> nodes = new ArrayList<>();
            switch (skirtType) {
                case 9:
                case 10:
                case 11:

                    nodes.add(new Node(skinFoots1, 0, skinTexture, matrix));
                    nodes.add(new Node(skinFoots2, 0, skinTexture, matrix));
                    break;
            }


            nodes.add(new Node(skin, 0, skinTexture, matrix));
            nodes.add(new Node(skinFoots0, 0, skinTexture, matrix));
            nodes.add(new Node(tufli, 0, dressTextures[0], matrix));

            for (Node node : nodes) {
                node.color = skinColor;
            }

            return nodes;
        }

        /**
         * The top and skirt share one texture-index array and one colour array (dressColor). The
         * skin gets its own white array. A change to either garment's index, colour or alpha
         * therefore shows on both.
         */
        public GirlToDraw() {
            girlVariation = new GirlVariation(
                    girlMatrix,
                    selectedTopModel,
                    selectedSkirt,
                    selectedDressTexture,
                    selectedDressTexture,
                    dressColor,
                    dressColor,
                    new float[]{1, 1, 1, 1});
        }

        /**
         * Tracks which top and skirt types are currently built and keeps allNodes as the list that
         * is actually drawn. Node lists are rebuilt only when the type index in the shared holder
         * changes.
         */
        public class GirlVariation {
            /**
             * The loaded types start at -1, so the first update always builds both garments.
             */
            public int loadedTopType = -1;
            public int loadedSkirtType = -1;
            public ArrayList<Node> allNodes = new ArrayList<>();
            public ArrayList<Node> topNodes = new ArrayList<>();
            public ArrayList<Node> topDecorNodes = new ArrayList<>();
            public ArrayList<Node> skirtNodes = new ArrayList<>();
            public ArrayList<Node> skirtDecorNodes = new ArrayList<>();
            public ArrayList<Node> skinNodes = new ArrayList<>();
            public Node hairNode;
            public float[] modelMatrix;
            public int[] topType;
            public int[] skirtType;
            public int[] topTexture;
            public int[] skirtTexture;
            public float[] topColor;
            public float[] skirtColor;
            public float[] skinColor;


            public GirlVariation(float[] modelMatrix, int[] topType, int[] skirtType, int[] topTexture, int[] skirtTexture,
                                  float[] topColor, float[] skirtColor, float[] skinColor) {

                this.modelMatrix = modelMatrix;
                this.topType = topType;
                this.skirtType = skirtType;
                this.topTexture = topTexture;
                this.skirtTexture = skirtTexture;
                this.topColor = topColor;
                this.skirtColor = skirtColor;
                this.skinColor = skinColor;


                // The hair node is created once and added first. Garment nodes are later inserted
                // at index 0, so hair stays at the end of allNodes, and setGirlMatrix reads the
                // animation frames from it.
                hairNode = new Node(hair0, 0, skinTexture, modelMatrix);
                hairNode.color = skinColor;
                allNodes.add(hairNode);
            }

            public void update() {
                // On a type change, the old node lists are removed from allNodes by identity
                // before new ones are built and put at the front. Skin nodes are rebuilt together
                // with the skirt, because the foot parts depend on the skirt type.
                if (loadedTopType != topType[0]) {
                    //remove old variant
                    allNodes.removeAll(topNodes);
                    allNodes.removeAll(topDecorNodes);

                    //create new variant
                    topNodes = createTopNodes(modelMatrix, topType[0], topColor);
                    topDecorNodes = createTopDecorNodes(modelMatrix, topType[0], topColor);


                    //write variant type
                    loadedTopType = topType[0];

                    //addNew variant
                    allNodes.addAll(0, topNodes);
                    // Because addAll(0, ...) runs twice, the decor nodes end up ahead of the base
                    // nodes in the draw list.
                    allNodes.addAll(0, topDecorNodes);
                }
                if (loadedSkirtType != skirtType[0]) {
                    //remove old variant
                    allNodes.removeAll(skirtNodes);
                    allNodes.removeAll(skirtDecorNodes);
                    allNodes.removeAll(skinNodes);

                    //create new Variant
                    skirtNodes = createSkirtNodes(modelMatrix, skirtType[0], skirtColor);
                    skirtDecorNodes = createSkirtDecorNodes(modelMatrix, skirtType[0], skirtColor);
                    skinNodes = createSkinNodes(modelMatrix, skirtType[0], skinColor);


                    //write variant type
                    loadedSkirtType = skirtType[0];

                    //addNew variant
                    allNodes.addAll(0, skinNodes);
                    allNodes.addAll(0, skirtNodes);
                    allNodes.addAll(0, skirtDecorNodes);

                }

                // This runs on every update, even with no type change, so the current colour
                // arrays and dress texture index always override the values set when the nodes
                // were built.
                for (Node skirtNode : skirtNodes) {
                    skirtNode.color = skirtColor;
                    skirtNode.texture = dressTextures[skirtTexture[0]];
                }

                for (Node topNode : topNodes) {
                    topNode.color = topColor;
                    topNode.texture = dressTextures[topTexture[0]];
                }
            }
        }


        /**
         * Loads one texture per dressRes entry, keeping the same order, so dress index k maps to
         * dressRes[k].
         */
        private TexturesCash.Texture[] createTextures() {

            TexturesCash.Texture[] textures1 = new TexturesCash.Texture[dressRes.length];


            for (int i = 0; i < dressRes.length; i += 1) {
                textures1[i] = TexturesCash.getTexture(dressRes[i]);
            }
            return textures1;

        }


        /**
         * Advances the shared run and jump animation using the hair node as the frame reference,
         * copies it to every node, then builds girlMatrix from the girl's position and smoothed
         * turns.
         */
        private void setGirlMatrix() {
            Node hair = girlVariation.hairNode;

            int frame_0 = hair.frame0;
            int frame_1 = hair.frame1;
            float to1 = hair.progressFrom_0_to_1;

            // Animation runs while play is in progress and the game is either still going or won.
            // A loss, or a state where play is not in progress, falls through to the static pose
            // below.
            boolean gameOrWin = (levelToDraw.isPlayInProgress() && (!levelToDraw.isGameOver || (levelToDraw.isGameOver && levelToDraw.isWin)));
            if (gameOrWin) {
                if (girlAction != ((Level.Girl) levelToDraw.gameHero).girlAction) {
                    // When the action changes past the halfway point of a blend, the blend
                    // restarts from the frame it was heading to. Run then targets frame 0 and Jump
                    // targets frame 2, and the blend starts again at 0.
                    if (to1 > 0.5f)
                        frame_0 = frame_1;
                    girlAction = ((Level.Girl) levelToDraw.gameHero).girlAction;
                    switch (girlAction) {
                        default:
                            break;
                        case Run:
                            frame_1 = 0;
                            break;
                        case Jump:
                            frame_1 = 2;
                            break;
                    }
                    to1 = 0;
                } else {

                    switch (girlAction) {

                        default:
                            break;
                        case Jump:
                            // Jump blends toward its target pose 0.1 per frame and stops at 1,
                            // which takes ten frames.
                            to1 = Math.min(1f, to1 + 0.1f);
                            break;
                        case Run:
                            // The run blend speed is the hero's move length divided by stepDist,
                            // times 0.3. Worked case: speed 1 advances 0.3 per frame, so one mesh
                            // takes about four frames. Frames cycle over runFrames (6): 0, 1, …,
                            // 5, 0.
                            float speed = ((Level.Girl) levelToDraw.gameHero).moveVector.getLength() / ((Level.Girl) levelToDraw.gameHero).stepDist;
                            to1 += speed * 0.3f;
                            if (to1 > 1) {
                                to1 = to1 % 1;
                                frame_0 = frame_1;
                                frame_1 = (frame_1 + 1) % runFrames;
                                // A random step sound at volume 0.03 plays whenever the new frame0
                                // is 0 or 3, which is twice per six-frame run cycle.
                                if (frame_0 == 0 || frame_0 == 3) {
                                    SoundsAbstract sound = MyApplication.getMainActivity().getSound();
                                    int r = random.nextInt(GameActivity.stepSounds.size());
                                    sound.playSound(GameActivity.stepSounds.get(r), 0.03f, 1);
                                }
                            }
                            break;
                    }
                }


                for (Node node : girlVariation.allNodes) {
                    node.frame0 = frame_0;
                    node.frame1 = frame_1;
                    node.progressFrom_0_to_1 = to1;
                }
            } else {
                // Outside active play, every node shows frame 0 blending toward 1 at 0, which is a
                // fixed pose.
                for (Node node : girlVariation.allNodes) {
                    node.frame0 = 0;
                    node.frame1 = 1;
                    node.progressFrom_0_to_1 = 0;
                }
            }


            // turnZ closes 10% of the gap to the hero's turnZ each frame, for example from 0 to a
            // target of 90 it goes 9, then 17.1. turnX follows at 20% only after a loss and is
            // otherwise held at 0.
            turnZ = turnZ + (((Level.Girl) levelToDraw.gameHero).turnZ - turnZ) * 0.1f;
            if (levelToDraw.isGameOver && !levelToDraw.isWin) {
                turnX = turnX + (((Level.Girl) levelToDraw.gameHero).turnX - turnX) * 0.2f;
            } else {
                turnX = 0;
            }
            // The matrix is built as a move to the girl's position, raised 0.02 plus turnX ×
            // 0.001, then a Z turn, an X tilt, a fixed 180 Z turn and unit scale. Every node
            // shares this array, so the result reaches all of them.
            GLESProgramFactory.resetModelMatrix(girlMatrix);
            GLESProgramFactory.moveMatrix(girlX, girlY, turnX * 0.001f + girlZ + 0.02f, girlMatrix);
            GLESProgramFactory.rotateMatrix(0, 0, turnZ, girlMatrix);
            GLESProgramFactory.rotateMatrix(turnX, 0, 0, girlMatrix);
            GLESProgramFactory.rotateMatrix(0, 0, 180, girlMatrix);
            GLESProgramFactory.scaleMatrix(1, 1, 1, girlMatrix);
        }

        /**
         * Type 7 has no base top, and types 1 and 2 add one extra element. The texture set here is
         * replaced on each GirlVariation.update by the currently selected dress texture.
         */
        public ArrayList<Node> createTopNodes(float[] matrix, int type, float[] topColor) {
            ArrayList<Node> topModels = new ArrayList<>();
            if (type != 7)
                topModels.add(new Node(tops[0], 0, null, matrix));


            switch (type) {
                case 1: {
                    topModels.add(new Node(topElements[0], 0, null, matrix));
                    break;
                }
                case 2: {
                    topModels.add(new Node(topElements[1], 0, null, matrix));
                    break;
                }
            }


            for (Node topModel : topModels) {
                topModel.color = topColor;
                topModel.texture = dressTextures[type];
            }
            return topModels;
        }

        /**
         * Types 3 to 7 each add one decor element (topElements 2 to 6), textured with decor0 for
         * types 3 to 5, decor1 for 6 and decor2 for 7. Other types add none.
         */
        public ArrayList<Node> createTopDecorNodes(float[] matrix, int type, float[] topColor) {
            ArrayList<Node> topDecorModels = new ArrayList<>();
            switch (type) {
                case 7:
                    topDecorModels.add(new Node(topElements[6], 0, decor2Texture, matrix));
                    break;
                case 6:
                    topDecorModels.add(new Node(topElements[5], 0, decor1Texture, matrix));
                    break;
                case 5:
                    topDecorModels.add(new Node(topElements[4], 0, decor0Texture, matrix));
                    break;
                case 4:
                    topDecorModels.add(new Node(topElements[3], 0, decor0Texture, matrix));
                    break;
                case 3:
                    topDecorModels.add(new Node(topElements[2], 0, decor0Texture, matrix));
                    break;
            }

            return topDecorModels;
        }


        /**
         * Types 1 to 11 map straight to skirts[type]. Type 0 and any value outside 1 to 11 fall to
         * the default case, which uses skirts[0].
         */
        public ArrayList<Node> createSkirtNodes(float[] matrix, int dressVar, float[] dressColor) {
            ArrayList<Node> skirtModels = new ArrayList<>();

            switch (dressVar) {
                case 6: {
                    skirtModels.add(new Node(skirts[6], 0, null, matrix));
                    break;
                }
                default: {
                    skirtModels.add(new Node(skirts[0], 0, null, matrix));
                    break;
                }
                case 1: {
                    skirtModels.add(new Node(skirts[1], 0, null, matrix));
                    break;
                }
                case 2: {
                    skirtModels.add(new Node(skirts[2], 0, null, matrix));
                    break;
                }
                case 3: {
                    skirtModels.add(new Node(skirts[3], 0, null, matrix));
                    break;
                }
                case 4: {
                    skirtModels.add(new Node(skirts[4], 0, null, matrix));
                    break;
                }
                case 5: {
                    skirtModels.add(new Node(skirts[5], 0, null, matrix));
                    break;
                }
                case 7: {
                    skirtModels.add(new Node(skirts[7], 0, null, matrix));
                    break;
                }
                case 8: {
                    skirtModels.add(new Node(skirts[8], 0, null, matrix));
                    break;
                }
                case 9: {
                    skirtModels.add(new Node(skirts[9], 0, null, matrix));
                    break;
                }
                case 10: {
                    skirtModels.add(new Node(skirts[10], 0, null, matrix));
                    break;
                }
                case 11: {
                    skirtModels.add(new Node(skirts[11], 0, null, matrix));
                    break;
                }
            }

            for (Node skirtModel : skirtModels) {
                skirtModel.color = dressColor;
                // dressTextures[dressVar] needs dressVar below 18. The skirt indices that
                // drawNoTransparent writes (levelId % 8) stay within 0 to 7.
                skirtModel.texture = dressTextures[dressVar];
            }
            return skirtModels;
        }


        /**
         * Types 1 to 4 add skirtElements 0 to 3 with decor0Texture. Every other type returns an
         * empty list.
         */
        public ArrayList<Node> createSkirtDecorNodes(float[] matrix, int dressVar, float[] allDressColor) {
            ArrayList<Node> skirtDecorModel = new ArrayList<>();
            switch (dressVar) {
                case 4:
                    skirtDecorModel.add(new Node(skirtElements[3], 0, decor0Texture, matrix));
                    break;
                case 3:
                    skirtDecorModel.add(new Node(skirtElements[2], 0, decor0Texture, matrix));
                    break;
                case 2:
                    skirtDecorModel.add(new Node(skirtElements[1], 0, decor0Texture, matrix));
                    break;
                case 1:
                    skirtDecorModel.add(new Node(skirtElements[0], 0, decor0Texture, matrix));
                    break;
            }

            return skirtDecorModel;
        }


        public void drawNoTransparent() {
            // Nothing is drawn or animated until the mesh loader reports every model loaded.
            if (!myRenderer.meshLoader.isAllModelsLoaded())
                return;

            setGirlMatrix();

            // The outfit is derived from the level id. Worked case: levelId 21 gives dress texture
            // 21 % 18 = 3, skirt 21 % 8 = 5 and top 5.
            selectedDressTexture[0] = levelToDraw.levelId % dressTextures.length;
            selectedSkirt[0] = levelToDraw.levelId % 8;
            selectedTopModel[0] = levelToDraw.levelId % 8;

            girlVariation.update();

            boolean gameOver = (levelToDraw.isGameOver && !levelToDraw.isWin);
            if (gameOver) {
                // After a loss, alpha shrinks 5% per frame, for example to about 0.36 after 20
                // frames. Any other state restores full opacity at once.
                alfa *= 0.95f;
            } else {
                alfa = 1;
            }
            for (Node node : girlVariation.allNodes) {
                // Alpha is written into each node's colour array. Those arrays are shared between
                // nodes, so this overwrites alpha on every sharer. All nodes receive the same
                // alfa, so the result is consistent.
                node.color[3] = alfa;
                if (node == girlVariation.hairNode) {
                    ap.textured_Ambilight_Subframes_BlueToTrasparency.drawNodes(node);
                } else {
                    ap.textured_Ambilight_Subframes.drawNodes(node);
                }
            }
        }


        public void drawTransparent() {

        }
    }
}

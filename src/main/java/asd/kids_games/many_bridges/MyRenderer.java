package asd.kids_games.many_bridges;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL renderer that GLESView runs: it builds the engine when the surface is created (the
 * program factory, mesh loader, render speed control, UI and mask-mixing programs, the UI plane and
 * the button textures), the game renderer and the screens once the surface has a size, and per
 * frame loads meshes, renders queued textures, draws the game and then the current screen.
 */
public class MyRenderer implements GLSurfaceView.Renderer {
    public GLESProgramFactory glesProgramFactory;
    // Made at once: the game's timer reads its progress from its first tick, before the surface.
    public MeshLoader meshLoader = new MeshLoader();
    public Interface3D interface3D;
    public Model3D plane;
    public ProgramNew uiProgram;
    public ProgramNew programMixTextures;
    public RenderSpeedControl renderSpeedControl;
    public AnyRenderer gameRenderer;
    public TouchControlAbstract myTouchControl;

    public int fontSize;
    /**
     * Holds width over height. It stays 1 until onSurfaceChanged runs.
     */
    public float weightRatio = 1;
    /**
     * Counts drawn frames, starting at 1 for the first frame, and goes to the game renderer with
     * each draw.
     */
    public int frame;

    public final Vector3f osZ = new Vector3f(0, 0, 1);
    /**
     * This is the same object as osZ, so changing upVector's coordinates in place also changes
     * osZ.
     */
    public Vector3f upVector = osZ;
    public Vector3f eyePosition = new Vector3f(0, 0, 0);
    public Vector3f front = new Vector3f(0, 1, 0);

    public float near = 1;
    /**
     * realFar stays far * realFarScale only through setFar. Assigning far directly leaves realFar
     * stale.
     */
    public float far = 100, realFar = 100, realFarScale = 1;
    public float farMin = 100, farMax = 210;

    public float[] mainColor = {0.55f, 0.75f, 0.95f, 1f};
    public float[] buttonFonColor = {1f, 1f, 1f, 1f};
    public float[] buttonFonColor_Selected = {1f, 0.8f, 0.3f, 1f};
    public TexturesCash.Texture buttonFon0Texture, buttonFon1Texture, buttonDecor0Texture, buttonDecor1Texture;

    private int width, height;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glesProgramFactory = new GLESProgramFactory();
        renderSpeedControl = new RenderSpeedControl_ByFPS();
        plane = new Model3D(meshLoader, "plane", "plane_1x1", 1f, -1);

        uiProgram = new ProgramNew(true);
        // Sampler 0 is the node's texture and sampler 1 its first extra texture, the mask, whose
        // red channel becomes the alpha of the result.
        programMixTextures = new ProgramNew(true);
        ProgramNew.ReturnIndexes indexes = programMixTextures.new ReturnIndexes();
        int maskSampler = programMixTextures.loatTextureSampler(null, indexes);
        int maskPixel = programMixTextures.initPixel("maskPixel", maskSampler, 0, indexes);
        // This runs after every pixel is sampled, so the mask pixel exists when alpha is scaled.
        programMixTextures.fragentShader.calculationsAfterAllPixelsInit.add("\n" + programMixTextures.fragentShader.pixelColor.name
                + ".a*=" + programMixTextures.fragentShader.pixelCreate.get(maskPixel).name + ".r;");

        buttonFon0Texture = TexturesCash.getTexture(R.drawable.button_0_fon);
        buttonDecor0Texture = TexturesCash.getTexture(R.drawable.button_0_decor);
        buttonFon1Texture = TexturesCash.getTexture(R.drawable.button_1_fon);
        buttonDecor1Texture = TexturesCash.getTexture(R.drawable.button_1_decor);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Result = src * srcAlpha + dst * (1 - srcAlpha), so the alpha that programMixTextures
        // scales by the mask makes pixels see-through.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Also stores the colour in mainColor, and every later glClear fills with it.
        setBGColor(mainColor);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        // For example, 1920x1080 gives 1.78, which sets the horizontal half-width of the frustum.
        weightRatio = width / (float) height;
        // Text textures are fontSize pixels high, a power of two near a tenth of the short side.
        fontSize = 16;
        while (fontSize * 2 <= Math.min(width, height) / 10) fontSize *= 2;
        // This needs the weightRatio from above, so it must follow it.
        setPrejectionMatrix();
        // onSurfaceChanged can run more than once. The game renderer and the screens are made only
        // the first time and are told of later changes.
        if (interface3D == null) {
            gameRenderer = MyApplication.getMainActivity().createRenderer();
            interface3D = new Interface3D(this);
        } else {
            interface3D.onConfigChanged();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        frame++;
        // Meshes and queued textures are prepared before the clear and all drawing, so this frame
        // can already use them.
        meshLoader.rendererStep();
        MyApplication.getMainActivity().texturesCash.renderTextures();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderSpeedControl.draw(this);
        interface3D.step();
        AnyRenderer renderer = MyApplication.getMainActivity().selectRenderer();
        // selectRenderer may return null. In that case only the screens are drawn.
        if (renderer != null) renderer.draw(null, frame, System.currentTimeMillis());
        // The screens queue this frame's UI nodes, which stay readable until the next frame.
        uiProgram.uiNodes.clear();
        try {
            uiProgram.useProgram();
        } catch (CantLoad e) {
            // The plane is not loaded yet; the screens skip their nodes until it is.
        }
        interface3D.draw();
        // Drawn after the game, so the UI nodes queued by interface3D.draw lie on top of it.
        uiProgram.drawUINodes(uiProgram.uiNodes);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFar() {
        return far;
    }

    public void setFar(float far) {
        this.far = far;
        this.realFar = far * realFarScale;
    }

    /**
     * A frustum with a 90 degree vertical view from near to far, as wide as the screen.
     */
    public void setPrejectionMatrix() {
        // Before the surface has a size, weightRatio holds no screen shape, so the projection
        // waits for onSurfaceChanged.
        if (height == 0) return;
        // With near 1 and weightRatio 1.78, the frustum's left and right edges are -1.78 and 1.78
        // and its bottom and top are -1 and 1. top/near = 1 gives the 90 degree view.
        MyApplication.getMainActivity().setPrejectionMatrix(-weightRatio * near, weightRatio * near, -near, near, near, far);
        setViewProjection();
    }

    /**
     * Looks from eyePosition along front, with upVector up.
     */
    public void setEye() {
        // front is a direction, so the target is eyePosition + front. A zero front, or one
        // parallel to upVector, fills the view matrix with NaN.
        Matrix.setLookAtM(glesProgramFactory.mViewMatrix, 0,
                eyePosition.getX(), eyePosition.getY(), eyePosition.getZ(),
                eyePosition.getX() + front.getX(), eyePosition.getY() + front.getY(), eyePosition.getZ() + front.getZ(),
                upVector.getX(), upVector.getY(), upVector.getZ());
        setViewProjection();
    }

    private void setViewProjection() {
        // Projection times view, in that order, so points move into eye space first and are then
        // projected. Both setEye and setPrejectionMatrix refresh this product.
        Matrix.multiplyMM(glesProgramFactory.mViewProectionMatrix, 0, glesProgramFactory.mProjectionMatrix, 0, glesProgramFactory.mViewMatrix, 0);
    }

    public void setBGColor(float[] color) {
        mainColor = color;
        GLES20.glClearColor(color[0], color[1], color[2], color[3]);
    }

    /**
     * The direction from the eye through a screen point given from the centre in screen fractions
     * (-0.5..0.5, y up).
     */
    public Vector3f getScreenVector(float x, float y) {
        float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, glesProgramFactory.mViewProectionMatrix, 0);
        float[] point = new float[4];
        // Doubling the screen fractions gives NDC (-1..1). z = 1 picks the point on the far plane.
        Matrix.multiplyMV(point, 0, inverse, 0, new float[]{x * 2, y * 2, 1, 1}, 0);
        // Dividing by w undoes the perspective.
        Vector3f vector = new Vector3f(point[0] / point[3], point[1] / point[3], point[2] / point[3]);
        // The far-plane point minus the eye gives the ray direction.
        vector.subtract(eyePosition);
        vector.normalize();
        return vector;
    }

    /**
     * Where the ray from the eye along vector meets the plane z = groundZ.
     */
    public Vector3f vectorCrossGroundZ(Vector3f vector, float groundZ) {
        Vector3f point = new Vector3f(vector);
        // Eye z 10, groundZ 0 and vector z -0.5 give a factor of 20. A level ray (z 0) divides by
        // zero, and a ray pointing away from the plane gives a point behind the eye.
        point.multiplyByScalar((groundZ - eyePosition.getZ()) / vector.getZ());
        point.add(eyePosition);
        return point;
    }

    /**
     * Width over height of the text drawn h pixels high, its lines sharing the height.
     */
    public static float getProporcii(String text, int h) {
        // Splits on any line-break style: \r\n, \r or \n.
        String[] lines = text.split("\r\n|\r|\n");
        Paint paint = new Paint();
        // Each line gets an equal share of h. For example, 3 lines at h 60 are measured at size
        // 20.
        paint.setTextSize(h / (float) lines.length);
        // Starting at 1 means empty text returns 1/h rather than 0. An h of 0 gives infinity.
        float w = 1;
        for (String line : lines) w = Math.max(w, paint.measureText(line));
        return w / h;
    }

    /**
     * The text centred on a transparent bitmap h pixels high and h * bitmapProporcii wide, in
     * color, its lines sharing the height (fontSize pixels, when given, for all of them).
     */
    public static Bitmap generateBitmap(String text, int h, int color, Integer fontSize, int bitmapProporcii, Bitmap.Config config) {
        String[] lines = text.split("\r\n|\r|\n");
        // A bitmapProporcii below 1 is raised to 1, so the bitmap is at least square. h must be
        // positive, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(h * Math.max(1, bitmapProporcii), h, config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = h / (float) lines.length;
        // fontSize can only make the text smaller than lineHeight, never larger.
        paint.setTextSize(Math.min(lineHeight, fontSize != null ? fontSize : lineHeight));
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], bitmap.getWidth() / 2f, lineHeight * (i + 0.8f), paint);
        }
        return bitmap;
    }
}

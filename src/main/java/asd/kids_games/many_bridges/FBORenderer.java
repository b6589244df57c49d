/*
 * Renders a list of nodes into an off-screen texture so the texture can be drawn elsewhere. The
 * constructor builds a frame buffer with an RGBA texture as its colour target and, if depth
 * testing is requested, a depth render buffer. RenderToTexture then runs setVPM, renderToTexture4
 * and backVPM in that order. This swaps this renderer's view-projection matrix and viewport into
 * the shared GLESProgramFactory state for the pass and puts the screen state back afterwards. The
 * texture id stays public so other code can sample the result.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;

import java.util.ArrayList;

import static android.opengl.GLES20.*;

public class FBORenderer{
    /**
     * Set to true by the first pass that finishes without draw failures or GL errors; nothing here
     * resets it to false.
     */
    public boolean isRendered;
    private int fboId;
    public int textureId;

    public ArrayList<Node> nodes;
    public GLESProgramAbstract program;

    public boolean clearColor = true;
    /**
     * Background colour swapped into the main renderer for the length of a pass, then replaced by
     * the renderer's previous mainColor.
     */
    private float[] color;

    private int fboWidth;
    private int fboHeight;
    private int minFilter;
    private int magFilter;

    /**
     * Must be set before the frame buffer is built, since it decides whether a depth render buffer
     * is attached.
     */
    public boolean depthTest;

    public float[] viewProjectionMatrix;

    /**
     * Holds the shared factory matrix while this renderer's own matrix is installed, so that
     * backVPM can restore it.
     */
    public float[] viewProjectionMatrixSave = new float[16];

    public FBORenderer(ArrayList<Node> nodes, GLESProgramAbstract program, float[] color, int fboWidth, int fboHeight,
                       int minFilter, int magFilter, float[] viewProjectionMatrix, boolean depthTest){
        this.nodes = nodes;
        this.program = program;

        this.color = color;


        this.fboWidth = fboWidth;
        this.fboHeight = fboHeight;

        this.minFilter = minFilter;
        this.magFilter = magFilter;

        this.depthTest = depthTest;

        // Runs before viewProjectionMatrix is assigned; this works because frame buffer setup
        // reads only the size, filter, colour and depth fields set above.
        InitiateFrameBuffer();

        this.viewProjectionMatrix = viewProjectionMatrix;
    }

    private void InitiateFrameBuffer() {
        int[] frameBufferArray = new int[1];
        int[] bufferArray = new int[1];

        // generate frame buffer
        glGenFramebuffers(1, frameBufferArray, 0);
        fboId = frameBufferArray[0];
        glBindFramebuffer(GL_FRAMEBUFFER, fboId);


        float[]color = MyApplication.getMainActivity().getGlesView().myRenderer.mainColor;
        MyApplication.getMainActivity().getGlesView().myRenderer.setBGColor(this.color);
        MyApplication.getMainActivity().getGlesView().myRenderer.setBGColor(color);


        // generate texture
        glGenTextures(1, bufferArray, 0);
        textureId = bufferArray[0];
        glBindTexture(GL_TEXTURE_2D, textureId);

        // create regular empty RGBA texture, with width and height, but no pixel data
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, this.fboWidth, this.fboHeight,
                0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        // Mipmap levels are only needed when the minification filter samples them; they are
        // rebuilt after every pass in renderToTexture4, because this texture has no pixels yet.
        if(minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST){
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }

        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, magFilter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, minFilter);

        // attach the texture as color buffer of the frame buffer
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);

        // create depth render buffer
        if(depthTest) {
            int[] renderBufferArray = new int[1];
            int rboId;


            glGenRenderbuffers(1, renderBufferArray, 0);
            rboId = renderBufferArray[0];
            glBindRenderbuffer(GLES20.GL_RENDERBUFFER, rboId);
            // The depth storage matches the texture size; without it, depth testing would have no
            // buffer to test against inside this frame buffer.
            glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,
                    this.fboWidth, this.fboHeight);
            glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

            glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, rboId);
        }

        // clean
        glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        glBindTexture(GL_TEXTURE_2D, 0);


    }

    public boolean RenderToTexture(){
        setVPM();
        boolean result = renderToTexture4();
        // Runs even when the pass fails, so the screen viewport and shared matrix are always
        // restored.
        backVPM();
        return result;
    }

    public void backVPM(){
        // When no own matrix was given, setVPM saved nothing, so only the viewport is reset to the
        // screen size.
        if(viewProjectionMatrix != null) {
            System.arraycopy(viewProjectionMatrixSave, 0, MyApplication.getMainActivity().getGlesView().
                    myRenderer.glesProgramFactory.mViewProectionMatrix, 0, 16);
        }
        GLES20.glViewport(0, 0, MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(), MyApplication.getMainActivity().getGlesView().myRenderer.getHeight());
    }

    public boolean renderToTexture4() {

        TextureHelper.check_GL_ERRORS();


        // bind the frame buffer
        glBindFramebuffer(GL_FRAMEBUFFER, fboId);

        // The renderer's current colour is kept here and restored after the frame buffer is
        // unbound.
        float[]color = MyApplication.getMainActivity().getGlesView().myRenderer.mainColor;
        MyApplication.getMainActivity().getGlesView().myRenderer.setBGColor(this.color);



        if(depthTest && clearColor){
            glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }else if(clearColor)
            glClear(GLES20.GL_COLOR_BUFFER_BIT);


        if(depthTest){
            glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }


        boolean ok = true;
        GLESProgramAbstract lastProgram = null;
        // Any program left active by earlier drawing is disabled and cleared, so that its enabled
        // attributes do not leak into this pass.
        if(MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram != null){
            MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.disableProgram();
            MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram = null;
        }
        // Each node uses the program stored in its Program extra, or else the default program; the
        // previous program is disabled only when the program changes. Example: with nodes A (extra
        // P1), B and C (no extra, default P0), P1 is disabled before B, nothing happens before C,
        // and P0 is disabled after the loop.
        for(Node mesh:nodes){
            Object obj = mesh.getExtra(Node.ExtraValues.Program);
            GLESProgramAbstract currProgram;
            if(obj != null){
                currProgram = (GLESProgramAbstract) obj;
            }else{
                currProgram = program;
            }
            if(currProgram != lastProgram){
                if(lastProgram != null)
                    lastProgram.disableProgram();
            }
            // One failed node marks the whole pass as failed, but the remaining nodes are still
            // drawn.
            if(!currProgram.drawNodes(mesh)){
                ok = false;
            }
            lastProgram = currProgram;
        }


        if(lastProgram != null)
            lastProgram.disableProgram();

        if (!TextureHelper.check_GL_ERRORS()) {
            ok = false;
        }

        MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram = null;

        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        MyApplication.getMainActivity().getGlesView().myRenderer.setBGColor(color);

        // regenerate mipmaps of the rendered texture
        if(minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }


        if(ok){
            isRendered = true;
        }

        return ok;

    }

    public void setVPM(){
        // The viewport must match the texture size, or the drawing would be cropped or stretched
        // to the screen dimensions.
        glViewport(0, 0, fboWidth, fboHeight);
        if(viewProjectionMatrix != null) {
            System.arraycopy(MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.
                    mViewProectionMatrix, 0, viewProjectionMatrixSave, 0, 16);
            System.arraycopy(viewProjectionMatrix, 0, MyApplication.getMainActivity().getGlesView().myRenderer.
                    glesProgramFactory.mViewProectionMatrix, 0, 16);
        }
    }


}

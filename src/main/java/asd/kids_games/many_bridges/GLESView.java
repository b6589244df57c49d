/*
 * A GLSurfaceView that sets up an OpenGL ES 2.0 context, drives it with a MyRenderer and draws
 * frames only when a redraw is requested.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLESView
        extends GLSurfaceView{

    public MyRenderer myRenderer;

    public GLESView(Context context) {

        super(context);
        myRenderer = new MyRenderer();
        // Создать контекст OpenGL ES 2.0.
        setEGLContextClientVersion ( 2 );
        setPreserveEGLContextOnPause(true);

        setRenderer(myRenderer);

        // This must come after setRenderer, which creates the render thread the mode applies to.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void initialization(){

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

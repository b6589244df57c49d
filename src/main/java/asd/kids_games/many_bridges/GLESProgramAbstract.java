/*
 * Base for shader programs: subclasses compile a program, activate it in useProgram and draw one
 * node at a time in drawNodes. The helpers here walk SparseArray collections of nodes forward or
 * backward. They track which vertex attribute arrays are enabled, so that disableProgram can
 * switch them all off again.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import java.util.ArrayList;

public abstract class GLESProgramAbstract {
    public int mProgramHandle;
    public boolean compiled = false;
    public GLESProgramFactory glesProgramFactory;
    public final float[] white = {1, 1, 1, 1};
    public DrawableMesh[] meshesLoaded;
    public String name;
    public int drawMode = GLES20.GL_TRIANGLES;

    public ArrayList<Integer> enabledAttributes = new ArrayList<>();

    public SparseArray<Node> uiNodes;

    public GLESProgramAbstract(){
        // Reads the factory from the main activity's renderer, so a program can only be built once
        // that renderer exists.
        glesProgramFactory = MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory;

    }

    public abstract void compile();
    public abstract void useProgram() throws CantLoad;
    public void disableProgram(){
        for (int attr: enabledAttributes) {
            GLES20.glDisableVertexAttribArray(attr);
        }
        enabledAttributes.clear();
        // Clearing meshesLoaded along with the attributes means the next use starts without stale
        // mesh state.
        meshesLoaded = null;
    }
    public void draw(int count){
        GLES20.glDrawArrays(drawMode, 0, count);
    }
    public abstract boolean drawNodes(Node object);
    public abstract void drawUINodes(SparseArray<Node> nodes);
    public void drawNodesBack(SparseArray<Node> nodes){
        try {
            // When the program cannot be loaded, CantLoad is caught and nothing is drawn; the
            // forward variants below do not call useProgram themselves.
            useProgram();
            for (int i = nodes.size() - 1; i >= 0; i--) {
                drawNodes(nodes.valueAt(i));
            }
        }
        catch (CantLoad mE){

        }
    }
    public void drawNodes(SparseArray<Node> nodes){
        for (int i = 0; i < nodes.size(); i++) {
            drawNodes(nodes.valueAt(i));
        }
    }
    public void drawArrayOfNodes(SparseArray<ArrayList<Node>> nodes){
        for (int i = 0; i < nodes.size(); i++) {
            ArrayList<Node> nodes1 = nodes.valueAt(i);
            for(Node nd:nodes1){
                drawNodes(nd);
            }
        }
    }
    public void drawArrayOfNodesBack(SparseArray<ArrayList<Node>> nodes){
        // Only the order of the outer keys is reversed; each inner list is still drawn from first
        // to last.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            ArrayList<Node> nodes1 = nodes.valueAt(i);
            for(Node nd:nodes1){
                drawNodes(nd);
            }
        }
    }

    public void enableAttribute(int attr){
        // The list check keeps each attribute in the list once, so disableProgram disables each of
        // them a single time.
        if(!enabledAttributes.contains(attr)){
            GLES20.glEnableVertexAttribArray(attr);
            enabledAttributes.add(attr);
        }
    }
}

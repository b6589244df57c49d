/*
 * Base renderer that draws a level as numbered lines along the world Y axis. It builds content for
 * lines that come into view and drops lines that leave it. Each call to draw(list, frame,
 * frameTimeMs) checks for a level change, places the light and eye from the hero, computes the new
 * line range, removes lines outside it and creates lines that are new to it. It then updates and
 * draws every SameModelsByOne group and finally calls the subclass draw(). Groups keep opaque
 * nodes per line, while transparent nodes from all groups share allTransparent and are drawn after
 * every opaque node. A non-null list collects label and timestamp pairs for profiling.
 */
package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

abstract public class GameRandererAbstract implements AnyRenderer{
    /**
     * Group of nodes drawn with one program. The subclass fills lines through createLine and the
     * add methods, and the outer draw loop drives creation, update, drawing and removal.
     */
    public abstract class SameModelsByOne{
        /**
         * Keyed by line index: noTransparent holds one node per line, noTransparentArrays holds a
         * list of nodes per line.
         */
        public SparseArray<Node> noTransparent = new SparseArray<Node>();
        public SparseArray<ArrayList<Node>> noTransparentArrays = new SparseArray<ArrayList<Node>>();

        public abstract GLESProgramAbstract getProgram();
        public SameModelsByOne(){
            // Registering here means every instance is created, updated, drawn and cleared by the
            // outer loop, in construction order; nothing here ever removes it from the list.
            allModelsByOne.add(this);
        }
        public abstract void createLine(int fi);
        public void addLine(int line, Node newline){
            noTransparent.put(line, newline);
        }
        public void addLineArray(int line, ArrayList<Node> newline) {
            noTransparentArrays.put(line, newline);
        }
        /**
         * The node goes into the outer shared allTransparent map, not into this group, and is
         * tagged with this group's program so drawTransparentSameModels can draw it. This group's
         * clear and removeLine do not touch it; the outer draw removes it by line.
         */
        public void addLineTransparent(int line, Node newline){
            ArrayList<Node> l = allTransparent.get(line);
            if (l==null){
                l = new ArrayList<Node>();
                allTransparent.put(line, l);
            }
            l.add(newline);
            newline.putExtra(Node.ExtraValues.Program, getProgram());
        }
        public void clear(){
            noTransparent.clear();
            noTransparentArrays.clear();
        }
        /**
         * The back-face flag is read only from the first node and applied to the whole map.
         * Culling is switched back on afterwards so later groups draw with it enabled. The array
         * branch is skipped when the first line's list is empty, even if other lines hold nodes.
         */
        public void drawNoTransparent(){
            if (noTransparent.size()>0) {
                if (noTransparent.valueAt(0).model3D_0.showBackFaces)
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                getProgram().drawNodes(noTransparent);
                if (noTransparent.valueAt(0).model3D_0.showBackFaces)
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
            }
            if (noTransparentArrays.size()>0 && !noTransparentArrays.valueAt(0).isEmpty()){
                if (noTransparentArrays.valueAt(0).get(0).model3D_0.showBackFaces)
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                getProgram().drawArrayOfNodes(noTransparentArrays);
                if (noTransparentArrays.valueAt(0).get(0).model3D_0.showBackFaces)
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
            }
        }
        /**
         * No-op by default; the outer draw calls it once per frame, after new lines are created
         * and before drawing.
         */
        public void update() {}
        public void removeLine(int line){
            noTransparent.remove(line);
            noTransparentArrays.remove(line);
        }
        /**
         * Used in error reports from createLine and update; it describes only the program name and
         * the first opaque node.
         */
        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append("SameModelsByOne.");

            if (getProgram()!=null){
                b.append("\nprogram=");
                b.append(getProgram().name);
            }

            if (noTransparent.size()>0) {
                b.append("\nnoTransparent=");
                b.append(noTransparent.valueAt(0).toString());
            }

            return b.toString();
        }

    }

    public int frame;
    public long frameTimeMs;
    public MyRenderer myRenderer;
    public LevelAbstract levelToDraw;
    /**
     * Snapshot of the hero position taken in rememberPositions; setEye and setLight use it.
     */
    public float girlX, girlY, girlZ;

    /**
     * Inclusive range of lines created on the previous frame. Start 0 and end -1 form an empty
     * range, so the first frame removes nothing and creates every visible line.
     */
    public int startDraw = 0, endDraw = -1;

    public Random random = new Random();

    public java.util.ArrayList<SameModelsByOne> allModelsByOne = new ArrayList<SameModelsByOne>();
    public GameRandererAbstract(MyRenderer myRenderer){
        this.myRenderer = myRenderer;
    }

    /**
     * Per-line light lists. Being a SameModelsByOne, it is registered on construction, so the
     * outer loop calls its createLine and removeLine like any other group.
     */
    public class SpotLights extends SameModelsByOne{
        /**
         * At most one light per line. Layout: [0] red color, [1] its line, [2] power, [3] min
         * ambient light, [4..7] the four values of addLightsvColor.
         */
        public SparseArray<float[]> lights = new SparseArray<float[]>();
        /**
         * For each line, the lights whose line lies within maxPower of it, kept sorted nearest
         * first.
         */
        public SparseArray<ArrayList<float[]>> lightsNear = new SparseArray<ArrayList<float[]>>();
        /**
         * One shared reach that each addLight call overwrites; every later range scan uses the
         * latest value.
         */
        public int maxPower = 0;
        @Override
        public GLESProgram getProgram(){
            return null;
        }
        @Override
        public void clear(){
            lightsNear.clear();
            lights.clear();
        }

        @Override
        public void createLine(int fi) {
            if (lightsNear.get(fi)==null) lightsNear.put(fi, new ArrayList<float[]>());
            for (int l = fi-maxPower; l<=fi+maxPower; l++){
                if (lights.get(l)!=null){
                    lightsNear.get(fi).add(lights.get(l));
                    sort(fi);
                }
            }

        }

        public void addLight(float redColor, int fi, float power, float[] addLightsvColor, float minAmbientLight, int maxPower){
            this.maxPower = maxPower;
            float[] light = new float[8];
            light[0] = redColor;
            light[1] = fi;
            light[2] = power;
            light[3] = minAmbientLight;
            light[4] = addLightsvColor[0];
            light[5] = addLightsvColor[1];
            light[6] = addLightsvColor[2];
            light[7] = addLightsvColor[3];

            lights.put(fi, light);
            if (lightsNear.get(fi)==null){
                ArrayList<float[]> l = new ArrayList<float[]>();
                lightsNear.put(fi, l);
            }
            for (int line=fi-maxPower; line<=fi+maxPower; line++){
                if (lightsNear.get(line)!=null){
                    lightsNear.get(line).add(light);
                    sort(line);
                }
            }

        }


        @Override
        public void update() {
        }

        @Override
        public void removeLine(int line) {
            // The light is removed from neighbouring lists by ArrayList.remove, which uses array
            // equals and so matches only the same array instance.
            float[] light = lights.get(line);
            if (light!=null){
                for (int l=line-maxPower; l<=line+maxPower; l++){
                    if (lightsNear.get(l)!=null){
                        lightsNear.get(l).remove(light);
                    }
                }
            }

            lights.remove(line);
            lightsNear.remove(line);
        }

        /**
         * Sets the shared comparator's point first so distances are measured from this line.
         * Collections.sort is stable, so lights at equal distance keep their insertion order.
         */
        public void sort(int point){
            nearFirstComparator.point = point;
            Collections.sort(lightsNear.get(point), nearFirstComparator);
        }
        /**
         * Creates and stores an empty list on demand, so callers never receive null.
         */
        public ArrayList<float[]> get(int line){
            if (lightsNear.get(line)==null) lightsNear.put(line, new ArrayList<float[]>());
            return lightsNear.get(line);
        }
    }

    public SpotLights spotLights;



    /**
     * Requires levelToDraw to be non-null; draw calls this only in that case.
     */
    public void rememberPositions(){
        girlX = levelToDraw.gameHero.x;
        girlY = levelToDraw.gameHero.y;
        girlZ = levelToDraw.gameHero.z;
    }

    public abstract void createAll();

    public abstract void newLevelCreated();
    public class ViewCorners{
        public float groundZ = 0;
        public float minX = 0, maxX = 0, minY = 0, maxY = 0;
        public Vector3f [] corners = new Vector3f[4];
        public Vector3f [] screenVectors = new Vector3f [4];
        /**
         * Casts four screen rays at x ±0.51 and y -0.4 or -0.5 onto the plane z=groundZ. Each -0.4
         * point is then pushed to realFar beyond its -0.5 partner along the line through both, and
         * minX/maxX/minY/maxY become the box around all four points.
         */
        public void update(){
            screenVectors[0]=myRenderer.getScreenVector(-0.51f, -0.4f);
            screenVectors[1]=myRenderer.getScreenVector(-0.51f, -0.5f);
            screenVectors[2]=myRenderer.getScreenVector(+0.51f, -0.4f);
            screenVectors[3]=myRenderer.getScreenVector(+0.51f, -0.5f);
            for (int i=0; i<4; i++){
                corners[i]= myRenderer.vectorCrossGroundZ(screenVectors[i], groundZ);
            }

            corners[0].subtract(corners[1]);
            corners[0].normalize();
            corners[0].multiplyByScalar(myRenderer.realFar);
            corners[0].add(corners[1]);

            corners[2].subtract(corners[3]);
            corners[2].normalize();
            corners[2].multiplyByScalar(myRenderer.realFar);
            corners[2].add(corners[3]);



            for (int i=0; i<4; i++)
                if (corners[i]!=null) {
                    minX = maxX = corners[i].getX();
                    minY = maxY = corners[i].getY();
                    break;
                }
            for (Vector3f v : corners){

                if (v.getX()>maxX) maxX = v.getX();
                if (v.getX()<minX) minX = v.getX();
                if (v.getY()>maxY) maxY = v.getY();
                if (v.getY()<minY) minY = v.getY();
            }
        }
    }
    public ViewCorners viewCorners;

    // Orders lights by the distance of their line (index 1) from point
    public class NearFirstComparator implements Comparator<float[]>{
        public int point = 0;
        @Override
        public int compare(float[] a, float[] b) {
            float da = Math.abs(point-a[1]);
            float db = Math.abs(point-b[1]);
            if (da == db) return 0;
            if (da > db) return 1;
            else
                return -1;
        }
    }
    /**
     * Single instance shared by SpotLights.sort, which sets point before each sort.
     */
    public NearFirstComparator nearFirstComparator = new NearFirstComparator();

    public class RoadColor {
        public float defColor[] = {1f, 1f, 1f, 0f};
        public SparseArray<float[]> colors = new SparseArray<float[]>();
        /**
         * Alpha is 1 up to half the far distance and then falls linearly, clamped at 0. With far
         * 100 and a distance of 65, a = 1-(0.65-0.5)*3.333 ≈ 0.5; at a distance of 80 it is about
         * 0.
         */
        private float calculateAlfa(int fi){
            float a = 1;
            float dif = Math.abs(myRenderer.eyePosition.getY() - fi);
            if (dif>0.5f*myRenderer.getFar())
                a = Math.max(0, 1 - (dif/ myRenderer.getFar() - 0.5f)*3.333f);

            return a;
        }
        public float[] getColor(int fi){
            // The default is cloned per line so that editing one line's color changes neither
            // defColor nor other lines. A line's alpha stays 0 until update runs for it.
            if (colors.get(fi)==null) colors.put(fi, defColor.clone());
            return colors.get(fi);
        }
        public void update(int fi){
            getColor(fi)[3] = calculateAlfa(fi);
        }

    };

    /**
     * How many world units of lines are kept behind the eye on Y; draw subtracts it from the eye Y
     * to find the first kept line.
     */
    public float zaSpinoyDist = 6f; //in world

    public abstract void draw();
    /**
     * Places the eye 5 units behind the hero on Y and 3 units up at x 0, looking forward and down
     * along (0,5,-3) normalized.
     */
    public void setEye(){
        myRenderer.eyePosition.setXYZ(0, girlY -5f, 3f);
        myRenderer.front.setXYZ(0, 5, -3f);
        myRenderer.front.normalize();
    }
    public void setLight(){
        // The vector is normalized, so only its direction from these offsets matters.
        myRenderer.glesProgramFactory.ambiLightVector.setXYZ(girlX - 3000f, girlY + 1000f, 1000f);
        myRenderer.glesProgramFactory.ambiLightVector.normalize();
    }

    /**
     * Lines are drawn from the highest key to the lowest, each node with the program stored on it
     * by addLineTransparent. For profiling, a node's triangle count is its first mesh's triangles
     * times its mesh count; a node with no meshes throws IndexOutOfBoundsException, adds no
     * triangles and is still counted as a node.
     */
    public void drawTransparentSameModels(ArrayList<Object[]> times){

        if (allTransparent.size()>0)
            for (int i= allTransparent.size()-1; i>=0; i--){
                for (Node node : allTransparent.valueAt(i)) {
                    GLESProgramAbstract program = (GLESProgramAbstract)node.getExtra(Node.ExtraValues.Program);
                    program.drawNodes(node);
                }

            }

        if (times!=null){
            StringBuilder builder = new StringBuilder("\nAllTransparent:");
            int trs = 0;
            int nodeCount = 0;

            for (int i= 0; i<allTransparent.size(); i++){
                for (Node node : allTransparent.valueAt(i)) {
                    nodeCount++;
                    try {
                        trs += node.model3D_0.drawebleMeshs.get(0).triangles*node.model3D_0.drawebleMeshs.size();
                    } catch (IndexOutOfBoundsException e){}
                }
            }
            if (trs>0) times.add(new Object[]{builder.append(trs).append("triangles in ").append(nodeCount).append("nodes."), System.currentTimeMillis()});
        }
    }
    /**
     * Triangle totals are estimates from the first node's frame0 mesh times the node count. For
     * arrays the count is the first list's size times the number of lines: 3 lines, a first list
     * of 4 and a 100-triangle mesh give 1200 triangles in 12 nodes.
     */
    public void drawNoTranspartntSameModels(ArrayList<Object[]> times) {

        for (SameModelsByOne m : allModelsByOne) {

            m.drawNoTransparent();
            if (times!=null) {
                StringBuilder builder = new StringBuilder("\n");
                int trs = 0;
                int nodeCount = 0;
                String n = m.getClass().getSimpleName();

                if (m.noTransparent.size()>0
                        &&m.noTransparent.valueAt(0).model3D_0.drawebleMeshs.size()>m.noTransparent.valueAt(0).frame0) {
                    trs = m.noTransparent.valueAt(0).model3D_0.drawebleMeshs.get(m.noTransparent.valueAt(0).frame0).triangles *
                            m.noTransparent.size() + trs;
                    nodeCount = m.noTransparent.size() + nodeCount;
                    n = m.getClass().getSimpleName()+m.noTransparent.valueAt(0).model3D_0.shortDiscription();
                }

                if (m.noTransparentArrays.size()>0 &&
                        m.noTransparentArrays.valueAt(0).size()>0
                        &&m.noTransparentArrays.valueAt(0).get(0).model3D_0.drawebleMeshs.size()>
                        m.noTransparentArrays.valueAt(0).get(0).frame0) {
                    trs += m.noTransparentArrays.valueAt(0).get(0).model3D_0.drawebleMeshs.get(m.noTransparentArrays.valueAt(0).get(0).frame0).triangles *
                            m.noTransparentArrays.valueAt(0).size()* m.noTransparentArrays.size();
                    nodeCount += m.noTransparentArrays.valueAt(0).size()* m.noTransparentArrays.size();
                    n = m.getClass().getSimpleName()+m.noTransparentArrays.valueAt(0).get(0).model3D_0.shortDiscription();
                }
                if (trs>0) times.add(new Object[]{
                        builder.append(n==null? "":n).append(":").append(trs).append("triangles, in ").append(nodeCount).append(" nodes").append(" time:")
                        , System.currentTimeMillis()});
            }

        }
    }


    /**
     * Shared by all groups and keyed by line; it is cleared on a level change and trimmed per line
     * in draw's removal loop.
     */
    public SparseArray<ArrayList<Node>> allTransparent = new SparseArray<ArrayList<Node>>();


    public void drawSameModels(ArrayList<Object[]> times) {
        // Opaque groups go first so that transparent nodes are drawn over the geometry already in
        // the frame.
        drawNoTranspartntSameModels(times);
        drawTransparentSameModels(times);
    }
    public abstract void createLine(int fi);
    public abstract void removeLine(int line);

    public void draw(ArrayList<Object[]> list, int frame, long frameTimeMs) {

        this.frame = frame;
        this.frameTimeMs = frameTimeMs;

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // Runs on every call, before the level check.
        createAll();
        // A level change is detected by reference. All line state is cleared and the range reset,
        // so every visible line is created again for the new level.
        if (levelToDraw!= MyApplication.getMainActivity().getLevel()) {
            levelToDraw = MyApplication.getMainActivity().getLevel();
            allTransparent.clear();
            if (spotLights!=null)spotLights.clear();
            for (SameModelsByOne m : allModelsByOne){m.clear();}

            startDraw = 0; endDraw = -1;
            newLevelCreated();
        }

        // With no level, the hero position keeps its last remembered value.
        if (levelToDraw!=null){
            rememberPositions();
        }

        setLight();

        setEye();

        myRenderer.setEye();
        if (list!=null) {
            list.add(new Object[]{"setEye", System.currentTimeMillis()});
        }

        if (viewCorners!=null) {
            viewCorners.update();
        }
        if (list!=null) {
            list.add(new Object[]{" viewCorners.update()", System.currentTimeMillis()});
        }

        // The int cast truncates toward zero. With eye Y 20.7 and far 50, the range is 14 to 70.
        int newStartDraw = (int)(myRenderer.eyePosition.getY()- zaSpinoyDist);
        int newEndDraw = (int)(myRenderer.eyePosition.getY()+myRenderer.getFar());

        // The try encloses the whole loop, so an exception ends it; it is reported and any later
        // lines of the old range are not removed on this call.
        try {
            for (int fi = startDraw; fi<=endDraw; fi++){
                boolean isNeedRemove = fi<newStartDraw||fi>newEndDraw;
                if (isNeedRemove) {
                    removeLine(fi);
                    allTransparent.remove(fi);
                    for (SameModelsByOne m : allModelsByOne) {
                        m.removeLine(fi);
                    }


                }
            }
        } catch (Exception e){MyApplication.getMainActivity().getMyAnalitics().sendError(e);}

        if (list!=null) {
            list.add(new Object[]{"Prepare", System.currentTimeMillis()});
        }
        // Only lines outside the old range are created: groups first, each with its own error
        // report so one failure does not stop the rest, then the subclass. Example: old 10 to 60
        // and new 12 to 62 remove 10 and 11 and create 61 and 62.
        for (int fi=newStartDraw; fi<=newEndDraw; fi++){
            if (fi<startDraw||fi>endDraw) {//created new line for eye
                for (SameModelsByOne m : allModelsByOne){
                    try {
                        m.createLine(fi);
                    } catch (Throwable t){MyApplication.getMainActivity().getMyAnalitics().sendError(t,
                                    "createLine in " + m.toString());
                    }
                }
                createLine(fi);
            }
        }

        if (list!=null) {
            list.add(new Object[]{"CreateLine", System.currentTimeMillis()});
        }

        for (SameModelsByOne m : allModelsByOne) {
            try {
                m.update();
            } catch (Throwable t){MyApplication.getMainActivity().getMyAnalitics().sendError(t,
                            "update in " + m.toString());
            }
        }

        if (list!=null) {
            list.add(new Object[]{"Update", System.currentTimeMillis()});
        }

        drawSameModels(list);
        if (list!=null) {
            list.add(new Object[]{"drawSameModels(times) ends", System.currentTimeMillis()});
        }

        // The range is saved before the subclass draw(), so draw() sees this frame's range.
        startDraw = newStartDraw;
        endDraw = newEndDraw;

        draw();

        if (list!=null) {
            list.add(new Object[]{"draw() ends", System.currentTimeMillis()});
        }
    }

}

/*
 * Describes an on-screen button as a stack of textured layers that share one placement matrix.
 * init turns the centre and size, given as screen fractions, into a matrix that maps the unit
 * plane onto the button's rectangle in GL clip space. draw then queues every layer into the
 * renderer's UI node map. Wrap layers get their own matrix, rebuilt in init so their texture keeps
 * its pixel proportions inside the button.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;

public abstract class Button3D {
    public MyRenderer myRenderer;
    /**
     * Centre of the button in 0..1 screen fractions with y growing downward; sizeX and sizeY are
     * the full width and height in the same units, as isHere and init use them.
     */
    public float x, y;//положение кнопки
    public float sizeX, sizeY;
    public float[] matrix = new float[16];
    public ArrayList<Layer> layers = new ArrayList<>();
    public boolean initNonStop=true;
    public Button3D(MyRenderer myRenderer) {
        this.myRenderer = myRenderer;
    }
    public Button3D addButtonLayers() {
        addLayerFon();
        addLayerDecor();
        return this;
    }
    public Button3D addLayerDecor() {
        layers.add(new Layer(myRenderer.buttonDecor1Texture, false));
        return this;
    }
    public Button3D addLayerFon() {
        layers.add(new Layer(myRenderer.buttonFon1Texture, false));
        // This colours index 0, so it is the background only when it is the first layer added, as
        // addButtonLayers does; the clone keeps the renderer's shared colour apart from the
        // layer's.
        layers.get(0).color = MyApplication.getMainActivity().getGlesView().myRenderer.buttonFonColor.clone();
        return this;
    }
    public Button3D addLayer(TexturesCash.Texture texture) {
        layers.add(new Layer(texture, false));
        return this;
    }
    public Button3D addLayer(TexturesCash.Texture texture, boolean wrap) {
        layers.add(new Layer(texture, wrap));
        return this;
    }
    public class Layer extends Node {
        public Layer(TexturesCash.Texture texture, boolean wrap) {
            // Non-wrap layers receive the button's own matrix array, which Button3D.init rewrites
            // in place; wrap layers get a separate array that Layer.init fills.
            super(Button3D.this.myRenderer.plane, 0, texture, wrap?new float[16]:matrix);
            this.wrap = wrap;
        }
        public float size = 1;
        public boolean wrap;

        public void init() {
            if (texture == null) return;
            if (texture instanceof TexturesCash.TextureFromString) {
                final int bitmapProporcii=((TexturesCash.TextureFromString)texture).bitmapProporcii;

                final float contentProporcii=((TexturesCash.TextureFromString)texture).contentProporcii;
                // Scales the copied button matrix so the quad's pixel width is bitmapProporcii
                // times its pixel height.
                float rx = 10 * myRenderer.getHeight() / (float) myRenderer.getWidth() * bitmapProporcii;
                float ry = 10 / sizeY * sizeX;
                float r = Math.max(rx, ry) / (bitmapProporcii/contentProporcii) / size;
                System.arraycopy(matrix, 0, this.modelMatrix, 0, 16);
                GLESProgramFactory.scaleMatrix(rx / r, ry / r, 1, this.modelMatrix);
            }else{
                // Example on a 1000x500 pixel screen with sizeX 0.2, sizeY 0.1 and size 1: rx = 5,
                // ry = 20 and r = 20, so x scales by 0.25 and y by 1, giving a 50x50 pixel square
                // inside the 200x50 pixel button.
                float rx = 10 * myRenderer.getHeight() / (float) myRenderer.getWidth();
                float ry = 10 / sizeY * sizeX;
                float r = Math.max(rx, ry)/size;
                System.arraycopy(matrix, 0, this.modelMatrix, 0, 16);
                GLESProgramFactory.scaleMatrix(rx / r, ry / r, 1, this.modelMatrix);
            }
        }
    }
    public boolean isHere(float x, float y) {
        return Math.abs(x - Button3D.this.x) < Button3D.this.sizeX / 2 && Math.abs(y - Button3D.this.y) < Button3D.this.sizeY / 2;
    }
    public void click() {
    }
    public void draw() {
        for (Layer layer : layers) {
            // Keying by the current entry count appends after whatever is already queued, so
            // layers are drawn in list order.
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), layer);
        }
    }
    public void init() {
        if (layers.isEmpty()) return;
        GLESProgramFactory.resetModelMatrix(matrix);
        // Maps 0..1 screen fractions to -1..1 clip space and flips y so that 0 is the top edge;
        // the unit plane is then stretched to the full button size.
        GLESProgramFactory.moveMatrix(2 * x - 1, -2 * y + 1, 0, matrix);
        GLESProgramFactory.scaleMatrix(sizeX * 2, sizeY * 2, 1, matrix);
        // Runs after the shared matrix is rebuilt, because Layer.init copies it.
        for (Layer layer : layers)
            if (layer.wrap)layer.init();
    }
}

/*
 * Draws a button as three quads: a background whose colour fades between a normal and a selected
 * colour, a decoration, and a content texture. The content is fitted inside a fraction of the
 * button while keeping its pixel proportions. Subclasses supply click. init must run after x, y,
 * sizeX and sizeY are set, and draw queues the nodes each frame in background, decoration, content
 * order.
 */
package asd.kids_games.many_bridges;

public abstract class Button3DImage {
    public volatile float x, y;//положение кнопки
    public volatile float sizeX, sizeY;
    public float contentSizeY;
    public float[] fon0Color;

    /**
     * These two reference the renderer's arrays directly; only fon0Node.color is a clone, so the
     * per-frame fade never alters the shared colours.
     */
    public float[] fon0NotSelectedColor = MyApplication.getMainActivity().getGlesView().myRenderer.buttonFonColor;
    public float[] fon0SelectedColor = MyApplication.getMainActivity().getGlesView().myRenderer.buttonFonColor_Selected;
    public Node fon0Node;
    public Node fon1Node;
    public Node contentNode;
    public float contentProporcii=1;
    /**
     * Fractions of the button's width and height that bound the content; initContentNode
     * multiplies sizeX and sizeY by them.
     */
    public float[] contentSize = new float[]{0.8f, 0.6f};//размер контента относительно кнопки
    public float[] contentResultSize;

    public MyRenderer myRenderer;

    public Button3DImage(MyRenderer myRenderer, TexturesCash.Texture texture) {
        this.myRenderer = myRenderer;
        float[] matrix = new float[16];
        // fon1Node is given this same matrix array, and init sets only fon0Node's model matrix.
        fon0Node = new Node(myRenderer.plane, 0, myRenderer.buttonFon1Texture, matrix);
        fon0Node.color = fon0NotSelectedColor.clone();
        fon1Node = new Node(myRenderer.plane, 0, myRenderer.buttonDecor1Texture, matrix);
        contentNode = new Node(myRenderer.plane, 0, texture, new float[16]);
    }
    public abstract void click();
    public boolean isHere(float x, float y) {
        return Math.abs(x - Button3DImage.this.x) < Button3DImage.this.sizeX / 2 && Math.abs(y - Button3DImage.this.y) < Button3DImage.this.sizeY / 2;
    }
    public void setFonSelected(boolean fonSelected) {
        if (fon0Node != null) {
            if (fonSelected) {
                // Only records the target colour; draw performs the fade toward it.
                fon0Color = fon0SelectedColor;
            }else
                fon0Color = fon0NotSelectedColor;
        }
    }
    public void draw() {
        if (fon0Color != null) {//нужно плавно менять цвет фона
            boolean endTransform = true;
            // Each of the four channels steps 0.3 per frame toward the target and snaps once
            // within 0.3. Example from 0.0 to 0.8: 0.3, then 0.6, then 0.8, so the target is
            // cleared on the third frame, when no channel had to step.
            for (int i = 0; i < 4; i++)
                if (Math.abs(fon0Color[i] - fon0Node.color[i]) > 0.3) {
                    endTransform = false;
                    fon0Node.color[i] += Math.signum(fon0Color[i] - fon0Node.color[i]) * 0.3f;
                }else
                    fon0Node.color[i] = fon0Color[i];
            if (endTransform)
                fon0Color = null;
        }
        if (fon0Node != null)
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), fon0Node);
        if (fon1Node != null)
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), fon1Node);
        if (contentNode != null)
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), contentNode);
    }

    public void init() {
        if (this.fon0Node != null)
            this.fon0Node.setModelMatrix(2 * Button3DImage.this.x - 1, -2 * Button3DImage.this.y + 1, 0.f,
                    Button3DImage.this.sizeX * 2, Button3DImage.this.sizeY * 2, 1,
                    0, 0, 0);
        if (this.contentNode == null) return;
        initContentNode(this.contentNode);
    }
    public void initContentNode(Node node) {
        final float contentXborder = this.sizeX * contentSize[0];
        final float contentYborder = this.sizeY * contentSize[1];
        int bitmapProporcii=1;
        // String textures report their own bitmap width ratio. Other textures with a ratio above 1
        // round up to a power of two, so 3 gives 4, and a ratio above 32 leaves 1.
        if (contentNode.texture instanceof TexturesCash.TextureFromString)
            bitmapProporcii=((TexturesCash.TextureFromString) contentNode.texture).bitmapProporcii;
        else
            if (contentProporcii>1)
                for (int i = 0; i < 6; i++) {//наименьшая степень двойки, вмещающая пропорции контента; иначе остается 1
                    int power = (int) Math.round(Math.pow(2, i));
                    if (contentProporcii <= power) {
                        bitmapProporcii = power;
                        break;
                    }
                }
        contentResultSize = getContentNodeSize(contentXborder, contentYborder, bitmapProporcii, contentProporcii);
        node.setModelMatrix(Button3DImage.this.x * 2 - 1, -Button3DImage.this.y * 2 + 1, 0.f,
                contentResultSize[0] * 2, contentResultSize[1] * 2, 1,
                0, 0, 0);
        // Stores the height limit, not the fitted height kept in contentResultSize.
        this.contentSizeY=contentYborder;
    }

    public float[] getContentNodeSize(float contentXborder, float contentYborderIn, int textureProporcii, float contentProporcii) {
        // Pixel width-to-height ratio of the bounding frame. The content starts at full frame
        // height, with the width that gives it the pixel ratio contentProporcii, and shrinks
        // uniformly if that width exceeds the frame.
        float proporciiFrame = myRenderer.getWidth() * contentXborder / (myRenderer.getHeight() * contentYborderIn);
        float realTextureProporcii = textureProporcii / contentProporcii;
        // Example on a 1000x500 pixel screen with borders 0.16 by 0.06 and contentProporcii 1: the
        // frame ratio is about 5.33 and contentSizeX is 0.03, which is 30 by 30 pixels and fits.
        float proporciiTexture = contentProporcii / proporciiFrame;
        float contentSizeX = proporciiTexture * contentXborder;
        float contentSizeY = contentYborderIn;
        if (contentSizeX > contentXborder) {
            float d = contentXborder / contentSizeX;
            contentSizeX *= d;
            contentSizeY *= d;
        }
        if (contentSizeY > contentYborderIn) {
            float d = contentYborderIn / contentSizeY;
            contentSizeX *= d;
            contentSizeY *= d;
        }
        // Widens the quad by textureProporcii/contentProporcii so the content's share of the wider
        // bitmap ends up at the fitted size. Results are in the units of sizeX and sizeY, hence
        // the doubling when they are set as a scale.
        contentSizeX *= realTextureProporcii;
        float[] delta = new float[2];
        delta[0] = contentSizeX;
        delta[1] = contentSizeY;
        return delta;
    }
}

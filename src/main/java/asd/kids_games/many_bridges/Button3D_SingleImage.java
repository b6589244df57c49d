package asd.kids_games.many_bridges;

/**
 * Button that draws one content image, sized and positioned in screen fractions, and hit-tested by
 * its real size.
 */
public abstract class Button3D_SingleImage {

    public Button3D_SingleImage(MyRenderer myRenderer_in, TexturesCash.Texture contentTexture) {
        myRenderer = myRenderer_in;
        // The model matrix is replaced in init, so init must run before the node is drawn in
        // place.
        contentNode = new Node(myRenderer.plane, 0, contentTexture, new float[16]); //modelMatrix - пустышка
        // Shares the color array, so changing color elements later tints the node too.
        contentNode.color = color;
    }

    public MyRenderer myRenderer;

    public float x, y; //центр картинки на экране. В пэйсингах.
    public float sizeX, sizeY; //размер картинки в пэйсингах.
    public float realSizeX, realSizeY; //размеры, чтобы картинка влезла, но пропорция сохранялась
    public float contentProporcii = 1; //соотношение ширины к высоте ToDo: потом сделать, чтобы из текстуры брался. Ширина всегда 1
    public boolean wrap = false; //true - если надо изменить размеры картинки так, чтобы она влезла целиком. А не влезает - сохранив пропорцию
    public float turn;

    public boolean initNonStop = true; //если false, может вызывать draw, не вызвав init

    public Node contentNode;
    public float[] color = new float[]{1, 1, 1, 1};

    public abstract void click();

    public void draw() {
        if (contentNode != null) {
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), contentNode);
        }
    }

    /**
     * Fits content of width/height ratio textProporcii into the box, converting to pixels so the
     * ratio holds on non-square screens, then widens by textCount.
     */
    public float[] getContentNodeSize(float maxSizeX, float maxSizeY, int textCount, float textProporcii) { //расчитывает размеры contentNode, чтобы влезла, как можно больше, но пропорция не нарушалась
        float maxSizeXp = maxSizeX * myRenderer.getWidth();
        float maxSizeYp = maxSizeY * myRenderer.getHeight();
        float proporciiMax = maxSizeXp / maxSizeYp;
        float sizeX;
        float sizeY;

        float mainProporcii = textCount / textProporcii;

        // Width that keeps the ratio at full box height; e.g. ratio 2 in a box whose pixel ratio
        // is 1 gives sizeX twice maxSizeX, then the next check shrinks both to fit.
        sizeX = maxSizeX * (textProporcii / proporciiMax);
        sizeY = maxSizeY;
        if (sizeX > maxSizeX) {
            sizeY = sizeY * (maxSizeX / sizeX);
            sizeX = sizeX * (maxSizeX / sizeX);
        }
        if (sizeY > maxSizeY) {
            sizeX = sizeX * (maxSizeY / sizeY);
            sizeY = sizeY * (maxSizeY / sizeY);
        }
        sizeX = sizeX * mainProporcii;

        return new float[]{sizeX, sizeY};
    }

    public void init() {
        if (wrap) {
            float[] size = getContentNodeSize(sizeX, sizeY, 1, contentProporcii);
            realSizeX = size[0];
            realSizeY = size[1];
        }
        else {
            realSizeX = sizeX;
            realSizeY = sizeY;
        }
        // Maps screen fractions (0..1, y downward) to GL coordinates (-1..1, y upward); sizes
        // double for the same reason.
        contentNode.setModelMatrix(x * 2 - 1, 1 - y * 2, 0, realSizeX * 2, realSizeY * 2, 1, 0, 0, turn);
    }

    public boolean isHere(float x_in, float y_in) {
        // Hit test uses the real (fitted) size, so init must have run first; edges are exclusive.
        return (Math.abs(x_in - x)) < realSizeX / 2 && Math.abs(y_in - y) < realSizeY / 2;
    }
}

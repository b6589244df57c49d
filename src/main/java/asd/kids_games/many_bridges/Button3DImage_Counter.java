/*
 * Shows a number as a row of digit glyphs on a plain background, optionally followed by a slash
 * and a maximum, in a numbered slot along the top edge of the screen. The ten digit textures and
 * the slash are rendered once per instance. init lays out one node per character, all at a shared
 * height. draw rebuilds that layout whenever count differs from the last one laid out, and draws
 * nothing while count is zero or negative.
 */
package asd.kids_games.many_bridges;

import android.graphics.Color;

import java.util.ArrayList;

public class Button3DImage_Counter extends Button3DImage {
    public int count;//здесь указывается количество
    private int loadedCount;
    public Integer maxCount;//здесь указывается максимальное количество
    public boolean rightSide=false;//возможность отображать справа налево
    public ArrayList<TexturesCash.Texture> digits=new ArrayList<>();//массив текстур цифр
    public ArrayList<float[]> digitsSizes=new ArrayList<>(10);//пропорции текстур цифр
    public ArrayList<Node> digitNodes=new ArrayList<>();//узлы для отрисовки
    public int index;

    public Button3DImage_Counter(MyRenderer myRenderer, TexturesCash.Texture texture, int index) {
        super(myRenderer, texture);
        this.index=index;
        if (digits.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                // Each one-element array goes to getTextureFromString and is kept at the glyph's
                // index, to be read later as that glyph's contentProporcii.
                float[] contentProporcii=new float[]{1};
                digits.add(TexturesCash.getTextureFromString((""+i), myRenderer.fontSize*2, Color.WHITE, contentProporcii, myRenderer.fontSize*2));
                digitsSizes.add(contentProporcii);
            }
            float[] contentProporcii=new float[]{1};
            // Index 10 holds the slash that init places between count and maxCount.
            digits.add(TexturesCash.getTextureFromString(("/"), myRenderer.fontSize*2, Color.WHITE, contentProporcii, myRenderer.fontSize*2));
            digitsSizes.add(contentProporcii);
        }

        // The content takes the whole button, and the decoration layer is dropped.
        contentSize[1]=1f;
        contentSize[0]=1f;
        fon0Node.texture = myRenderer.buttonFon0Texture;
        fon1Node = null;

    }

    @Override
    public void click() {

    }

    @Override
    public void draw() {
        if (count<=0) return;
        super.draw();
        if (loadedCount!=count)
            init();
        for (Node digitNode:digitNodes)
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), digitNode);
    }

    @Override
    public void init() {
        setPosition();
        super.init();
        this.loadedCount=count;

        ArrayList<Integer> list=new ArrayList<>();
        if (maxCount!=null && maxCount>0) {
            // Digits are prepended, so the list ends up as count, 10, maxCount; count 7 and
            // maxCount 12 give [7, 10, 1, 2], shown as 7/12.
            for (int i=maxCount;i>0;i/=10)
                list.add(0, i%10);
            list.add(0, 10);
        }
        for (int i=loadedCount;i>0;i/=10)
            list.add(0, i%10);

        digitNodes.clear();
        float contentSizeY=this.sizeY;
        // This first pass finds the smallest fitted height among the characters, so every glyph is
        // drawn at the same height.
        for (int i=0;i<list.size();i++) {
            int digitIndex=list.get(i);
            float[] resultSize = getContentNodeSize(sizeX / list.size()*contentSize[0], sizeY*contentSize[1], 1, digitsSizes.get(digitIndex)[0]);
            if (resultSize[1] < contentSizeY)
                contentSizeY = resultSize[1];
        }
        for (int i=0;i<list.size();i++) {
            int digitIndex=list.get(i);
            // Centre of cell i when the button is cut into list.size() equal cells; with four
            // cells, the first sits 1.5 cell widths left of x.
            float xx = x + sizeX / list.size() * (-list.size() / 2f + 0.5f + i);
            xx=2*xx-1;
            float[] resultSize = getContentNodeSize(sizeX / list.size()*contentSize[0], contentSizeY*contentSize[1], 1, digitsSizes.get(digitIndex)[0]);
            Node digitNode = new Node(myRenderer.plane, 0, digits.get(digitIndex), xx, -y * 2 + 1, 0,
                    resultSize[0] * 2, resultSize[1] * 2, 1, 0, 0, 0);
            digitNodes.add(digitNode);
        }
    }
    public void setPosition() {
        if (myRenderer.weightRatio > 1) {
            sizeX = 0.12f;
            sizeY = 0.2f;
        } else {
            sizeX = 0.15f;
            sizeY = 0.09f;
        }
        if (rightSide) {
            // The slot index counts from the left edge, or from the right when rightSide is set;
            // sizeX 0.12 and index 2 give x 0.30, or 0.70 when mirrored. The y value puts the
            // button's top edge at the top of the screen.
            x = 1-(sizeX/2+sizeX*index);
        } else {
            x = sizeX/2+sizeX*index;
        }
        y = 0.5f * sizeY;
    }
}

/*
 * Renders a text string as a row of per-character textures on top of the background inherited from
 * Button3DImage. init creates a texture for each character not seen before, caches it with its
 * width, and lays the letters out so their scaled widths fill the button. draw rebuilds when text
 * has changed since the last init, then queues the letter nodes after the parent's nodes.
 */
package asd.kids_games.many_bridges;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

public class Button3DImage_Text extends Button3DImage  {
    
    public Button3DImage_Text(MyRenderer myRenderer_in, TexturesCash.Texture contentTexture) {
        super(myRenderer_in, contentTexture);
        fon0Node.texture = myRenderer.buttonFon0Texture;
        fon1Node = null;
        contentSize[0] = contentSize[1] = 1;
    }

    public HashMap<Character, TexturesCash.Texture> letters = new HashMap<>();
    public HashMap<Character, float[]> lettersSizes = new HashMap<>();

    public ArrayList<Node> letterNodes = new ArrayList<>();

    public String text;

    /**
     * Text the letter nodes were built for; it is set only in init, so init must run before the
     * first draw.
     */
    private String loadedText;

    private void reload() {
        init();
    }

    public void click() {    }

    public void draw() {
        if (! loadedText.equals(text)) {
            reload();
        }
        if (loadedText.isEmpty()) {
            return;
        }
        super.draw();
        for (Node node : letterNodes) {
            myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), node);
        }
    }

    public void init() {
        super.init();
        loadedText = text; //запоминаем, для какого текста построены буквы
        char[] chars = text.toCharArray();
        float fullSize = 0;
        for (char c : chars) {
            Character ch = c;
            if (letters.get(ch) == null) {
                float[] proporcii = new float[] {1};
                letters.put(ch, TexturesCash.getTextureFromString(ch.toString(), myRenderer.fontSize, Color.WHITE, proporcii, myRenderer.fontSize));
                lettersSizes.put(ch, proporcii);
            }
            fullSize += lettersSizes.get(ch)[0];
        }
        // Scale that makes the letters fill sizeX on each side of the centre. Widths 0.5 and 1.5
        // with sizeX 0.4 give 0.2, so the letters centre at offsets -0.3 and +0.1 and end at +0.4.
        float proporcii = sizeX / fullSize;
    
        letterNodes.clear();
        Node nod;
        float nodeX = x * 2 - 1 - sizeX;
        for (char c : chars) {
            Character ch = c;
            nodeX += proporcii * lettersSizes.get(ch)[0];
            nod = new Node(myRenderer.plane, 0, letters.get(ch), nodeX, 1 - y * 2, 0, proporcii * 2, proporcii * 2, 1, 0, 0, 0);
            letterNodes.add(nod);
            nodeX += proporcii * lettersSizes.get(ch)[0];
        }
    }

}

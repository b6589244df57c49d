/*
 * Builds and runs the main menu screen drawn through the 3D UI layer. The screen has a pulsing
 * start button, settings and score widgets, a horizontally scrolling strip of level tiles, and a
 * slide-in panel with the downloaded rating table, a name field and an on-screen keyboard. Menu
 * takes the fragment's draw, init, move, select and click calls and passes them to nested widgets,
 * and each widget recomputes its x, y and size in init from the screen aspect and shared fields
 * such as positionProgtess and scroll. The level strip and the rating list each keep a float
 * scroll target, a speed that decays on every init, and a window of tiles in SparseArrays that are
 * created and released as they enter or leave view. Ratings arrive through createRates, Rates is
 * created on a later draw, and the name editor writes the login to Storage at a cursor index kept
 * by the keyboard.
 */
package asd.kids_games.many_bridges;

import android.graphics.Color;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the menu widgets; buttons in buttons3DImage get init, draw, hover and click
 * from the overridden methods below, while the level strip and the rating panel are called
 * explicitly.
 */
public class Menu extends MyFragment {
    public PaintButton paintButton;


    public final int maxLevel = Integer.MAX_VALUE;


    private LevelSelect levelSelect;
    /**
     * Rating panel, created in draw once a rating list has been set.
     */
    public Rates rates;
    private Interface3D interface3D;
    /**
     * Rating rows set through createRates; the code below treats the last row as the current
     * player, compares its score with getScoreAllLevels and shows the editable login in it.
     */
    private List<NetServices.GameRatesDawnloader.Player> levelRates;
    /**
     * Buttons handled by Menu's init, draw, select and click loops, including the level strip's
     * toggle button.
     */
    public ArrayList<Button3DImage> buttons3DImage = new ArrayList<>();
    /**
     * Counter widgets supplied by the main activity; draw and init skip them when null.
     */
    public ArrayList<Button3DImage_Counter> scoreFields;


    /**
     * Level chooser made of a toggle button and a horizontal strip that slides in and out
     * according to positionProgtess.
     */
    public class LevelSelect {
        public LevelSelectButton levelSelectButton;
        private MyScrollable myScrollable;
        /**
         * Set by levelWin; LevelSelect.draw runs init once and then clears it.
         */
        public boolean needInit = false;


        /**
         * Current slide amount from 0 to 1, read in init by the strip, its tiles and the toggle
         * button.
         */
        public float positionProgtess;
        public float positionProgtessNew;
        public float stepDist = 0.1f;

        public int position = 0;


        /**
         * Toggle button labelled with the level string; a tap flips position.
         */
        public class LevelSelectButton extends Button3DImage {
            public TexturesCash.Texture texture;

            public LevelSelectButton(MyRenderer myRenderer) {
                super(myRenderer, null);
            }

            /**
             * Flips position between 0 and 1; LevelSelect.draw animates the change over later
             * frames.
             */
            @Override
            public void click() {
                position = (position + 1) % 2;
            }
            @Override
            public void draw() {
                super.draw();
            }
            /**
             * Builds the label once at double font size, then places the button on top of the
             * strip.
             */
            @Override
            public void init() {
                if (texture == null) {
                    // Handed to TextureFromString, and its first value is then copied into
                    // contentProporcii.
                    float[] proporcii = new float[] {0};
                    texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.level), interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
                    contentProporcii = proporcii[0];
                    contentNode.texture = texture;
                }
                if (interface3D.myRenderer.weightRatio > 1f) {
                    sizeX = 0.2f;
                    sizeY = 0.14f;
                    x = 0.5f;
                    // Landscape with positionProgtess 1: the strip spans 0 to 0.17, so the button
                    // centre is 0.07 + 0.17 = 0.24 and it spans 0.17 to 0.31; at 0 it drops to 0
                    // to 0.14.
                    y = sizeY / 2f + positionProgtess * myScrollable.scrollableFon.sizeY;
                } else {
                    x = 0.5f;
                    // Portrait with positionProgtess 1: the strip spans 0.09 to 0.18 and the
                    // button sits directly above it, from 0.18 to 0.27.
                    y = 0.045f + 0.18f * positionProgtess;
                    sizeX = 0.4f;
                    sizeY = 0.09f;
                }
                super.init();
            }
        }

        /**
         * Horizontal level strip measured in levels: the tile whose id equals scroll is centred at
         * x 0.5.
         */
        public class MyScrollable {
            public ScrollableFon scrollableFon;
            /**
             * Tiles currently built, keyed by zero-based level id.
             */
            public SparseArray<AnyLevel> anyLevels = new SparseArray<>();
            public int scrollMax = 0;
            /**
             * Shown position; scrollNew is the target that drags, taps and friction move.
             */
            public float scroll = -1;
            public float scrollNew = 0;
            /**
             * Speed in levels per init call, pulled toward zero by scrollSpeedDecreaser.
             */
            public float scrollSpeed = 0;
            public float scrollSpeedMax = 5;
            public float scrollSpeedDecreaser = 0.03f;
            public TexturesCash.Texture zamok;
            /**
             * Last touch point; it stays non-null while a drag is active and deselectAll clears
             * it.
             */
            public float[] lastXY;
            public Long lastMoveTime;

            /**
             * Moves the target by v within [0, scrollMax] and stores round(scroll), the level
             * currently shown, as selectedLevel; for example, scroll 3.6 selects 4.
             */
            public void scroll(float v) {
                levelSelect.myScrollable.scrollNew = Math.min(Math.max(0, levelSelect.myScrollable.scrollNew + v), levelSelect.myScrollable.scrollMax);
                int pos = Math.round(scroll);
                if (MyApplication.getMainActivity().selectedLevel != pos) {
                    MyApplication.getMainActivity().selectedLevel = pos;
                }
            }

            /**
             * Strip background that Menu.move also uses as the drag hit area; it has neither
             * content nor a second layer.
             */
            public class ScrollableFon extends Button3DImage {
                public TexturesCash.Texture fon0Texture;

                public ScrollableFon(MyRenderer myRenderer) {
                    super(myRenderer, null);
                    fon0Node.color = new float[]{1,1,1,1};
                    fon1Node = null;
                    contentNode = null;
                }

                @Override
                public void init() {
                    if (fon0Texture == null) {
                        fon0Node.texture = fon0Texture = TexturesCash.getTextureMasked(R.drawable.frame2, R.drawable.frame2_mask);
                    }
                    if (interface3D.myRenderer.weightRatio > 1f) {
                        sizeX = 0.5f;
                        sizeY = 0.17f;
                        x = 0.5f;
                        // Landscape: spans 0 to 0.17 when positionProgtess is 1, and lies entirely
                        // below 0 when it is 0.
                        y = -sizeY / 2f + sizeY * positionProgtess;
                    } else {
                        sizeX = 0.8f;
                        sizeY = 0.09f;
                        x = 0.5f;
                        y = -0.045f + 0.18f * positionProgtess;
                    }
                    super.init();
                }



                /**
                 * A tap on the background does nothing; only tiles react to clicks.
                 */
                @Override
                public void click() {

                }
            }


            /**
             * scroll and scrollNew start at the current level, so the strip opens centred on it.
             */
            public MyScrollable(MyRenderer myRenderer) {
                scrollableFon = new ScrollableFon(myRenderer);
                scrollNew = scroll = Math.min(Integer.MAX_VALUE, MainActivity.getCurrentLevel());
            }

            /**
             * Per frame: advances scroll and lays out again when needed, then draws the background
             * and the tiles.
             */
            public void draw() {
                // Keeps updating while the target differs, the strip moves, or scroll is off a
                // whole level; the last test is the distance to the nearest integer, so scroll 3.3
                // gives |0.5 - 0.8| = 0.3 and scroll 3.0 gives 0.
                if (scroll != scrollNew || scrollSpeed != 0 || Math.abs(0.5f - (scroll + 0.5f) % 1) > 0.05f) {
                    // snap to the nearest level once the scroll has almost stopped
                    if (Math.abs(scrollSpeed) < 0.01 && Math.abs(0.5f - (scroll + 0.5f) % 1) < 0.05f) {
                        scrollNew = Math.round(scrollNew);
                        scroll = scrollNew;
                        scrollSpeed = 0;
                    }
                    // scrollNew is applied only inside [0, scrollMax]; init() then recomputes
                    // speed, the tile window and the tile layout from the new scroll.
                    if (scrollNew >= 0 && scrollNew <= scrollMax) {
                        scroll = scrollNew;
                        init();
                    }
                }
                scrollableFon.draw();
                for (int i = 0; i < anyLevels.size(); i++) {
                    anyLevels.valueAt(i).draw();
                }
            }

            public void init() {
                scrollableFon.init();
                // The highest open index is the current level; tiles with a higher id show the
                // lock.
                scrollMax = Math.min(Integer.MAX_VALUE, MainActivity.getCurrentLevel());
                // Friction runs only while no drag is active: a slow strip is pulled toward the
                // nearest level, and a fast one loses scrollSpeedDecreaser per call.
                if (levelSelect.myScrollable.lastXY == null) {
                    if (Math.abs(scrollSpeed) < scrollSpeedDecreaser) {
                        // Example: scroll 4.2 gives speed -0.2 * 0.03 = -0.006, back toward 4;
                        // scroll 4.7 gives 0.3 * 0.03 = 0.009, on toward 5.
                        if (Math.abs(scroll % 1) < 0.5f) {
                            scrollSpeed = -Math.abs(scroll % 1) * scrollSpeedDecreaser;
                        } else {
                            scrollSpeed = (1f - Math.abs(scroll % 1)) * scrollSpeedDecreaser;
                        }
                    } else if (scrollSpeed > 0) {
                        scrollSpeed -= scrollSpeedDecreaser;
                    } else {
                        scrollSpeed += scrollSpeedDecreaser;
                    }
                    // scroll() keeps the moved target within [0, scrollMax]; draw() applies it on
                    // the next frame.
                    scroll(scrollSpeed);
                }

                // Tiles within three levels of scroll are kept; with scroll 5 and scrollMax 10 the
                // window is 2..8, and iEnd can reach two locked levels past scrollMax.
                int iStart = (int) Math.max(0, scroll - 3);
                int iEnd = (int) Math.min(scrollMax + 2, scroll + 3);
                int key;
                // Walks backwards so that removing entries does not shift the indices still to
                // visit.
                for (int i = anyLevels.size() - 1; i >= 0; i--) {
                    if (anyLevels.keyAt(i) < iStart || anyLevels.keyAt(i) > iEnd) {
                        key = anyLevels.keyAt(i);
                        // locked levels share the lock texture, so it is not removed
                        if (key <= scrollMax) {
                            anyLevels.get(key).contentNode.texture.remove();
                        }
                        anyLevels.remove(key);
                    }
                }
                // Keys missing from the window get new tiles; existing tiles keep their cached
                // textures.
                for (int i = iStart; i <= iEnd; i++) {
                    if (anyLevels.get(i) == null) {
                        anyLevels.put(i, new AnyLevel(interface3D.myRenderer, i));
                    }
                }
                for (int i = 0; i < anyLevels.size(); i++) {
                    anyLevels.valueAt(i).init();
                }
            }

            /**
             * One tile in the strip, keyed by zero-based level id.
             */
            public class AnyLevel extends Button3DImage {
                public TexturesCash.Texture texture;
                public int id;

                public AnyLevel(MyRenderer myRenderer, int id) {
                    super(myRenderer, null);
                    this.id = id;
                    fon0Node.texture = TexturesCash.getTexture(R.drawable.levels_separator);
                    fon1Node = null;
                    // fon0NotSelectedColor and fon0Node.color share one array, so the alpha
                    // written in init reaches both.
                    fon0NotSelectedColor = fon0Node.color = new float[]{1,1,1,1};
                }

                /**
                 * Tapping a tile makes its level the scroll target.
                 */
                @Override
                public void click() {
                    scrollNew = id;
                }

                @Override
                public void init() {
                    // The label texture is built once and kept until levelWin sets it to null.
                    if (texture == null) {
                        float[] proporcii = new float[] {1};
                        // Levels past scrollMax show the lock texture, created once at 15% of the
                        // shorter screen side and shared by every locked tile.
                        if (id > scrollMax) {
                            if (id <= Integer.MAX_VALUE) {
                                if (zamok == null) {
                                    zamok = TexturesCash.getTexture(R.drawable.zamok, (int)(Math.min(interface3D.myRenderer.getWidth(), interface3D.myRenderer.getHeight()) * 0.15f));
                                }
                                texture = zamok;
                            }
                        } else {
                            // Labels count from one, so id 0 shows 1.
                            texture = MyApplication.getMainActivity().texturesCash.new TextureFromString("" + (this.id + 1), interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                        }
                        contentProporcii = proporcii[0];
                        contentNode.texture = texture;
                    }




                    // Fades with distance from the centre: a tile at scroll has alpha 1, and one
                    // two levels away has 1 - 2/2.2, about 0.09.
                    fon0NotSelectedColor[3] = contentNode.color[3] = 1 - Math.abs(id - scroll) / 2.2f;
                    // Per-level counts are read from Storage under keys built from the zero-based
                    // id.
                    int bonusesCount = Storage.getInt("bonusesCount_" + id, MyApplication.getContext());
                    int bonusesUsedCount = Storage.getInt("level_" + id, MyApplication.getContext());
                    // The current level and the locked levels keep a white label.
                    if (id >= scrollMax) {
                        contentNode.color[0] = 1;
                        contentNode.color[1] = 1;
                        contentNode.color[2] = 1;
                    } else if (bonusesCount != 0) {
                        // grade runs from red to green: 0.5 gives red 1 and green 0, while 0.8
                        // gives red 0.1 and green 0.9; with bonusesCount 0 the colour is left
                        // unchanged.
                        float grade = bonusesUsedCount * 1f / (float) bonusesCount;
                        contentNode.color[0] = 1 - (grade - 0.5f) * 3f;
                        contentNode.color[1] = (grade - 0.5f) * 3f;
                        contentNode.color[2] = 0;
                    }

                    if (interface3D.myRenderer.weightRatio > 1f) {
                        sizeX = scrollableFon.sizeX / 5f;
                        sizeY = scrollableFon.sizeY;
                        // Landscape tiles are a fifth of the strip width, 0.1, so a tile two
                        // levels right of scroll sits at 0.5 + 2 * 0.1 = 0.7.
                        x = 0.5f + (id - scroll) * sizeX;
                        y = -sizeY / 2f + sizeY * positionProgtess;
                    } else {
                        sizeX = 0.15f;
                        sizeY = 0.09f;
                        x = 0.5f + (id - scroll) * sizeX;
                        y = -0.045f + 0.18f * positionProgtess;
                    }
                    super.init();
                }

            }

        }

        public LevelSelect(MyRenderer myRenderer) {
            levelSelectButton = new LevelSelectButton(myRenderer);
            // The toggle joins Menu's shared list, so Menu's loops init, draw, highlight and click
            // it.
            buttons3DImage.add(levelSelectButton);

            myScrollable = new MyScrollable(myRenderer);
        }


        /**
         * Per frame: applies a pending init, advances the slide animation, then draws the strip.
         */
        public void draw() {
            if (needInit) {
                init();
                needInit = false;
            }
            // positionProgtessNew moves 0.1 per frame toward position and snaps once it is within
            // one step, so going from 0 to 1 takes about ten frames.
            if (Math.abs(positionProgtessNew - position) < stepDist) {
                positionProgtessNew = position;
            } else {
                if (position > positionProgtessNew) {
                    positionProgtessNew = positionProgtessNew + stepDist;
                } else {
                    positionProgtessNew = positionProgtessNew - stepDist;
                }
            }
            // Layout is recomputed only on frames where the slide value changed.
            if (positionProgtess != positionProgtessNew) {
                positionProgtess = positionProgtessNew;
                init();
            }
            myScrollable.draw();
        }

        /**
         * The strip goes first, because the toggle button's landscape y reads scrollableFon.sizeY.
         */
        public void init() {
            myScrollable.init();
            levelSelectButton.init();
        }
    }

    /**
     * Slide-in rating panel: backdrop, frame, toggle label, name label and field, the scrolling
     * rating rows and the keyboard.
     */
    public class Rates {
        public KeyBoard keyBoard;
        public HideButton hideButton;
        public NameText nameText;
        public RamkaImage ramkaImage;
        public FonImage fonImage;
        public MyRatesScrollable myRatesScrollable;
        public InputNameText inputNameText;

        /**
         * Starts at 2 while the target is 1, so the first draw sees a change and runs init.
         */
        public float positionProgtess = 2;
        public float positionProgtessNew = 1;
        public float stepDist = 0.1f;

        /**
         * Target slide state that HideButton toggles; fonImage y is 0.75 at 0 and 1.175 at 1.
         */
        public int position = 1;

        /**
         * The widgets are created here but get their layout only in init, which reads fonImage and
         * the renderer.
         */
        public Rates() {
            fonImage = new FonImage();
            ramkaImage = new RamkaImage();
            hideButton = new HideButton();
            nameText = new NameText();
            myRatesScrollable = new MyRatesScrollable();
            inputNameText = new InputNameText();
            keyBoard = new KeyBoard();
        }

        public void draw() {
            if (myRatesScrollable != null) {
                // Compares list references: a new list passed to createRates replaces the
                // scrollable with one built from that list.
                if (levelRates != myRatesScrollable.loadedLevelRates) {
                    myRatesScrollable = null;
                }
            }
            if (myRatesScrollable == null) {
                myRatesScrollable = new MyRatesScrollable();
                myRatesScrollable.init();
            }
            if (Math.abs(positionProgtessNew - position) < stepDist) {
                positionProgtessNew = position;
            } else {
                if (position > positionProgtessNew) {
                    positionProgtessNew = positionProgtessNew + stepDist;
                } else {
                    positionProgtessNew = positionProgtessNew - stepDist;
                }
            }
            if (positionProgtess != positionProgtessNew) {
                positionProgtess = positionProgtessNew;
                init();
            }
            fonImage.draw();
            if (ramkaImage != null) {
                ramkaImage.draw();
            }
            hideButton.draw();
            nameText.draw();
            myRatesScrollable.draw();
            inputNameText.draw();
            keyBoard.draw();
        }

        /**
         * fonImage goes first and ramkaImage comes before the rows, because the panel widgets copy
         * their position and size from them.
         */
        public void init() {
            fonImage.init();
            if (ramkaImage != null) {
                ramkaImage.init();
            }
            hideButton.init();
            nameText.init();
            myRatesScrollable.init();
            inputNameText.init();
            keyBoard.init();
        }

        /**
         * On-screen keyboard that edits the stored login; it draws only while show is set, but
         * init always lays it out.
         */
        public class KeyBoard {
            public boolean show = false;
            /**
             * Starts in shift, so the first typed character is upper case.
             */
            public boolean shift = true;
            public ArrayList<ArrayList<Button3DImage>> buttons;
            /**
             * Index of the character the cursor follows, where -1 means before the first
             * character; it is clamped to [-1, length - 1] before each use.
             */
            public int editPosition;
            /**
             * The special keys are recognised by reference with ==, so the Letters for them are
             * built from these fields.
             */
            public String enter = "Ok";
            public String back = "back";
            public String up = "up";
            {
                // Five rows with index 0 at the top: symbols and Ok, then shift, z to m and back,
                // then a to l, then q to p, then digits.
                buttons = new ArrayList<>();
                ArrayList<Button3DImage> row;
                row = new ArrayList<>();
                row.add(new Letter("!", 0, 0));
                row.add(new Letter("@", 0, 1));
                row.add(new Letter("^", 0, 2));
                row.add(new Letter(".", 0, 3));
                row.add(new Letter("_", 0, 4));
                row.add(new Letter(",", 0, 5));
                row.add(new Letter(enter, 0, 6));
                buttons.add(row);

                row = new ArrayList<>();
                row.add(new Letter(up, 1, 0));
                row.add(new Letter("z", 1, 1));
                row.add(new Letter("x", 1, 2));
                row.add(new Letter("c", 1, 3));
                row.add(new Letter("v", 1, 4));
                row.add(new Letter("b", 1, 5));
                row.add(new Letter("n", 1, 6));
                row.add(new Letter("m", 1, 7));
                row.add(new Letter(back, 1, 8));
                buttons.add(row);

                row = new ArrayList<>();
                row.add(new Letter("a", 2, 0));
                row.add(new Letter("s", 2, 1));
                row.add(new Letter("d", 2, 2));
                row.add(new Letter("f", 2, 3));
                row.add(new Letter("g", 2, 4));
                row.add(new Letter("h", 2, 5));
                row.add(new Letter("j", 2, 6));
                row.add(new Letter("k", 2, 7));
                row.add(new Letter("l", 2, 8));
                buttons.add(row);

                row = new ArrayList<>();
                row.add(new Letter("q", 3, 0));
                row.add(new Letter("w", 3, 1));
                row.add(new Letter("e", 3, 2));
                row.add(new Letter("r", 3, 3));
                row.add(new Letter("t", 3, 4));
                row.add(new Letter("y", 3, 5));
                row.add(new Letter("u", 3, 6));
                row.add(new Letter("i", 3, 7));
                row.add(new Letter("o", 3, 8));
                row.add(new Letter("p", 3, 9));
                buttons.add(row);

                row = new ArrayList<>();
                row.add(new Letter("1", 4, 0));
                row.add(new Letter("2", 4, 1));
                row.add(new Letter("3", 4, 2));
                row.add(new Letter("4", 4, 3));
                row.add(new Letter("5", 4, 4));
                row.add(new Letter("6", 4, 5));
                row.add(new Letter("7", 4, 6));
                row.add(new Letter("8", 4, 7));
                row.add(new Letter("9", 4, 8));
                row.add(new Letter("0", 4, 9));
                buttons.add(row);
            }

            /**
             * A hidden keyboard draws nothing; Menu.click also checks show before passing taps to
             * keys.
             */
            public void draw() {
                if (!show) return;
                for (ArrayList<Button3DImage> row : buttons) {
                    for (Button3DImage letter : row) {
                        letter.draw();
                    }
                }
            }

            /**
             * Keys are laid out even while hidden, so they are in place as soon as show turns on.
             */
            public void init() {
                for (ArrayList<Button3DImage> row : buttons) {
                    for (Button3DImage letter : row) {
                        letter.init();
                    }
                }
            }

            /**
             * One key: it holds a lower-case and an upper-case texture and swaps them on shift;
             * click edits the login through Storage.
             */
            public class Letter extends Button3DImage {
                public String character;
                public int line;
                public int position;
                public TexturesCash.Texture texture;
                public TexturesCash.Texture textureShift;

                public Letter(String character, int line, int position) {
                    super(Menu.this.interface3D.myRenderer, null);
                    this.line = line;
                    this.position = position;
                    this.character = character;
                    fon0Node.texture = TexturesCash.getTexture(R.drawable.frame1);
                    fon1Node = null;
                    fon0Node.color = new float[]{1,1,1,1};
                    contentSize[0] = 0.9f;
                }

                @Override
                public void init() {
                    if (texture == null) {
                        float[] proporcii = new float[]{1};
                        // back and up use one icon texture for both shift states; other keys
                        // render their character and its toUpperCase form.
                        if (character == back) {
                            texture = textureShift = TexturesCash.getTexture(R.drawable.back);
                        } else if (character == up) {
                            texture = textureShift = TexturesCash.getTexture(R.drawable.up);
                        } else {
                            textureShift = MyApplication.getMainActivity().texturesCash.new TextureFromString(character.toUpperCase(), interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                            texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(character, interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                            // both cases use the wider proportion so the key does not change size on shift
                            ((TexturesCash.TextureFromString) textureShift).bitmapProporcii = ((TexturesCash.TextureFromString) texture).bitmapProporcii = Math.max(((TexturesCash.TextureFromString) textureShift).bitmapProporcii, ((TexturesCash.TextureFromString) texture).bitmapProporcii);
                        }
                        contentProporcii = proporcii[0];
                        contentNode.texture = texture;
                        // Zeroing blue tints the white key text yellow.
                        contentNode.color[2] = 0;
                    }
                    // Each row splits the full width evenly: the ten-key rows give 0.1 per key, so
                    // key 4 is centred at 0.05 + 0.4 = 0.45, and row line sits at y 1 - 0.035 -
                    // 0.07 * line.
                    sizeX = 1f / (float) buttons.get(line).size();
                    sizeY = 0.07f;
                    x = sizeX / 2f + sizeX * position;
                    y = 1 - sizeY / 2f - sizeY * line;
                    super.init();
                }

                /**
                 * Clamps the cursor into the current login, then applies the key; every branch
                 * that does not return ends by asking the name field to refresh.
                 */
                @Override
                public void click() {
                    String oldText = MainActivity.getLogin();
                    editPosition = Math.max(-1, editPosition);
                    editPosition = Math.min(oldText.length() - 1, editPosition);

                    // Ok hides the keyboard; the name field then redraws without the cursor mark.
                    if (character == enter) {
                        show = false;
                        inputNameText.needInit = true;
                    } else if (character == back) {
                        // Deletes the character at the cursor: login abc with editPosition 1
                        // becomes ac and the cursor moves to 0; at -1 nothing is deleted.
                        int lastEditPosition = editPosition;
                        if (lastEditPosition > -1) {
                            String newText = oldText.substring(0, editPosition) + oldText.substring(editPosition + 1, oldText.length());
                            Storage.setString("login", MyApplication.getContext(), newText);
                            editPosition = lastEditPosition - 1;
                        }
                    } else if (character == up) {
                        // The up key only toggles shift.
                        shift = !shift;
                    } else {
                        // Typing is refused once the login is longer than 15 characters, so it
                        // grows to at most 16.
                        if (oldText.length() > 15) {
                            return;
                        }
                        // Inserts after the cursor: abc with editPosition 1 and key x becomes
                        // abxc, and the cursor moves to 2.
                        String newText = oldText.substring(0, editPosition + 1) + (shift ? character.toUpperCase() : character) + oldText.substring(editPosition + 1, oldText.length());
                        Storage.setString("login", MyApplication.getContext(), newText);
                        keyBoard.editPosition++;
                        // Shift lasts for one character.
                        shift = false;
                    }
                    inputNameText.needInit = true;
                }

                /**
                 * The texture is chosen every frame, so a shift toggle shows without a re-init.
                 */
                @Override
                public void draw() {
                    if (shift) {
                        contentNode.texture = textureShift;
                    } else {
                        contentNode.texture = texture;
                    }
                    super.draw();
                }
            }
        }

        /**
         * Vertically scrolling rating table measured in rows, with three tiles per row (rank,
         * name, score) in SparseArrays keyed by row index.
         */
        public class MyRatesScrollable {
            /**
             * Snapshot of levelRates taken at construction; Rates.draw compares it with levelRates
             * to detect a new list.
             */
            public List<NetServices.GameRatesDawnloader.Player> loadedLevelRates;
            public int scrollMax = 10;
            public float scroll = -1;
            public float scrollNew = 0;
            public float scrollSpeed = 0;
            public float scrollSpeedMax = 5;
            /**
             * Smaller decay than the level strip's 0.03, so the list coasts longer.
             */
            public float scrollSpeedDecreaser = 0.006f;
            /**
             * Row height as a fraction of the screen, set in init from the orientation.
             */
            public float lineSizeY;
            public float[] lastXY;
            public Long lastMoveTime;
            public SparseArray<EachPlayerPosition> playerPositions = new SparseArray<>();
            public SparseArray<EachPlayerNames> playerNames = new SparseArray<>();
            public SparseArray<EachPlayerScore> playerScores = new SparseArray<>();

            /**
             * Keeps the row target within [0, scrollMax]; unlike the level strip, it does not
             * touch selectedLevel.
             */
            public void scroll(float v) {
                scrollNew = Math.min(Math.max(0, scrollNew + v), scrollMax);
            }

            public MyRatesScrollable() {
                loadedLevelRates = levelRates;
            }

            /**
             * Applies scrollNew and lays out the rows again while the list moves or is off a whole
             * row, as the level strip does but without its snap step.
             */
            public void draw() {
                if (scroll != scrollNew || scrollSpeed != 0 || Math.abs(0.5f - (scroll + 0.5f) % 1) > 0.05f) {
                    if (scrollNew >= 0 && scrollNew <= scrollMax) {
                        scroll = scrollNew;
                        init();
                    }
                }
                for (int i = 0; i < playerNames.size(); i++) {
                    playerNames.valueAt(i).draw();
                }
                for (int i = 0; i < playerPositions.size(); i++) {
                    playerPositions.valueAt(i).draw();
                }
                for (int i = 0; i < playerScores.size(); i++) {
                    playerScores.valueAt(i).draw();
                }
            }

            /**
             * Does nothing until a list has been loaded.
             */
            public void init() {
                if (loadedLevelRates == null) return;
                if (interface3D.myRenderer.weightRatio > 1f) {
                    lineSizeY = 0.1f;
                } else {
                    lineSizeY = 0.05f;
                }
                // Visible rows are the frame height over the row height, truncated; in landscape
                // 0.35 / 0.1 gives 3.
                int numberOfRows = (int) (ramkaImage.sizeY / lineSizeY);
                // scrollMax lets the last entry reach the bottom of the frame: 20 entries with 3
                // rows give 17.
                scrollMax = levelRates.size() - numberOfRows;
                // Same friction and pull toward a whole row as the level strip, at 0.006 per call.
                if (lastXY == null) {
                    if (Math.abs(scrollSpeed) < scrollSpeedDecreaser) {
                        if (Math.abs(scroll % 1) < 0.5f) {
                            scrollSpeed = -Math.abs(scroll % 1) * scrollSpeedDecreaser;
                        } else {
                            scrollSpeed = (1f - Math.abs(scroll % 1)) * scrollSpeedDecreaser;
                        }
                    } else if (scrollSpeed > 0) {
                        scrollSpeed -= scrollSpeedDecreaser;
                    } else {
                        scrollSpeed += scrollSpeedDecreaser;
                    }
                    scroll(scrollSpeed);
                }

                // First row index rounds up unless scroll is within 0.05 of the next integer:
                // scroll 2.3 gives 3 and 2.04 gives 2, so a row partly scrolled out is dropped.
                int iStart = (int) (Math.max(0, scroll) + 0.95f);
                // Last row index, capped at 20: scroll 2.3 with 3 rows gives (int) 4.3 = 4, so
                // rows 3 and 4 show.
                int iEnd = Math.min(20, (int)(scroll + numberOfRows - 1));
                // Rows leaving the window release their content texture before removal; each of
                // the three arrays is pruned on its own.
                for (int i = playerNames.size() - 1; i >= 0; i--) {
                    if (playerNames.keyAt(i) < iStart || playerNames.keyAt(i) > iEnd) {
                        if (playerNames.get(playerNames.keyAt(i)).contentNode.texture != null) {
                            playerNames.get(playerNames.keyAt(i)).contentNode.texture.remove();
                        }
                        playerNames.remove(playerNames.keyAt(i));
                    }
                }
                for (int i = playerPositions.size() - 1; i >= 0; i--) {
                    if (playerPositions.keyAt(i) < iStart || playerPositions.keyAt(i) > iEnd) {
                        if (playerPositions.get(playerPositions.keyAt(i)).contentNode.texture != null) {
                            playerPositions.get(playerPositions.keyAt(i)).contentNode.texture.remove();
                        }
                        playerPositions.remove(playerPositions.keyAt(i));
                    }
                }
                for (int i = playerScores.size() - 1; i >= 0; i--) {
                    if (playerScores.keyAt(i) < iStart || playerScores.keyAt(i) > iEnd) {
                        if (playerScores.get(playerScores.keyAt(i)).contentNode.texture != null) {
                            playerScores.get(playerScores.keyAt(i)).contentNode.texture.remove();
                        }
                        playerScores.remove(playerScores.keyAt(i));
                    }
                }
                // Tiles are created only for indices that exist in the loaded list.
                for (int i = iStart; i <= iEnd; i++) {
                    if (i >= 0 && i < loadedLevelRates.size()) {
                        if (playerPositions.get(i) == null) {
                            EachPlayerPosition anyLevel = new EachPlayerPosition(interface3D.myRenderer, i);
                            playerPositions.put(i, anyLevel);
                        }
                        if (playerNames.get(i) == null) {
                            EachPlayerNames anyLevel = new EachPlayerNames(interface3D.myRenderer, i);
                            playerNames.put(i, anyLevel);
                        }
                        if (playerScores.get(i) == null) {
                            EachPlayerScore anyLevel = new EachPlayerScore(interface3D.myRenderer, i);
                            playerScores.put(i, anyLevel);
                        }
                    }
                }
                // Every kept tile is laid out again, because each row's y depends on scroll.
                for (int i = 0; i < playerNames.size(); i++) {
                    playerNames.valueAt(i).init();
                }
                for (int i = 0; i < playerPositions.size(); i++) {
                    playerPositions.valueAt(i).init();
                }
                for (int i = 0; i < playerScores.size(); i++) {
                    playerScores.valueAt(i).init();
                }
            }

            /**
             * Releases the content textures of all tiles currently held.
             */
            public void remove() {
                for (int i = playerNames.size() - 1; i >= 0; i--) {
                    playerNames.valueAt(i).contentNode.texture.remove();
                }
                for (int i = playerScores.size() - 1; i >= 0; i--) {
                    playerScores.valueAt(i).contentNode.texture.remove();
                }
                for (int i = playerPositions.size() - 1; i >= 0; i--) {
                    playerPositions.valueAt(i).contentNode.texture.remove();
                }
            }

            /**
             * Rank column: medal images for ranks 1 to 3, otherwise the rank number as text.
             */
            public class EachPlayerPosition extends Button3DImage {
                public TexturesCash.Texture texture;
                public int id;

                public EachPlayerPosition(MyRenderer myRenderer, int id) {
                    super(myRenderer, null);
                    this.id = id;
                    fon0Node = null;
                    fon1Node = null;
                    fon0NotSelectedColor = contentNode.color = new float[]{1,1,1,1};
                }

                @Override
                public void init() {
                    if (texture == null) {
                        float[] proporcii = new float[] {1};
                        // Medal images fill the whole cell.
                        if (loadedLevelRates.get(id).positionInRating == 1) {
                            texture = TexturesCash.getTexture(R.drawable.gold);
                            contentSize[0] = contentSize[1] = 1f;
                        } else if (loadedLevelRates.get(id).positionInRating == 2) {
                            texture = TexturesCash.getTexture(R.drawable.silver);
                            contentSize[0] = contentSize[1] = 1f;
                        } else if (loadedLevelRates.get(id).positionInRating == 3) {
                            texture = TexturesCash.getTexture(R.drawable.bronze);
                            contentSize[0] = contentSize[1] = 1f;
                        } else {
                            texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(levelRates.get(id).positionInRating + "", interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                        }
                        contentProporcii = proporcii[0];
                        contentNode.texture = texture;
                        // The last row, which is the current player, is tinted yellow by zeroing
                        // blue.
                        if (id == loadedLevelRates.size() - 1) {
                            contentNode.color[2] = 0;
                        }
                    }
                    // Columns across the frame: rank at -0.4 frame widths, name centred, score at
                    // +0.4.
                    sizeX = ramkaImage.sizeX * 0.1f;
                    sizeY = lineSizeY;
                    x = ramkaImage.x - ramkaImage.sizeX * 0.4f;
                    // Row y starts half a row above the frame's bottom edge and rises one row per
                    // index past scroll; with scroll 2.3 and rows of 0.1, row 3 sits 0.05 + 0.07 =
                    // 0.12 above that edge.
                    y = ramkaImage.y - ramkaImage.sizeY / 2f + lineSizeY / 2f + lineSizeY * (id - scroll);
                    super.init();
                }

                @Override
                public void click() {

                }
            }

            /**
             * Name column; its last row follows the login while it is being edited.
             */
            public class EachPlayerNames extends Button3DImage {
                public TexturesCash.Texture texture;
                public int id;
                /**
                 * Text the current texture was built from, used to skip needless rebuilds.
                 */
                public String loadedText;

                public EachPlayerNames(MyRenderer myRenderer, int id) {
                    super(myRenderer, null);
                    this.id = id;
                    fon0Node = null;
                    fon1Node = null;
                    fon0NotSelectedColor = contentNode.color = new float[]{1,1,1,1};
                }

                /**
                 * For the last row, compares the live login (or the enterName prompt when the
                 * login is shorter than 2 characters) with loadedText, and rebuilds the texture
                 * and layout only when they differ.
                 */
                @Override
                public void draw() {
                    // the last row is the current player, shown with the login being edited
                    if (id == levelRates.size() - 1) {
                        String text = MainActivity.getLogin();
                        if (text.length() < 2) {
                            text = MyApplication.getContext().getString(R.string.enterName);
                        }
                        if (loadedText == null || !loadedText.equals(text)) {
                            if (texture != null) {
                                texture.remove();
                            }
                            float[] proporcii = new float[]{0};
                            loadedText = text;
                            texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(loadedText, interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                            contentProporcii = proporcii[0];
                            contentNode.texture = texture;
                            init();
                        }
                    }
                    super.draw();
                }

                /**
                 * Other rows take the downloaded name and fall back to the prompt when it is
                 * shorter than 2 characters.
                 */
                @Override
                public void init() {
                    if (texture == null) {
                        float[] proporcii = new float[]{0};
                        loadedText = loadedLevelRates.get(id).name;
                        if (loadedText.length() < 2) {
                            loadedText = MyApplication.getContext().getString(R.string.enterName);
                        }
                        texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(loadedText, interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                        contentProporcii = proporcii[0];
                        contentNode.texture = texture;
                        if (id == loadedLevelRates.size() - 1) {
                            contentNode.color[2] = 0;
                        }
                    }
                    // Name cells span 60% of the frame width.
                    sizeX = ramkaImage.sizeX * 0.6f;
                    sizeY = lineSizeY;
                    x = ramkaImage.x;
                    y = ramkaImage.y - ramkaImage.sizeY / 2f + lineSizeY / 2f + lineSizeY * (id - scroll);
                    super.init();
                }

                @Override
                public void click() {

                }
            }

            /**
             * Score column showing each row's levelScore as text.
             */
            public class EachPlayerScore extends Button3DImage {
                public TexturesCash.Texture texture;
                public int id;

                public EachPlayerScore(MyRenderer myRenderer, int id) {
                    super(myRenderer, null);
                    this.id = id;
                    fon0Node = null;
                    fon1Node = null;
                    contentNode.color = new float[]{1,1,1,1};
                }

                @Override
                public void init() {
                    if (texture == null) {
                        float[] proporcii = new float[] {0};
                        texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(levelRates.get(id).levelScore + "", interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                        contentProporcii = proporcii[0];
                        contentNode.texture = texture;
                        if (id == loadedLevelRates.size() - 1) {
                            contentNode.color[2] = 0;
                        }
                    }
                    sizeX = ramkaImage.sizeX * 0.15f;
                    sizeY = lineSizeY;
                    x = ramkaImage.x + ramkaImage.sizeX * 0.4f;
                    y = ramkaImage.y - ramkaImage.sizeY / 2f + lineSizeY / 2f + lineSizeY * (id - scroll);
                    super.init();
                }

                @Override
                public void click() {

                }
            }
        }

        /**
         * Editable login field: it shows the login with a | cursor while the keyboard is open and
         * rebuilds its texture only when that text changes.
         */
        public class InputNameText extends Button3DImage {
            public TexturesCash.Texture texture;
            /**
             * Set by the keys, HideButton and Menu.hide; draw runs init once for it and then
             * clears it.
             */
            public boolean needInit = false;
            public String loadedText;

            public InputNameText() {
                super(interface3D.myRenderer, null);
                fon0Node.texture = TexturesCash.getTexture(R.drawable.frame1);
                fon1Node = null;
            }

            @Override
            public void init() {
                String name = MainActivity.getLogin();
                // While editing, the cursor index is clamped and a | is inserted after it: abc
                // with editPosition 0 shows a|bc, and with -1 shows |abc.
                if (keyBoard.show) {
                    keyBoard.editPosition = Math.max(-1, keyBoard.editPosition);
                    keyBoard.editPosition = Math.min(name.length() - 1, keyBoard.editPosition);
                    name = name.substring(0, keyBoard.editPosition + 1) + "|" + name.substring(keyBoard.editPosition + 1, name.length());
                } else {
                    // When not editing, an empty login shows the enterName prompt.
                    if (name.length() < 1) {
                        name = MyApplication.getContext().getString(R.string.enterName);
                    }
                }
                // The texture is rebuilt only on a change, and the old one is released first.
                if (!name.equals(loadedText)) {
                    float[] proporcii = new float[]{1};
                    if (texture != null) {
                        texture.remove();
                    }
                    texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(name, interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                    contentProporcii = proporcii[0];
                    contentNode.texture = texture;
                    loadedText = name;
                }

                // Sits right of centre in the lower part of the panel, beside NameText.
                sizeX = fonImage.sizeX * 0.4f;
                sizeY = fonImage.sizeY * 0.1f;
                x = fonImage.x + fonImage.sizeX * 0.2f;
                y = fonImage.y - fonImage.sizeY * 0.3f;
                super.init();
            }

            /**
             * Adds its nodes straight to the current program's uiNodes at the next free index
             * instead of calling super.draw().
             */
            @Override
            public void draw() {
                if (needInit) {
                    init();
                    needInit = false;
                }
                // Nothing is added while the renderer plane has no drawable meshes.
                if (MyApplication.getMainActivity().getGlesView().myRenderer.plane.drawebleMeshs.isEmpty()) {
                    return;
                }
                if (fon0Node != null) {
                    MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.uiNodes.put(MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.uiNodes.size(), fon0Node);
                }
                if (fon1Node != null) {
                    MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.uiNodes.put(MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.uiNodes.size(), fon1Node);
                }
                if (contentNode != null) {
                    MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.uiNodes.put(MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.uiNodes.size(), contentNode);
                }

            }

            /**
             * Opens the keyboard through runOnUiThread.
             */
            @Override
            public void click() {
                MyApplication.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyBoard.show = true;
                    }
                });
            }

            /**
             * Called from Menu.move when the pointer is over the field: it opens the keyboard and
             * places the cursor where the text was touched.
             */
            public void touch(float x) {
                // Ignored while the rating list is being dragged.
                if (myRatesScrollable.lastXY != null) return;
                keyBoard.show = true;
                // textW is textH over the screen width; grade is the touch offset from the field
                // centre in units of textW, shifted so that the centre maps to 0.5.
                float textH = contentSizeY * interface3D.myRenderer.getHeight() * contentProporcii;
                float textW = textH / (float)interface3D.myRenderer.getWidth();

                // place the cursor proportionally to where the text was touched
                float grade = (x - this.x)/ textW + 0.5f;

                // grade times the login length: touching the centre of a 6-character login gives
                // 0.5 * 6 = 3, and the result is then clamped to [-1, length - 1].
                keyBoard.editPosition = (int)(grade * MainActivity.getLogin().length());
                keyBoard.editPosition = Math.max(-1, keyBoard.editPosition);
                keyBoard.editPosition = Math.min(MainActivity.getLogin().length() - 1, keyBoard.editPosition);
                needInit = true;
            }
        }

        /**
         * Fixed prompt label to the left of the name field, built once and tinted yellow.
         */
        public class NameText extends Button3DImage {
            public TexturesCash.Texture texture;

            public NameText() {
                super(interface3D.myRenderer, null);
                fon0Node = null;
                fon1Node = null;
                contentSize[1] = 0.9f;
            }

            @Override
            public void init() {
                if (texture == null) {
                    float[] proporcii = new float[] {0};
                    texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.enterName), interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                    contentProporcii = proporcii[0];
                    contentNode.texture = texture;
                    contentNode.color[2] = 0;
                }
                sizeX = fonImage.sizeX * 0.3f;
                sizeY = fonImage.sizeY * 0.12f;
                x = fonImage.x - fonImage.sizeX * 0.2f;
                y = fonImage.y - fonImage.sizeY * 0.3f;
                super.init();
            }

            @Override
            public void click() {

            }
        }

        /**
         * Panel label that toggles the slide position; Menu sends hover and click to it apart from
         * buttons3DImage.
         */
        public class HideButton extends Button3DImage {
            public TexturesCash.Texture texture;
            public HideButton() {
                super(interface3D.myRenderer, null);
                contentSize[1] = 0.9f;
            }

            @Override
            public void init() {
                if (texture == null) {
                    float[] proporcii = new float[] {0};
                    texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.gameRates), interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                    contentProporcii = proporcii[0];
                    contentNode.texture = texture;
                }
                // Centred near the bottom of the backdrop, 0.43 of its height below its centre.
                sizeX = fonImage.sizeX * 0.6f;
                sizeY = fonImage.sizeY * 0.12f;
                x = fonImage.x;
                y = fonImage.y - fonImage.sizeY * 0.43f;
                super.init();
            }

            /**
             * Flips position between 0 and 1, closes the keyboard and refreshes the name field.
             */
            @Override
            public void click() {
                position = (position + 1) % 2;
                keyBoard.show = false;
                inputNameText.needInit = true;
            }
        }

        /**
         * Frame inside the backdrop that holds the rating rows and serves as the drag area for the
         * list.
         */
        public class RamkaImage extends Button3DImage {
            public RamkaImage() {
                super(interface3D.myRenderer, null);
                fon0NotSelectedColor = fon0Node.color = new float[]{1,1,1,1};
                fon0Node.texture = null;
                fon1Node = null;
                contentNode = null;
            }

            @Override
            public void init() {
                if (fon0Node.texture == null) {
                    // Texture size is capped at the shorter screen side.
                    int maxSize = (int) (1f * Math.min(interface3D.myRenderer.getWidth(), interface3D.myRenderer.getHeight()));
                    ((TexturesCash.TextureFromRes) (fon0Node.texture = TexturesCash.getTexture(R.drawable.frame1))).maxSize = maxSize;
                }

                // 95% of the backdrop width and 70% of its height, raised by a tenth of the
                // backdrop height.
                x = fonImage.x;
                y = fonImage.y + fonImage.sizeY * 0.1f;
                sizeX = fonImage.sizeX * 0.95f;
                sizeY = fonImage.sizeY * 0.7f;

                super.init();
            }

            @Override
            public void click() {

            }
        }

        /**
         * Panel backdrop; the labels, the name field and the frame are placed relative to it.
         */
        public class FonImage extends Button3DImage {
            public FonImage() {
                super(interface3D.myRenderer, null);
                fon0NotSelectedColor = fon0Node.color = new float[]{1,1,1,1};
                fon0Node.texture = null;
                fon1Node = null;
                contentNode = null;
            }

            @Override
            public void init() {
                if (fon0Node.texture == null) {
                    // Uses the shared ramka0 texture from interface3D.
                    fon0Node.texture = interface3D.ramka0;
                }

                if (interface3D.myRenderer.weightRatio > 1f) {
                    sizeX = 0.5f;
                    sizeY = 0.5f;
                    x = 0.5f;
                    // y = 0.75 + 0.425 * positionProgtess, so sliding from 0 to 1 moves the
                    // backdrop from 0.75 to 1.175.
                    y = 1 - sizeY / 2f + sizeY * 0.85f * positionProgtess;
                } else {
                    sizeX = 1;
                    sizeY = 0.5f;
                    x = 0.5f;
                    y = 1 - sizeY / 2f + sizeY * 0.85f * positionProgtess;
                }

                super.init();
            }

            @Override
            public void click() {

            }
        }
    }

    /**
     * Label showing the total score over all levels, rebuilt when the number changes.
     */
    public class Score extends Button3DImage {
        public String text;
        private String loadedText;
        private TexturesCash.Texture texture;

        private Score() {
            super(interface3D.myRenderer, null);
            // Half-transparent background.
            fon0NotSelectedColor = fon0Node.color = new float[]{1,1,1,0.5f};
        }

        @Override
        public void click() {
            MyLog.d("TMP", "ScoreButton click");
        }

        /**
         * Re-inits when text no longer matches the built texture; init reads the total again
         * first.
         */
        @Override
        public void draw() {
            if (text != null && !text.equals(loadedText)) {
                init();
            }
            super.draw();
        }

        /**
         * Reads the total, replaces the texture only when the string differs, then sets the corner
         * layout.
         */
        @Override
        public void init() {
            text = "" + MyApplication.getMainActivity().getScoreAllLevels();
            if (!text.equals(loadedText)) {
                if (texture != null) {
                    texture.remove();
                }
                float[] proporcii = new float[]{0};
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(text, interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
                contentProporcii = proporcii[0];
                contentNode.texture = texture;
                loadedText = text;
            }

            if (interface3D.myRenderer.weightRatio > 1f) {
                x = 0.88f;
                y = 0.1f;
                sizeX = 0.24f;
                sizeY = 0.2f;
            } else {
                x = 0.85f;
                y = 0.045f;
                sizeX = 0.3f;
                sizeY = 0.09f;
            }
            super.init();
        }
    }

    /**
     * Icon button that switches the interface to the settings fragment.
     */
    public class SettingsButton extends Button3DImage {
        private MyRenderer myRenderer;

        private SettingsButton(MyRenderer myRenderer) {
            super(myRenderer, null);
            this.myRenderer = myRenderer;
        }

        @Override
        public void click() {
            MyLog.i("Button click", "Settings");
            interface3D.setMyFragment(interface3D.settings);
        }

        @Override
        public void init() {
            if (contentNode.texture == null) {
                // Icon size is capped at 20% of the shorter side, so a 1080 by 1920 screen gives
                // 216.
                int maxSize = (int) (0.2f * Math.min(interface3D.myRenderer.getWidth(), interface3D.myRenderer.getHeight()));
                ((TexturesCash.TextureFromRes) (contentNode.texture = TexturesCash.getTexture(R.drawable.settings))).maxSize = maxSize;
            }

            // The landscape cell is 0.12 wide and centred at 0.06, covering 0 to 0.12; PaintButton
            // uses the next cell.
            if (myRenderer.weightRatio > 1f) {
                x = 0.06f;
                y = 0.1f;
                sizeX = 0.12f;
                sizeY = 0.2f;
            } else {
                x = 0.075f;
                y = 0.045f;
                sizeX = 0.15f;
                sizeY = 0.09f;
            }
            super.init();
        }
    }

    /**
     * Start button whose size oscillates; draw runs init every frame to animate it.
     */
    public class StartButton extends Button3DImage {
        public TexturesCash.Texture texture;
        /**
         * Periods are in milliseconds divided by 2π: 500 gives a full cycle of about 3142 ms.
         */
        public float xPeriod = 500f;
        public float yPeriod = 500f;
        private MyRenderer myRenderer;

        private StartButton(MyRenderer myRenderer) {
            super(myRenderer, null);
            this.myRenderer = myRenderer;
            fon0Node.texture = interface3D.myRenderer.buttonFon0Texture;
            fon1Node.texture = interface3D.myRenderer.buttonDecor0Texture;
        }

        /**
         * Stops the level strip's coasting before switching to the play fragment and starting the
         * level.
         */
        @Override
        public void click() {
            if (levelSelect != null) {
                levelSelect.myScrollable.scrollSpeed = 0;
            }
            interface3D.setMyFragment(interface3D.play);
            MyApplication.getMainActivity().startLevel();
            MyLog.i("start level", "" + MyApplication.getMainActivity().getLevel().levelId);
        }

        @Override
        public void init() {
            if (texture == null) {
                float[] proporcii = new float[] {0};
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.startButton), interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
                contentProporcii = proporcii[0];
                contentNode.texture = texture;
            }

            // the button pulses slightly over time
            if (myRenderer.weightRatio > 1f) {
                x = 0.5f;
                y = 0.4f;
                // Landscape width swings between 0.18 and 0.22; currentTimeMillis is taken modulo
                // one full period, 500 * 2π ms, so the sine argument stays small.
                sizeX = (float) (0.2f + (0.02 * Math.sin((System.currentTimeMillis() % (xPeriod * Math.PI * 2)) / xPeriod)));
                sizeY = (float) (0.2f + (0.02 * Math.sin((System.currentTimeMillis() % (yPeriod * Math.PI * 2)) / yPeriod)));
            } else {
                x = 0.5f;
                y = 0.4f;
                // Portrait width swings between 0.47 and 0.53 and height between 0.09 and 0.11.
                sizeX = (float) (0.5f + (0.03 * Math.sin((System.currentTimeMillis() % (xPeriod * Math.PI * 2)) / xPeriod)));
                sizeY = (float) (0.1f + (0.01 * Math.sin((System.currentTimeMillis() % (yPeriod * Math.PI * 2)) / yPeriod)));
            }
            super.init();
        }

        @Override
        public void draw() {
            init();
            super.draw();
        }
    }

    /**
     * Icon button that switches to the paint fragment; in this code only addPaintButton adds it.
     */
    public class PaintButton extends Button3DImage {
        private MyRenderer myRenderer;

        private PaintButton(MyRenderer myRenderer) {
            super(myRenderer, null);
            this.myRenderer = myRenderer;
        }

        @Override
        public void click() {
            MyLog.i("Button click", "Paint");
            interface3D.setMyFragment(interface3D.paint);
        }

        @Override
        public void init() {
            if (contentNode.texture == null) {
                int maxSize = (int) (0.2f * Math.min(interface3D.myRenderer.getWidth(), interface3D.myRenderer.getHeight()));
                ((TexturesCash.TextureFromRes) (contentNode.texture = TexturesCash.getTexture(R.drawable.paint_button))).maxSize = maxSize;
            }

            // Sits in the cell right of SettingsButton: 0.18 ± 0.06 in landscape and 0.225 ± 0.075
            // in portrait.
            if (myRenderer.weightRatio > 1f) {
                x = 0.17999999f;
                y = 0.1f;
                sizeX = 0.12f;
                sizeY = 0.2f;
            } else {
                x = 0.22500001f;
                y = 0.045f;
                sizeX = 0.15f;
                sizeY = 0.09f;
            }
            super.init();
        }
    }

    /**
     * Builds the start and settings buttons, takes the score fields from the main activity, then
     * builds the level strip, whose toggle also joins buttons3DImage; Rates waits for createRates.
     */
    public Menu(Interface3D interface3D) {
        this.interface3D = interface3D;
        addStartButton();
        addSettingsButton();
        new Score();
        scoreFields = MyApplication.getMainActivity().getScoreFieldsForMenu();
        addLevelSelect();
    }


    /**
     * The add methods append to buttons3DImage, so the new button takes part in the shared loops.
     */
    public void addStartButton() {
        StartButton button3DImage = new StartButton(interface3D.myRenderer);
        buttons3DImage.add(button3DImage);
    }

    public void addSettingsButton() {
        SettingsButton button3DImage = new SettingsButton(interface3D.myRenderer);
        buttons3DImage.add(button3DImage);
    }

    public void addPaintButton() {
        paintButton = new PaintButton(interface3D.myRenderer);
        buttons3DImage.add(paintButton);
    }

    public void addLevelSelect() {
        levelSelect = new LevelSelect(interface3D.myRenderer);
    }

    /**
     * Only stores the list; Menu.draw creates Rates, and Rates.draw rebuilds the rows when the
     * reference changes.
     */
    public void createRates(List<NetServices.GameRatesDawnloader.Player> levelRates) {
        this.levelRates = levelRates;
    }


    /**
     * Draws the score fields, the level strip, the rating panel and then the buttons; any
     * Throwable is reported to analytics and the rest of that frame is skipped.
     */
    @Override
    public void draw() {
        try {
            if (scoreFields != null) {
                for (Button3DImage_Counter scoreField : scoreFields) {
                    scoreField.draw();
                }
            }

            if (levelSelect != null) {
                levelSelect.draw();
            }
            // rates are shown only when the last entry matches the current total score
            if (levelRates != null && levelRates.get(levelRates.size() - 1).levelScore == MyApplication.getMainActivity().getScoreAllLevels()) {
                if (rates != null) {
                    rates.draw();
                }
            }
            for (Button3DImage button3DImage : buttons3DImage) {
                button3DImage.draw();
            }


            // Rates is created after the rating check, so it is first drawn on a later frame.
            if (levelRates != null) {
                if (rates == null) {
                    rates = new Rates();
                }
            }
        } catch (Throwable e) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(e);
        }
    }

    /**
     * Refreshes the total score before any widget reads it, then lays out everything; errors go to
     * analytics.
     */
    @Override
    public void init() {
        MyApplication.getMainActivity().updateAllLevelsScore();
        try {
            for (Button3DImage button3DImage : buttons3DImage) {
                button3DImage.init();
            }
            if (scoreFields != null) {
                for (Button3DImage_Counter scoreField : scoreFields) {
                    scoreField.init();
                }
            }


            if (levelSelect != null) {
                levelSelect.init();
            }
            if (rates != null) {
                rates.init();
            }
        } catch (Throwable e) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(e);
        }
    }

    /**
     * Clears the cached label of tile i so the next strip init rebuilds it, for example a number
     * in place of the lock; needInit defers that init to LevelSelect.draw.
     */
    public void levelWin(int i) {
        if (levelSelect != null) {
            levelSelect.myScrollable.anyLevels.get(i).texture = null;
            levelSelect.needInit = true;
        }
    }

    /**
     * Drags: the first move over a scroll area stores the start point, and later moves scroll by
     * the change and blend in a new speed until deselectAll clears lastXY.
     */
    @Override
    public void move(float x, float y, long time) {
        if (levelSelect != null) {
            if (levelSelect.myScrollable.lastXY == null) {
                if (levelSelect.myScrollable.scrollableFon.isHere(x, y)) {
                    levelSelect.myScrollable.lastXY = new float[]{x, y};
                    levelSelect.myScrollable.lastMoveTime = time;
                }
            } else {
                // The horizontal change is scaled by 8: moving left by 0.05 adds 0.4 levels to the
                // target.
                levelSelect.myScrollable.scroll(-(x - levelSelect.myScrollable.lastXY[0]) * 8);
                // At least 1 ms, so the speed calculation never divides by zero.
                long dtime = Math.max(1, time - levelSelect.myScrollable.lastMoveTime);
                // Speed is the change over time: a 0.05 move to the left in 15 ms gives 0.05 * 90
                // / 15 = 0.3, then it is clamped to ±5.
                float newSpeed = -(x - levelSelect.myScrollable.lastXY[0]) * 3f * 30f / dtime;
                newSpeed = Math.max(-levelSelect.myScrollable.scrollSpeedMax, newSpeed);
                newSpeed = Math.min(levelSelect.myScrollable.scrollSpeedMax, newSpeed);
                // Speeding up follows the finger quickly, closing 80% of the gap, while slowing
                // down closes only 10%, so a flick keeps its momentum.
                if (Math.abs(newSpeed) > Math.abs(levelSelect.myScrollable.scrollSpeed)) {
                    levelSelect.myScrollable.scrollSpeed += (newSpeed - levelSelect.myScrollable.scrollSpeed) * 0.8f;
                } else {
                    levelSelect.myScrollable.scrollSpeed += (newSpeed - levelSelect.myScrollable.scrollSpeed) * 0.1f;
                }
                levelSelect.myScrollable.lastXY[0] = x;
                levelSelect.myScrollable.lastMoveTime = time;
            }
        }
        if (rates != null) {
            if (rates.myRatesScrollable.lastXY == null) {
                if (rates.ramkaImage.isHere(x, y)) {
                    rates.myRatesScrollable.lastXY = new float[]{x, y};
                    rates.myRatesScrollable.lastMoveTime = time;
                }
            } else {
                // Vertical change counted in rows: with rows of 0.1, a drop of 0.1 in y adds one
                // row to the target.
                rates.myRatesScrollable.scroll(-(y - rates.myRatesScrollable.lastXY[1]) / rates.myRatesScrollable.lineSizeY);
                long dtime = Math.max(1, time - rates.myRatesScrollable.lastMoveTime);
                float newSpeed = -(y - rates.myRatesScrollable.lastXY[1]) / rates.myRatesScrollable.lineSizeY * 30f / dtime;
                newSpeed = Math.max(-rates.myRatesScrollable.scrollSpeedMax, newSpeed);
                newSpeed = Math.min(rates.myRatesScrollable.scrollSpeedMax, newSpeed);
                if (Math.abs(newSpeed) > Math.abs(rates.myRatesScrollable.scrollSpeed)) {
                    rates.myRatesScrollable.scrollSpeed += (newSpeed - rates.myRatesScrollable.scrollSpeed) * 0.8f;
                } else {
                    rates.myRatesScrollable.scrollSpeed += (newSpeed - rates.myRatesScrollable.scrollSpeed) * 0.1f;
                }
                rates.myRatesScrollable.lastXY[1] = y;
                rates.myRatesScrollable.lastMoveTime = time;
            }

            // Any move over the name field repositions the cursor.
            if (rates.inputNameText.isHere(x, y)) {
                rates.inputNameText.touch(x);
            }
        }
    }

    /**
     * Hover highlight for the shared buttons and the panel toggle.
     */
    @Override
    public void select(float x, float y) {
        for (Button3DImage button3DImage : buttons3DImage) {
            button3DImage.setFonSelected(button3DImage.isHere(x, y));
        }
        if (rates != null) {
            rates.hideButton.setFonSelected(rates.hideButton.isHere(x, y));
        }
    }

    /**
     * Handles a tap in order: buttons, panel toggle, end of drags, level tiles, name field, then
     * keyboard keys.
     */
    @Override
    public void click(float x, float y) {
        for (Button3DImage button3DImage : buttons3DImage) {
            if (button3DImage.isHere(x, y)) {
                button3DImage.click();
            }
        }
        // HideButton runs before the keyboard check, so a tap on it closes the keyboard and no key
        // reacts to that same tap.
        if (rates != null) {
            if (rates.hideButton.isHere(x, y)) {
                rates.hideButton.click();
            }
        }

        // Clears highlights and ends any drag, so friction takes over on the next init.
        deselectAll();

        // A tapped tile becomes the scroll target.
        if (levelSelect != null) {
            for (int i = levelSelect.myScrollable.anyLevels.size() - 1; i >= 0; i--) {
                LevelSelect.MyScrollable.AnyLevel anyLevel = levelSelect.myScrollable.anyLevels.valueAt(i);
                if (anyLevel.isHere(x, y)) {
                    anyLevel.click();
                }
            }
        }
        // Tapping the field opens the keyboard.
        if (rates != null) {
            if (rates.inputNameText.isHere(x, y)) {
                rates.inputNameText.click();
            }

            Rates.KeyBoard keyBoard = rates.keyBoard;
            // Keys react only while the keyboard is shown.
            if (keyBoard.show) {
                for (ArrayList<Button3DImage> row: keyBoard.buttons) {
                    for (Button3DImage letter: row) {
                        if (letter.isHere(x, y)) {
                            letter.click();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes highlights and resets both drag states; a null lastXY is what lets friction run
     * again in the scroll inits.
     */
    @Override
    public void deselectAll() {
        for (Button3DImage button3DImage : buttons3DImage) {
            button3DImage.setFonSelected(false);
        }
        if (rates != null) {
            rates.hideButton.setFonSelected(false);
        }
        if (levelSelect != null) {
            if (levelSelect.myScrollable.lastXY != null) {
                levelSelect.myScrollable.lastXY = null;
                levelSelect.myScrollable.lastMoveTime = null;
            }
        }
        if (rates != null) {
            if (rates.myRatesScrollable.lastXY != null) {
                rates.myRatesScrollable.lastXY = null;
                rates.myRatesScrollable.lastMoveTime = null;
            }
        }
    }

    /**
     * Logs the screen name and reports it to analytics.
     */
    @Override
    public void sendScreenName() {
        MyLog.d("TMP", "nextFragment= Menu");
        MyApplication.getMainActivity().getMyAnalitics().sendScreen("Menu");
    }

    /**
     * On entry: refreshes the total, requests new ratings when there are none or the last row's
     * levelScore differs from the total, moves the strip target one level forward within
     * scrollMax, and creates the game for the current level.
     */
    @Override
    public void show() {
        MyApplication.getMainActivity().updateAllLevelsScore();
        if (levelRates == null || levelRates.get(levelRates.size() - 1).levelScore != MyApplication.getMainActivity().getScoreAllLevels()) {
            MyApplication.getMainActivity().netServices.getGameRates();
        }
        if (levelSelect != null) {
            levelSelect.myScrollable.scroll(1f);
        }
        MyApplication.getMainActivity().createGame(MainActivity.getCurrentLevel());
    }

    /**
     * Back leaves through the exit fragment.
     */
    @Override
    public void onBackPressed() {
        interface3D.setMyFragment(interface3D.exitApp);
    }

    /**
     * Leaving closes the keyboard and lets the name field drop its cursor the next time it draws.
     */
    @Override
    public void hide() {
        if (rates != null) {
            rates.keyBoard.show = false;
            rates.inputNameText.needInit = true;
        }
    }
}

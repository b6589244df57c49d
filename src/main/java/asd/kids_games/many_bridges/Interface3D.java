/*
 * Holds the game's screen fragments, switches between them and feeds queued touch input to the one
 * on screen. Input methods scale raw coordinates by the renderer size and add a SavedTouchAction
 * to a concurrent queue. step() drains that queue into the current fragment's touchAction. A
 * fragment change is only recorded by setMyFragment and is carried out at the start of the next
 * draw(), which then draws the current fragment. The constructor starts on the loading fragment
 * and builds the others, with menu, paint and play created by the main activity.
 */
package asd.kids_games.many_bridges;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Interface3D {

    public MyRenderer myRenderer;
    public MyFragment myFragment;
    public MyFragment nextFragment;

    public MyFragment menu;
    public MyFragment play;
    public Settings settings;
    public MyFragment pause;
    public ExitApp exitApp;
    public AskFeedback askFeedback;
    public ShowAds showAds;
    public MyFragment paint;
    public MyFragment loading;

    public TexturesCash.Texture ramka0;


    public Interface3D(MyRenderer myRenderer) {
        this.myRenderer = myRenderer;

        ramka0 = TexturesCash.getTextureMasked(R.drawable.rates_fon,R.drawable.rates_fon_mask);

        // Loading is made both the current and the next fragment, so the first draw() finds no
        // pending switch and does not run hide/init/show on it.
        loading = new Loading(this);
        myFragment = loading;
        nextFragment = loading;

        menu = MyApplication.getMainActivity().createMenu(this);
        settings = new Settings(this);
        pause = new Pause(this);
        exitApp = new ExitApp(this);
        askFeedback = new AskFeedback(this);
        showAds = new ShowAds(this);

        paint = MyApplication.getMainActivity().createPaint(this);
        // The paint button is added only when createPaint returns a fragment, and this cast needs
        // menu to be a Menu in that case.
        if(paint != null) {
            ((Menu) menu).addPaintButton();
        }


        MyApplication.getMainActivity().selectedLevel = Math.min(Integer.MAX_VALUE,MainActivity.getCurrentLevel());
        play = MyApplication.getMainActivity().createPlayFragment(this);
    }


    public final float sizeY_Horizontal = 0.2f;
    public final float sizeY_Vertical = 0.09f;
    public final float sizeX_Horizontal = 0.12f;
    public final float sizeX_Vertical = 0.15f;

    /**
     * Only records the request, so a fragment can ask for another while handling its own
     * touchAction without being hidden in the middle of that call.
     */
    public void setMyFragment(MyFragment fragment){
        this.nextFragment = fragment;
    }

    /**
     * Re-runs init only on the current fragment; a pending nextFragment gets its init when draw()
     * switches to it.
     */
    public void onConfigChanged() {
        myFragment.init();
    }

    public void step(){


        // Drains every queued action, including ones added while the loop runs, and hands them to
        // the current fragment in the order they were queued.
        while (!savedTouchActions.isEmpty()) {

            try {
                SavedTouchAction action = savedTouchActions.poll();
                // poll returns null if the queue emptied after the isEmpty check.
                if (action != null) {
                    myFragment.touchAction(action);
                }
            } catch (NoSuchElementException e){
                e.printStackTrace();
            } catch (Throwable  e) {

                MyApplication.getMainActivity().getMyAnalitics().sendError(e);
            }

        }
    }

    public void draw() {

        // The comparison is by reference. It runs once per request: it hides the old fragment,
        // then calls init before show and sendScreenName on the new one. Afterwards both fields
        // point to the same object, so later frames skip this block.
        if (myFragment != nextFragment) {
            myFragment.hide();
            myFragment = nextFragment;
            myFragment.init();
            nextFragment.show();
            nextFragment.sendScreenName();
        }

        myFragment.draw();
    }







    public enum TouchType {
        Select,
        DeselectAll,
        Click, Move
    }

    /**
     * Inner class for one queued input in scaled coordinates; time is taken when the action is
     * queued, not when step() handles it.
     */
    public class SavedTouchAction {
        public TouchType touchType;
        public float x, y;
        public long time;

        public SavedTouchAction(TouchType touchType, float x, float y) {
            this.touchType = touchType;
            this.x = x;
            this.y = y;
            time = System.currentTimeMillis();
        }
    }

    /**
     * A concurrent queue lets the input methods add actions while step() polls them.
     */
    private final ConcurrentLinkedQueue<SavedTouchAction> savedTouchActions = new ConcurrentLinkedQueue<>();

    public void click(float x, float y) {
        // Turns pixels into fractions of the view, e.g. a tap at x 540 on a 1080-wide renderer
        // becomes 0.5.
        y = y / (float) myRenderer.getHeight();
        x = x / (float) myRenderer.getWidth();
        savedTouchActions.add(new SavedTouchAction(TouchType.Click, x, y));
    }

    public void select(float x, float y) {
        y = y / (float) myRenderer.getHeight();
        x = x / (float) myRenderer.getWidth();
        savedTouchActions.add(new SavedTouchAction(TouchType.Select, x, y));
    }

    public void move(float x, float y) {
        y = y / (float) myRenderer.getHeight();
        x = x / (float) myRenderer.getWidth();
        savedTouchActions.add(new SavedTouchAction(TouchType.Move, x, y));
    }

    public void deselectAll() {
        // Carries no position; the zeros only fill the constructor arguments.
        savedTouchActions.add(new SavedTouchAction(TouchType.DeselectAll, 0, 0));
    }



}

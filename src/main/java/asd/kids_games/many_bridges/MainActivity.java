/*
 * Runs the game as a full-screen Android activity. onCreate builds a GL view inside two nested
 * frame layouts, wires sounds, ads and touch input, and installs a process-wide crash reporter.
 * The first onResume starts a background load of settings, then of the next ad and GL
 * initialisation. Each resume replaces the MyTimer thread, and onPause stops it. step() is the
 * per-tick entry that advances worker threads, the level, rendering, analytics and pending volume
 * changes. Score, coin, level and control-type values are read from Storage preferences, and
 * several methods here return null or do nothing.
 */
package asd.kids_games.many_bridges;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
    /**
     * Request codes matched in onActivityResult; only these two codes get past its switch to the
     * settings reload at its end.
     */
    public static final int SELECT_PHOTO = 111;
    public static final int WRITE_EXTERNAL_STORAGE_AND_INTERNET = 222;
    private SoundsAbstract soundsAbstract;
    private AdsControl adsControl;
    public FrameLayout gameFrame, mainFrame;
    public TexturesCash texturesCash = new TexturesCash();
    public GLESView glesView;
    public UtilMetods utilMetods;
    public GravControl gravityControl;
    /**
     * Set in step() once mesh loading passes halfway, so loadAll runs at most once per activity
     * instance.
     */
    private boolean isLoaded = false;
    private int allLevelsScore;
    /**
     * Runs during construction, before onCreate, so an overriding createAnalitics in a subclass
     * executes before that subclass's own field initializers.
     */
    private MyAnaliticsStack myAnaliticsStack = createAnalitics();

    private String packageNameString;

    public MyThreads myThreads;
    public java.lang.Thread mainThread;
    /**
     * Raised by the volume key handlers and cleared by volumeChsngeStep, so the volume refresh
     * runs once on the next step however many key events arrived.
     */
    public boolean volumeChange;

    public NetServices netServices;

    /**
     * The handler becomes the default for every thread in the process; it only forwards the
     * throwable to analytics and does not pass it on to any earlier default handler.
     */
    private void addThrowableCatcher() {

        java.lang.Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new java.lang.Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(java.lang.Thread thread, Throwable ex) {
                myAnaliticsStack.sendError(ex);
            }
        };
        java.lang.Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    public MySettings mySettings;

    public AdsControl getAdsControl() {
        return adsControl;
    }

    public enum ControlTypes {buttons, swipes, buttonsAndSwipes, taptap, gravity, touch, touchAndSwipe, gravityAndSwipe}

    public int selectedLevel = 0;

    public LevelAbstract levelAbstract;

    public void setPrejectionMatrix(float left, float right, float bottom, float top, float near, float far) {
        // Writes a perspective frustum into the renderer's projection matrix at offset 0,
        // replacing its previous contents.
        Matrix.frustumM(getGlesView().myRenderer.glesProgramFactory.mProjectionMatrix, 0, left, right, bottom, top, near, far);
    }

    public ControlTypes defControlType = ControlTypes.swipes;
    public ControlTypes controlType;

    public long startTime;
    public MyTimer myTimer;

    private ControlTypes loadControlType() {
        try {
            String str = null;
            try {
                // A ClassCastException from this read is swallowed and leaves str null, so the
                // default below is returned.
                str = Storage.getString("controlType", MyApplication.getContext());
            } catch (ClassCastException e) {

            }
            if (str != null) {
                for (ControlTypes controlTypes : ControlTypes.values()) {
                    // Matching ignores case, so a stored "Gravity" selects gravity; a string that
                    // matches no constant falls through to defControlType.
                    if (str.equalsIgnoreCase(controlTypes.name())) {
                        return controlTypes;
                    }
                }
            }
        } catch (Throwable error) {
            // Any other failure is reported and the default control type is still returned.
            getMyAnalitics().sendError(error);
        }
        return defControlType;
    }

    public void showADS() {
        getGlesView().myRenderer.interface3D.setMyFragment(getGlesView().myRenderer.interface3D.showAds);
    }

    public AnyRenderer selectRenderer() {
        return getGlesView().myRenderer.gameRenderer;
    }

    public boolean settingsLoadStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first because createTouchControl is later reached through
        // MyApplication.getMainActivity().
        MyApplication.setMainActivity(this);

        utilMetods = new UtilMetods();

        myThreads = new MyThreads();


        mainThread = java.lang.Thread.currentThread();

        packageNameString = getPackageName();

        mySettings = new MySettings();

        netServices = new NetServices();

        // Installed before any view work so crashes during the rest of start-up are reported;
        // requestWindowFeature must also precede setContentView or Android throws.
        addThrowableCatcher();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        glesView = new GLESView(this);

        mainFrame = new FrameLayout(this);
        gameFrame = new FrameLayout(this);

        // Resulting hierarchy: mainFrame holds gameFrame, which holds the GL view.
        setContentView(mainFrame);


        mainFrame.addView(gameFrame);

        gameFrame.addView(getGlesView());

        controlType = loadControlType();


        soundsAbstract = new SoundsAbstract();

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // The ads control must be stored before addADS and getAdsControl().onCreate(), which read
        // it through the getter.
        setAdsControl(new AdsControl());

        addADS();


        getAdsControl().onCreate();

        // The touch control is shared: the renderer keeps it, and gameFrame sends its touch events
        // to it.
        getGlesView().myRenderer.myTouchControl = MyApplication.getMainActivity().createTouchControl();
        gameFrame.setOnTouchListener(getGlesView().myRenderer.myTouchControl);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Worker threads are stopped before the ads are torn down; a failure in either is
            // reported instead of crashing teardown.
            myThreads.stopAllThreads();
            getAdsControl().onDestroy();
        } catch (Throwable error) {
            getMyAnalitics().sendError(error);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back presses go to whichever fragment the 3D interface is currently showing.
            getGlesView().myRenderer.interface3D.myFragment.onBackPressed();
        } catch (Throwable error) {
            getMyAnalitics().sendError(error);
        }
    }

    @Override
    public void onStart() {
        // Recorded for the session length logged in onStop.
        startTime = System.currentTimeMillis();
        super.onStart();
        try {
            getAdsControl().onStart();
        } catch (Throwable error) {
            getMyAnalitics().sendError(error);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Integer division gives whole seconds, e.g. 125400 ms logs "125s".
        MyLog.i("gameTime", (System.currentTimeMillis() - startTime) / 1000 + "s");
        getMyAnalitics().send();
        try {
            getAdsControl().onStop();
        } catch (Throwable error) {
            getMyAnalitics().sendError(error);
        }

    }


    public String[] getPublisherIDs() {
        return new String[]{"1234"};
    }


    public int getAdsDelay_ms() {
        // Thirty seconds, expressed in milliseconds.
        return 30 * 1000;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onResume() {

        super.onResume();
        // Guards a one-time start-up: settings load, then the ads' loading (it needs adPriority
        // from the settings) and GL initialisation run on a background thread on the first resume
        // only, and the work is skipped if that thread has been interrupted in between.
        if (!settingsLoadStarted) {
            settingsLoadStarted = true;
            // GameRatesDawnloader waits on this Future, so the ratings use the servers loaded here.
            mySettings.update = myThreads.executor.submit(new Runnable() {
                @Override
                public void run() {
                    mySettings.load();
                    if (java.lang.Thread.currentThread().isInterrupted()) return;
                    getAdsControl().loadNext();
                    glesView.initialization();
                }

            });
        }
        // A timer left from an earlier resume is interrupted before being replaced, so only one
        // MyTimer runs at a time.
        java.lang.Thread thread = myTimer;
        if (thread != null) {
            thread.interrupt();
        }
        // With fps 33 the argument is 1000 / 33 = 30 after integer division.
        myTimer = new MyTimer(1000 / fps);
        myTimer.start();

        try {
            // Renderer and interface are checked for null before use; a game that was playing
            // comes back paused.
            if (getGlesView().myRenderer != null && getGlesView().myRenderer.interface3D != null
                    && getGlesView().myRenderer.interface3D.myFragment == getGlesView().myRenderer.interface3D.play) {
                getGlesView().myRenderer.interface3D.setMyFragment(getGlesView().myRenderer.interface3D.pause);
            }
            // An ad screen that was showing is replaced by the menu on return.
            if (getGlesView().myRenderer != null && getGlesView().myRenderer.interface3D != null
                    && getGlesView().myRenderer.interface3D.myFragment == getGlesView().myRenderer.interface3D.showAds) {
                getGlesView().myRenderer.interface3D.setMyFragment(getGlesView().myRenderer.interface3D.menu);
            }
            if (getGlesView().myRenderer != null && getGlesView().myRenderer.renderSpeedControl != null)
                getGlesView().myRenderer.renderSpeedControl.reset();
            nextMusic();
            getAdsControl().onResume();
            if (gravityControl != null) gravityControl.start();
        } catch (Throwable error) {
            getMyAnalitics().sendError(error);
        }
    }

    public static boolean askFeedback() {
        // The stored flag makes the prompt appear at most once; with a current level below 5 it
        // returns false and stores nothing, e.g. level 4.
        boolean pref0 = Storage.getboolean("feedback", MyApplication.getContext());
        if (pref0) return false;
        if (getCurrentLevel() < 5) return false;
        Storage.setBoolean("feedback", MyApplication.getContext(), true);
        // Setting lastAdTime to now makes the ad control treat the feedback screen as the latest
        // ad shown.
        MyApplication.getMainActivity().getAdsControl().lastAdTime = System.currentTimeMillis();
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.setMyFragment(MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.askFeedback);
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onPause() {
        super.onPause();

        try {
            getAdsControl().onPause();
            getSound().stopMusic();

            // Clearing the field after interrupting lets onResume start a fresh timer.
            myTimer.interrupt();
            myTimer = null;
            if (gravityControl != null) gravityControl.stop();


        } catch (Throwable error) {
            getMyAnalitics().sendError(error);
        }
    }


    public SoundsAbstract getSound() {

        return soundsAbstract;
    }


    public void startLevel() {

    }

    // Quits the app when the main thread is gone
    public void checkMain() {

        if (mainThread == null || !mainThread.isAlive()) {
            StringWriter errors = new StringWriter();
            new Exception().printStackTrace(new PrintWriter(errors));
            System.exit(0);
            finish();
        }

    }

    public void createGame(int levelId) {

    }


    public void nextMusic() {

    }


    public int fps = 33;

    public LevelAbstract getLevel() {
        // The game is rebuilt through createGame when no level exists or its levelId differs from
        // selectedLevel; the result is whatever levelAbstract holds afterwards.
        if (levelAbstract == null) {
            createGame(selectedLevel);
        } else {
            if (levelAbstract.levelId != selectedLevel) createGame(selectedLevel);
        }
        return levelAbstract;
    }


    public GLESView getGlesView() {
        return glesView;
    }

    public void setAdsControl(AdsControl adsControl) {
        this.adsControl = adsControl;
    }

    public void addADS() {

    }

    public static int getCurrentLevel() {
        return Storage.getInt("levelId", MyApplication.getContext());
    }

    public MyFragment createPlayFragment(Interface3D interface3D) {
        return new Play(interface3D);
    }

    public Menu createMenu(Interface3D interface3D) {
        return new Menu(interface3D);
    }

    public static int getLevelScore(int levelId) {
        // Scores are stored per level under keys like "level_2" for level 2.
        return Storage.getInt("level_" + levelId, MyApplication.getContext());
    }

    public void updateAllLevelsScore() {
        int score = 0;
        // Sums the stored scores of levels below the current one, e.g. current level 3 adds
        // level_0, level_1 and level_2; a current level of 0 gives 0.
        for (int i = 0; i < getCurrentLevel(); i++) {
            score = score + getLevelScore(i);
        }
        allLevelsScore = score;
    }


    public ArrayList<Button3DImage_Counter> getScoreFieldsForMenu() {
        return null;
    }

    public ArrayList<Button3DImage> getControlButtons() {
        return null;
    }

    public ArrayList<Button3DImage_Counter> getScoreFieldsForPlay() {
        return null;
    }

    public void settingsMessage(String k, String v) {

    }

    public MyAnaliticsStack createAnalitics() {
        return new MyAnaliticsStack();
    }

    public MyAnaliticsStack getMyAnalitics() {
        return myAnaliticsStack;
    }

    public int getScoreAllLevels() {
        return allLevelsScore;
    }

    public int getAvailableCoins() {
        // Uses the cached total from the last updateAllLevelsScore call, so the result goes
        // negative if purchases exceed that total.
        return (getScoreAllLevels() - getSpended());
    }

    public int getSpended() {
        // Totals the prices of purchased buttons in the Paint fragment's selectable arrays; it is
        // 0 when there is no interface or the paint fragment is not a Paint.
        int result = 0;
        Interface3D interface3D = getGlesView().myRenderer.interface3D;
        if (interface3D != null) {
            if (getGlesView().myRenderer.interface3D.paint instanceof Paint) {
                Paint paint = (Paint) getGlesView().myRenderer.interface3D.paint;
                for (Paint.InterfaceAction en : paint.selectableArrays) {
                    if (en instanceof Paint.SelectableArray) {
                        Paint.SelectableArray selectableArray = (Paint.SelectableArray) en;
                        // Arrays flagged only1Purchase add nothing to the spent total.
                        if (!selectableArray.only1Purchase) {
                            for (Paint.SelectableArray.EachSelectableButton e : selectableArray.selectableButtons) {
                                if (e.purchased) {
                                    result = result + e.price;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public TouchControlAbstract createTouchControl() {
        return null;
    }

    public HashMap<String, ControlTypes> getControlTypes() {
        return null;
    }

    public void volumeChsngeStep() {
        // Applies the volume refresh at most once per step, then clears the flag.
        if (volumeChange) {
            SoundsAbstract.updateVolume();
            volumeChange = false;
        }
    }

    public MyFragment createPaint(Interface3D interface3D) {
        return null;
    }

    public AnyRenderer createRenderer() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled by the framework first and then flag a refresh; if that call
        // throws, the error is reported and the framework is called again below.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                boolean result = super.onKeyDown(keyCode, event);
                volumeChange = true;
                return result;
            } catch (Throwable error) {
                getMyAnalitics().sendError(error);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                boolean result = super.onKeyLongPress(keyCode, event);
                volumeChange = true;
                return result;
            } catch (Throwable error) {
                getMyAnalitics().sendError(error);
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                boolean result = super.onKeyUp(keyCode, event);
                volumeChange = true;
                return result;
            } catch (Throwable error) {
                getMyAnalitics().sendError(error);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The picked image is added only when the paint fragment is a PixelPaint.
                    Uri imageUri = data.getData();
                    Bitmap selectedImage = null;
                    try {
                        selectedImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        MyFragment myFragment = getGlesView().myRenderer.interface3D.paint;
                        if (myFragment != null && selectedImage != null) {
                            if (myFragment instanceof PixelPaint) {
                                PixelPaint pixelPaint = (PixelPaint) myFragment;
                                // A picture of any other size is scaled to a square of
                                // pixelPaint.size, e.g. 640x480 becomes size x size without
                                // filtering.
                                if (pixelPaint.size != selectedImage.getHeight() || pixelPaint.size != selectedImage.getWidth()) {
                                    selectedImage = Bitmap.createScaledBitmap(selectedImage, pixelPaint.size, pixelPaint.size, false);
                                }
                                // Frames need a mutable ARGB_8888 bitmap, so other bitmaps are
                                // copied into one and the source bitmap is recycled.
                                if (!selectedImage.isMutable() || selectedImage.getConfig() != Bitmap.Config.ARGB_8888) {
                                    Bitmap bitmap1 = selectedImage.copy(Bitmap.Config.ARGB_8888, true);
                                    selectedImage.recycle();
                                    selectedImage = bitmap1;
                                }

                                // The new frame goes at the end and becomes the selected frame,
                                // getting its buttons before init() runs.
                                pixelPaint.frames.add(pixelPaint.new Frame(selectedImage));
                                pixelPaint.new EachFrameButtons(pixelPaint.frames.size() - 1);
                                pixelPaint.selectedFrame = pixelPaint.frames.size() - 1;
                                pixelPaint.init();

                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "cant open image :( ", Toast.LENGTH_LONG).show();

                    }

                }
            // The SELECT_PHOTO case has no break, so it continues here; both request codes then
            // reach the settings reload below, while any other code returns.
            case WRITE_EXTERNAL_STORAGE_AND_INTERNET:

                break;
            default:
                return;
        }
        // The settings are reloaded from the server only when the returned result is RESULT_OK.
        if (resultCode == RESULT_OK)
            mySettings.loadFromServer();
    }

    public void loadAll() {

    }

    public void runIt_parallelThread(Runnable runnable) {
        myThreads.runIt_parallelThread(runnable);

    }

    /**
     * One game tick: worker threads, then the level, then a render request, one-time loading,
     * analytics and volume.
     */
    public void step() {
        myThreads.step();
        if (levelAbstract != null) levelAbstract.levelStep();
        getGlesView().requestRender();
        if (!isLoaded) {
            // loadAll runs on the first tick after mesh loading progress exceeds 0.5.
            if (getGlesView().myRenderer.meshLoader.loadingProgress > 0.5F) {
                loadAll();
                isLoaded = true;
            }
        }
        getMyAnalitics().step();
        volumeChsngeStep();
    }

    public String packageName() {
        return packageNameString;
    }

    public static String getLogin() {
        String login = Storage.getString("login", MyApplication.getContext());
        // An unset login is returned as an empty string, never null.
        if (login == null) login = "";
        return login;
    }

}

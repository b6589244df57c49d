package asd.kids_games.many_bridges;

import android.os.Bundle;

import java.util.ArrayList;

import standin.StandInAds;

/**
 * The launcher activity: fills MainActivity's hooks with this game's level, its music (played
 * again on resume, after onPause stopped it), touch control, renderer, paint screen and ad network,
 * and loads the sounds whose indices Level and GameRenderer play.
 */
public class GameActivity extends MainActivity {
    /**
     * These are static so Level and GameRenderer can read the ids without an activity reference.
     * The list holds three step ids, at indices 0 to 2.
     */
    public static ArrayList<Integer> stepSounds = new ArrayList<>();
    /**
     * Reassigned on every onCreate, replacing the ids loaded by any earlier activity instance.
     */
    public static int domino, cards, WIN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static list outlives the activity. Without this clear, a recreated activity would
        // append a second set of three and shift nothing back.
        stepSounds.clear();
        stepSounds.add(SoundsAbstract.loadSound(R.raw.step0));
        stepSounds.add(SoundsAbstract.loadSound(R.raw.step1));
        stepSounds.add(SoundsAbstract.loadSound(R.raw.step2));
        domino = SoundsAbstract.loadSound(R.raw.domino);
        cards = SoundsAbstract.loadSound(R.raw.cards);
        WIN = SoundsAbstract.loadSound(R.raw.win);
    }

    @Override
    public void createGame(int levelId) {
        levelAbstract = new Level(levelId);
    }

    @Override
    public void nextMusic() {
        getSound().playMusic(R.raw.veter);
    }

    @Override
    public TouchControlAbstract createTouchControl() {
        return new MyTouchControl();
    }

    @Override
    public AnyRenderer createRenderer() {
        return new GameRenderer(getGlesView().myRenderer);
    }

    @Override
    public void addADS() {
        getAdsControl().ads.put(AdsControl.ADMOB, new StandInAds());
    }

    @Override
    public MyFragment createPaint(Interface3D interface3D) {
        return new PixelPaint(interface3D);
    }
}

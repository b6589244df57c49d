package asd.kids_games.many_bridges;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /** Starts the game on the given stored level and taps Start; returns once the girl runs. */
    private Level.Girl start(int storedLevelId) {
        // Stored before Host starts, so the menu selects this level and Start plays it.
        Storage.setInt("levelId", MyApplication.getContext(), storedLevelId);
        host = new Host();
        // Sounds from start-up are cleared, so only those played later are checked.
        sounds().clearPlayed();
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 1000));
        host.tap(0.5f, 0.4f);
        assertTrue(host.until(() -> girl().girlAction == Level.GirlAction.Run, 100));
        assertEquals(storedLevelId, host.activity.levelAbstract.levelId);
        // A gesture is read against the touches of the last 100 ms, the tap's among them.
        host.ticks(5);
        return girl();
    }

    private Level.Girl girl() {
        return (Level.Girl) host.activity.levelAbstract.gameHero;
    }

    private ShadowSoundPool sounds() {
        return shadowOf(SoundsAbstract.getSoundPlayer().getSoundPool());
    }

    private boolean musicPlays() {
        return host.activity.getSound().mediaPlayer != null && host.activity.getSound().mediaPlayer.isPlaying();
    }

    @Test
    public void swipesSteerTheGirlAndAWinStoresProgressAndOpensTheNextLevel() {
        Level.Girl girl = start(0);
        assertTrue(musicPlays());
        host.swipe(-1, 0);
        // A left swipe moves the girl one lane left, to -1.
        assertEquals(-1, girl.X);
        host.swipe(0, -1);
        assertEquals(Level.GirlAction.Jump, girl.girlAction);
        assertTrue(host.until(() -> girl.girlAction == Level.GirlAction.Run, 100));
        host.swipe(0, 1);
        assertEquals(Level.GirlAction.Slide, girl.girlAction);

        // Near the end (the timer thread's step may write over the row, so it is set until it
        // holds); the win sets isWin first, then stores level_0, bonusesCount_0 and, last, levelId.
        assertTrue(host.until(() -> {
            if (girl.y < 290) girl.y = 296;
            return MainActivity.getCurrentLevel() == 1;
        }, 100));
        assertTrue(host.activity.levelAbstract.isWin);
        // The win of level 0 stores a score of 1.
        assertEquals(1, MainActivity.getLevelScore(0));
        assertEquals(1, Storage.getInt("bonusesCount_0", MyApplication.getContext()));
        assertTrue(sounds().wasResourcePlayed(R.raw.win));

        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 200));
        // The menu gets time to settle before Start is tapped.
        host.ticks(20);
        host.tap(0.5f, 0.4f);
        assertEquals(host.renderer.interface3D.play, host.renderer.interface3D.myFragment);
        assertEquals(1, host.activity.getLevel().levelId);
    }

    @Test
    public void aCollisionEndsTheLevelWithItsHitSoundsAndGoesToTheAdScreen() {
        Level.Girl girl = start(3); // CardsBridge: a Domino in lane 1 at row 24
        host.swipe(1, 0);
        // Wait in lane 1 until the girl is near the Domino's row.
        assertTrue(host.until(() -> girl.y >= 20, 100));
        // Sliding does not clear a Domino: she is put back to Run, but the level is over.
        host.swipe(0, 1);
        assertTrue(host.until(() -> host.activity.levelAbstract.isGameOver, 100));
        assertFalse(host.activity.levelAbstract.isWin);
        assertEquals(Level.GirlAction.Run, girl.girlAction);
        host.swipe(0, -1);
        // After game over a swipe up no longer starts a jump.
        assertEquals(Level.GirlAction.Run, girl.girlAction);
        assertTrue(host.until(() -> sounds().wasResourcePlayed(R.raw.domino), 10));
        // The hit plays a step sound at full volume; running plays them at 0.03.
        assertTrue(Stream.of(R.raw.step0, R.raw.step1, R.raw.step2)
                .anyMatch(step -> sounds().getResourcePlaybacks(step).stream().anyMatch(p -> p.leftVolume == 1f)));

        assertTrue(host.untilScreen(host.renderer.interface3D.showAds, 100));
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 200));
        assertEquals(3, MainActivity.getCurrentLevel());
        // A lost level keeps the current level at 3 and stores no score for it.
        assertEquals(0, MainActivity.getLevelScore(3));
    }

    @Test
    public void pausingDuringPlayStopsTheMusicAndComesBackOnThePauseScreen() {
        Level.Girl girl = start(0);
        host.controller.pause();
        // Pausing releases the media player, not just stops it.
        assertNull(host.activity.getSound().mediaPlayer);
        host.controller.resume();
        host.tick();
        assertEquals(host.renderer.interface3D.pause, host.renderer.interface3D.myFragment);
        // The Resume button sits lower on a landscape screen (weightRatio > 1).
        host.tap(0.5f, host.renderer.weightRatio > 1 ? 0.5f : 0.4f);
        assertEquals(host.renderer.interface3D.play, host.renderer.interface3D.myFragment);
        assertTrue(musicPlays());
        float row = girl.y;
        host.ticks(5);
        // The girl keeps running after the resume.
        assertTrue(girl.y > row);
        host.back();
        assertEquals(host.renderer.interface3D.menu, host.renderer.interface3D.myFragment);
    }
}

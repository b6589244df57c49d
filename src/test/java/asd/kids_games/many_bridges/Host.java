package asd.kids_games.many_bridges;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the host that Robolectric leaves out: the GL thread's renderer callbacks (one
 * frame a tick of the game's 30 ms timer) and the main looper; and passes the user's touches and
 * keys the way a device sends them.
 */
public class Host {
    public static final int TICK_MS = 30;
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final MyRenderer renderer;

    public Host() {
        // A device's media player plays the game's raw resources; Robolectric's needs each source
        // described, or MediaPlayer.create returns null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A device starts with some media volume; Robolectric's is 0, which silences every sound.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        renderer = activity.getGlesView().myRenderer;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
    }

    /** Ends the activity, and with it the game's timer and threads. */
    public void close() {
        controller.pause().stop().destroy();
    }

    /** One frame: the main looper's pending work, then a drawn frame, then the rest of the tick. */
    public void tick() {
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.myTimer != null) renderer.onDrawFrame(null);
        sleep(TICK_MS - (System.currentTimeMillis() - start));
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** Ticks until the condition holds, at most maxTicks; tells whether it came. */
    public boolean until(BooleanSupplier condition, int maxTicks) {
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) return true;
            tick();
        }
        return condition.getAsBoolean();
    }

    public boolean untilScreen(MyFragment screen, int maxTicks) {
        return until(() -> renderer.interface3D.myFragment == screen, maxTicks);
    }

    public String screen() {
        return renderer.interface3D.myFragment.getClass().getSimpleName();
    }

    /** A tap at screen fractions: down, then up a frame later. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        tick();
        touch(MotionEvent.ACTION_UP, x, y);
        tick();
    }

    /** A drag from one point to another in the given number of moves, a frame each. */
    public void drag(float x0, float y0, float x1, float y1, int moves) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        tick();
        for (int i = 1; i <= moves; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
            tick();
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        tick();
    }

    /** A quick swipe from the centre, a quarter of the screen in dx, dy (-1, 0 or 1). */
    public void swipe(int dx, int dy) {
        touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        sleep(10);
        touch(MotionEvent.ACTION_MOVE, 0.5f + dx * 0.05f, 0.5f + dy * 0.05f);
        sleep(10);
        touch(MotionEvent.ACTION_MOVE, 0.5f + dx * 0.25f, 0.5f + dy * 0.25f);
        touch(MotionEvent.ACTION_UP, 0.5f + dx * 0.25f, 0.5f + dy * 0.25f);
        tick();
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * renderer.getWidth(), y * renderer.getHeight(), 0);
        activity.gameFrame.dispatchTouchEvent(event);
        event.recycle();
    }

    public void back() {
        activity.onBackPressed();
        tick();
    }

    /** A press of a hardware key, down then up, as the system passes it to the activity. */
    public void key(int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        tick();
    }

    /** What the screen shows: its name, the texts and images drawn this frame, and the level. */
    public String describe() {
        StringBuilder sb = new StringBuilder("[" + screen() + "]");
        SparseArray<Node> nodes = renderer.uiProgram.uiNodes;
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.valueAt(i);
            String name = textureName(node.texture);
            if (name == null) continue;
            sb.append(String.format(java.util.Locale.ROOT, "\n  %s (%.2f,%.2f)", name,
                    (node.modelMatrix[12] + 1) / 2, (1 - node.modelMatrix[13]) / 2));
        }
        LevelAbstract level = activity.levelAbstract;
        if (level != null && level.gameHero instanceof Level.Girl) {
            Level.Girl girl = (Level.Girl) level.gameHero;
            sb.append(String.format(java.util.Locale.ROOT, "\n  level %d: lane %d, row %.1f of %d, %s%s%s",
                    level.levelId, girl.X, girl.y, ((Level) level).levelSize, girl.girlAction,
                    level.isGameOver ? ", game over" : "", level.isWin ? ", win" : ""));
            SparseArray<Level.Pregrada> pregradi = ((Level) level).allPregradi;
            for (int i = 0; i < pregradi.size(); i++) {
                if (pregradi.keyAt(i) < girl.y - 0.5f) continue;
                sb.append(String.format(java.util.Locale.ROOT, "; next %s at row %d lane %d",
                        pregradi.valueAt(i).getClass().getSimpleName(), pregradi.keyAt(i), (int) pregradi.valueAt(i).x));
                break;
            }
            SoundsAbstract sound = activity.getSound();
            sb.append(String.format(java.util.Locale.ROOT, "\n  stored levelId %d, level_%d %d, bonusesCount_%d %d; music %s",
                    MainActivity.getCurrentLevel(), level.levelId, MainActivity.getLevelScore(level.levelId), level.levelId,
                    Storage.getInt("bonusesCount_" + level.levelId, activity), sound.mediaPlayer != null && sound.mediaPlayer.isPlaying() ? "playing" : "off"));
        }
        return sb.toString();
    }

    private String textureName(TexturesCash.Texture texture) {
        if (texture instanceof TexturesCash.TextureFromString) {
            return "\"" + ((TexturesCash.TextureFromString) texture).text.replace("\n", "\\n") + "\"";
        }
        if (texture instanceof TexturesCash.TextureFromRes) {
            return "image " + activity.getResources().getResourceEntryName(((TexturesCash.TextureFromRes) texture).resId);
        }
        if (texture instanceof TexturesCash.MaskedTexture) {
            return textureName(((TexturesCash.MaskedTexture) texture).texture);
        }
        return null;
    }

    public static void sleep(long ms) {
        if (ms <= 0) return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

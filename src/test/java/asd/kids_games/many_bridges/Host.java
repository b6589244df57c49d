package asd.kids_games.many_bridges;

import android.content.Context;
import android.media.AudioManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the host that Robolectric leaves out: the GL thread's renderer callbacks (one
 * frame a tick of the game's 30 ms timer) and the main looper; and passes the user's touches and
 * keys the way a device sends them.
 */
public class Host {
    public static final int TICK_MS = 30;
    public final ActivityController<? extends GameActivity> controller;
    public final GameActivity activity;
    public final MyRenderer renderer;

    public Host() {
        this(GameActivity.class);
    }

    public Host(Class<? extends GameActivity> activityClass) {
        // The game's servers are on this machine (README, "Servers"): a stand-in whose address was
        // stored first, else a port where nothing listens; never the fixed ones of MySettings.
        for (String key : new String[]{"javaServer", "fileServer"}) {
            if (Storage.getString(key, MyApplication.getContext()) == null) {
                Storage.setString(key, MyApplication.getContext(), (key.equals("fileServer") ? "http://" : "") + "127.0.0.1:" + freePort());
            }
        }
        // The host's media: every sound the game opens is there to play (a second long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A device starts with some media volume; Robolectric's is 0, which silences every sound.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Half the maximum, so both volume keys can change it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        renderer = activity.getGlesView().myRenderer;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // This is the GL thread's order: the surface is created, then sized to the display.
        // touch() scales by the size set here.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
    }

    /** Ends the activity, and with it the game's timer and threads. */
    public void close() {
        // Runs the lifecycle steps in order.
        controller.pause().stop().destroy();
    }

    /** One frame: the main looper's pending work, then a drawn frame, then the rest of the tick. */
    public void tick() {
        long start = System.currentTimeMillis();
        // Runs the main thread's posted work first, so results from the game's threads show in
        // this frame.
        shadowOf(Looper.getMainLooper()).idle();
        // No frame is drawn while the game's timer is gone.
        if (activity.myTimer != null) renderer.onDrawFrame(null);
        // Fills the tick out to 30 ms of wall time, so game timers that read the clock agree with
        // tick counts (66 ticks is about 2 s). A tick whose work ran longer does not sleep.
        sleep(TICK_MS - (System.currentTimeMillis() - start));
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** Ticks until the condition holds, at most maxTicks; tells whether it came. */
    public boolean until(BooleanSupplier condition, int maxTicks) {
        // The condition is checked before each tick and once after the last. maxTicks 0 checks
        // once without ticking.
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
        // The tick in between lets the game see down and up in separate frames.
        tick();
        touch(MotionEvent.ACTION_UP, x, y);
        tick();
    }

    /** A drag from one point to another in the given number of moves, a frame each. */
    public void drag(float x0, float y0, float x1, float y1, int moves) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        tick();
        for (int i = 1; i <= moves; i++) {
            // i starts at 1, so every move leaves the start and the last lands on the end. For
            // example, 10 moves from 0.2 to 0.7 go 0.25, 0.30, … 0.70.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
            tick();
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        tick();
    }

    /** A quick swipe from the centre, a quarter of the screen in dx, dy (-1, 0 or 1). */
    public void swipe(int dx, int dy) {
        touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        // There is no tick between the events, so the whole swipe arrives in about 20 ms, moving
        // 5% then 25% of the screen before one frame.
        sleep(10);
        touch(MotionEvent.ACTION_MOVE, 0.5f + dx * 0.05f, 0.5f + dy * 0.05f);
        sleep(10);
        touch(MotionEvent.ACTION_MOVE, 0.5f + dx * 0.25f, 0.5f + dy * 0.25f);
        touch(MotionEvent.ACTION_UP, 0.5f + dx * 0.25f, 0.5f + dy * 0.25f);
        tick();
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Fractions become pixels by the renderer's size: 0.5 of 1080 is 540.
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
        // Only a volume key the activity does not consume changes the stream.
        if (!activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // as the window does with a volume key the activity leaves: steps its volume stream
            ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(activity.getVolumeControlStream(),
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        }
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        tick();
    }

    /**
     * Answers the latest dialog as the user would: TEXT goes into its text field, then WHAT is
     * clicked: an item (its index or its text) or a button (its text).
     */
    public void dialog(String what, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The text goes in before the click, so the button's handler reads it. When text is given,
        // the dialog's view must be an EditText.
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        CharSequence[] items = dialog.getListView() == null ? null : shadowOf(dialog).getItems();
        for (int i = 0; items != null && i < items.length; i++) {
            // Items are tried before buttons, matched by index or by case-insensitive text.
            if (what.equals(String.valueOf(i)) || what.equalsIgnoreCase(items[i].toString())) {
                shadowOf(dialog).clickOnItem(i);
                tick();
                return;
            }
        }
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // Every button whose text matches is clicked. With no match nothing is clicked, but a
            // frame still passes.
            if (button != null && what.equalsIgnoreCase(button.getText().toString())) button.performClick();
        }
        tick();
    }

    /** Answers the latest startActivityForResult (e.g. the image chooser) with a file, as the system does. */
    public void pick(File file) {
        // Takes the next pending request, so one must have been started.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        tick();
    }

    public void permission(boolean grant, String name) {
        // A short name gets the prefix: "CAMERA" becomes "android.permission.CAMERA".
        if (!name.contains(".")) name = "android.permission." + name;
        if (grant) shadowOf(activity.getApplication()).grantPermissions(name);
        else shadowOf(activity.getApplication()).denyPermissions(name);
    }

    /**
     * Remembered so that each permission request and toast is printed only once.
     */
    private ShadowActivity.PermissionsRequest shownRequest;
    private int shownToasts;

    /** What the screen shows: its name, the texts and images drawn this frame, and the level. */
    public String describe() {
        StringBuilder sb = new StringBuilder("[" + screen() + "]");
        SparseArray<Node> nodes = renderer.uiProgram.uiNodes;
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.valueAt(i);
            String name = textureName(node.texture);
            if (name == null) continue;
            // Maps translation in clip space (-1..1) to screen fractions, with y flipped as tap
            // takes it. x 0 gives 0.5, and y 1 (top) gives 0.
            sb.append(String.format(java.util.Locale.ROOT, "\n  %s (%.2f,%.2f)", name,
                    (node.modelMatrix[12] + 1) / 2, (1 - node.modelMatrix[13]) / 2));
        }
        if (renderer.interface3D.myFragment == renderer.interface3D.settings) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            sb.append(String.format(java.util.Locale.ROOT, "\n  stream volume %d of %d, game volume %.2f, music volume %.2f (stored musicVolumeInteger %s)",
                    audio.getStreamVolume(AudioManager.STREAM_MUSIC), audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    activity.getSound().getVolume(), activity.getSound().getMusicVolume(), Storage.getInteger("musicVolumeInteger", activity)));
        }
        LevelAbstract level = activity.levelAbstract;
        if (level != null && level.gameHero instanceof Level.Girl) {
            Level.Girl girl = (Level.Girl) level.gameHero;
            sb.append(String.format(java.util.Locale.ROOT, "\n  level %d: lane %d, row %.1f of %d, %s%s%s",
                    level.levelId, girl.X, girl.y, ((Level) level).levelSize, girl.girlAction,
                    level.isGameOver ? ", game over" : "", level.isWin ? ", win" : ""));
            SparseArray<Level.Pregrada> pregradi = ((Level) level).allPregradi;
            for (int i = 0; i < pregradi.size(); i++) {
                // SparseArray keys are sorted ascending, so this finds the first obstacle no more
                // than half a row behind the girl. At row 10.3, keys from 9.8 up qualify.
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
        if (renderer.interface3D.myFragment instanceof PixelPaint) {
            PixelPaint paint = (PixelPaint) renderer.interface3D.myFragment;
            String[] saved = new File(paint.gameFolder, paint.folder).list();
            // list() gives null when the folder is missing. Sorting keeps the output stable.
            if (saved != null) Arrays.sort(saved);
            sb.append("\n  paint: folder ").append(paint.folder).append(" ").append(Arrays.toString(saved)).append(", size ").append(paint.size)
                    .append(", selected ").append(paint.selectedFrame).append(paint.currentColor == 0 ? ", Erase" : ", Draw");
            for (PixelPaint.Frame frame : paint.frames) sb.append("\n    frame: ").append(pixels(frame.bitmap, paint.drawColor));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("\n  dialog \"").append(shadowOf(dialog).getTitle()).append("\"");
            CharSequence[] items = dialog.getListView() == null ? null : shadowOf(dialog).getItems();
            if (items != null) sb.append(" items ").append(Arrays.toString(items));
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().length() > 0) sb.append(" [").append(button.getText()).append("]");
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != shownRequest) {
            shownRequest = request;
            sb.append("\n  permission asked: ").append(Arrays.toString(request.requestedPermissions));
        }
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            sb.append("\n  toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"");
        }
        return sb.toString();
    }

    /** A frame's pixels, one line a row up to 32 wide: '#' the draw colour, '.' clear, 'o' any other. */
    private static String pixels(android.graphics.Bitmap bitmap, int drawColor) {
        StringBuilder sb = new StringBuilder(bitmap.getWidth() + "x" + bitmap.getHeight());
        // Frames wider than 32 print only their size.
        for (int y = 0; y < bitmap.getHeight() && bitmap.getWidth() <= 32; y++) {
            sb.append("\n      ");
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                sb.append(c == drawColor ? '#' : c == 0 ? '.' : 'o');
            }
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
        if (texture instanceof TexturesCash.TextureFromBitmap) {
            return "bitmap " + texture.sizeX + "x" + texture.sizeY;
        }
        if (texture instanceof TexturesCash.MaskedTexture) {
            // A masked texture is named by the texture it masks.
            return textureName(((TexturesCash.MaskedTexture) texture).texture);
        }
        // Other textures are left out of the description.
        return null;
    }

    /** Installs a store app, com.android.vending, that opens market:// links (as on most devices). */
    public void installStore() {
        android.content.ComponentName store = new android.content.ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /** A port on 127.0.0.1 that was free a moment ago. */
    public static int freePort() {
        // Port 0 lets the system choose. The socket is closed on return, so another process may
        // take the port before it is used.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sleep(long ms) {
        if (ms <= 0) return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared.
            Thread.currentThread().interrupt();
        }
    }
}

package asd.kids_games.many_bridges;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import standin.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings file from the file server, and the Exit screen with the game it promotes. */
@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {
    /**
     * Holds ad_settings.txt and any promoted-game image; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;
    /**
     * Stays null in tests that never call serve, hence the null check in close.
     */
    private FileServer server;

    /** GameActivity, recording the settings lines it is handed. */
    public static class RecordingActivity extends GameActivity {
        /**
         * Each entry is the key and value joined by a space, e.g. "promo [promo]spring sale".
         */
        final List<String> messages = new ArrayList<>();

        @Override
        public void settingsMessage(String k, String v) {
            messages.add(k + " " + v);
        }
    }

    @After
    public void close() {
        // Every test assigns host, so it is closed without a null check; closing pauses, stops and
        // destroys the activity.
        host.close();
        if (server != null) server.close();
    }

    @Test
    public void exitScreenShowsTheServersGameAndOpensItsStorePage() throws Exception {
        // The promoted package also names the image the game fetches: the next lines write
        // com.example.other_game.jpg beside the settings file.
        serve("[exit]com.example.other_game\n");
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(folder.getRoot() + "/com.example.other_game.jpg")) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        // Waits up to 200 ticks (about 6 s at 30 ms) until the promoted image has been loaded.
        assertTrue(host.until(() -> host.activity.getAdsControl().myAD.isReady(), 200));

        host.back();
        String screen = host.describe();
        assertTrue(screen, screen.startsWith("[ExitApp]") && screen.contains("bitmap ")
                && screen.contains("\"Try a new game!\"") && screen.contains("\"Ad\""));
        // The tap lands on the promoted image. With no store app installed, the link opens as a
        // web address.
        host.tap(0.5f, 0.47f);
        Intent web = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other_game", web.getDataString());

        host.installStore();
        // 2000 / 30 = 66 ticks by integer division, about 2 s once looper work is added.
        host.ticks(2000 / Host.TICK_MS);     // taps within two seconds are ignored
        host.tap(0.5f, 0.47f);
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other_game", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }

    @Test
    public void exitScreenExitsResumesAndExitsOnASecondBackWithinASecond() {
        host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        host.back();
        assertEquals("ExitApp", host.screen());
        host.tap(0.75f, 0.5f);              // Resume (no promoted game: the buttons are mid-screen)
        assertEquals("Menu", host.screen());

        host.back();
        // 1000 / 30 + 2 = 35 ticks, about 1.05 s, so the next back falls outside the one-second
        // window and returns to Menu instead of exiting.
        host.ticks(1000 / Host.TICK_MS + 2);
        host.back();
        assertEquals("Menu", host.screen());
        assertFalse(host.activity.isFinishing());
        host.back();
        host.back();
        assertTrue(host.activity.isFinishing());

        // Clears the shadow's finishing flag so the Exit button can be checked on its own.
        shadowOf(host.activity).resetIsFinishing();
        host.tap(0.25f, 0.5f);              // Exit
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void settingsLinesApplyByTagAndOnlyForThisPackage() throws Exception {
        // Expected: "x" and "no tag" are dropped, and the 7 and 2 keep their order. A "=package"
        // prefix limits a line to that package, so only com.example.mine applies.
        serve("[interstitial]7\n[interstitial]x\n[interstitial]2\nno tag\n"
                + "=asd.kids_games.many_bridges[exit]com.example.mine\n=other.pkg[exit]com.example.theirs\n"
                + "[javaServer]127.0.0.1:4444\n[fileServer]http://127.0.0.1:5555\n[promo]spring sale\n");
        host = new Host(RecordingActivity.class);
        ((Future<?>) host.activity.mySettings.update).get();
        // Two requests: the settings file, then the promoted image, which the folder lacks, so it
        // answers 404.
        assertTrue(host.until(() -> server.requests.size() == 2, 100));

        assertEquals("[7, 2]", host.activity.getAdsControl().adPriority.toString());
        assertEquals("com.example.mine", host.activity.getAdsControl().myAD.appToPromoute);
        assertEquals("[GET /ad_settings/ad_settings.txt 200, GET /ad_settings/com.example.mine.jpg 404]", server.requests.toString());
        MyServer java = last(host.activity.netServices.myJavaServers), file = last(host.activity.netServices.myFileServers);
        assertEquals("127.0.0.1 4444, http://127.0.0.1 5555", java.host + " " + java.port + ", " + file.host + " " + file.port);
        // A tag the settings code does not handle itself reaches settingsMessage with the whole
        // line as its value.
        assertEquals("[promo [promo]spring sale]", ((RecordingActivity) host.activity).messages.toString());

        // a name that leaves filesDir is neither asked for nor written
        host.activity.netServices.fileHelper.dawnloadFile("../shared_prefs/escape.txt");
        assertEquals(2, server.requests.size());
        assertFalse(new File(host.activity.getFilesDir().getParentFile(), "shared_prefs/escape.txt").exists());
    }

    @Test
    public void permissionResultLoadsTheSettingsAgainWhenOk() throws Exception {
        Path settings = serve("[interstitial]7\n");
        host = new Host();
        ((Future<?>) host.activity.mySettings.update).get();
        assertEquals("[7]", host.activity.getAdsControl().adPriority.toString());

        Files.write(settings, "[interstitial]5\n".getBytes());
        // A canceled result keeps the old priority; only RESULT_OK reloads the file, which now
        // holds 5.
        host.activity.onActivityResult(MainActivity.WRITE_EXTERNAL_STORAGE_AND_INTERNET, Activity.RESULT_CANCELED, null);
        assertEquals("[7]", host.activity.getAdsControl().adPriority.toString());
        host.activity.onActivityResult(MainActivity.WRITE_EXTERNAL_STORAGE_AND_INTERNET, Activity.RESULT_OK, null);
        assertEquals("[5]", host.activity.getAdsControl().adPriority.toString());
    }

    /** Starts the stand-in file server with ad_settings.txt holding the text, as the game's. */
    private Path serve(String text) throws Exception {
        Path settings = folder.getRoot().toPath().resolve("ad_settings.txt");
        Files.write(settings, text.getBytes());
        server = new FileServer(folder.getRoot().toPath(), 0);
        // Host only fills unset server keys, so this stored address is the one the game uses.
        Storage.setString("fileServer", MyApplication.getContext(), server.address());
        return settings;
    }

    private static MyServer last(List<MyServer> servers) {
        // The settings' servers are checked as the list's last entries; an empty list throws
        // IndexOutOfBoundsException.
        return servers.get(servers.size() - 1);
    }
}

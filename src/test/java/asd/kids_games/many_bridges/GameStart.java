package asd.kids_games.many_bridges;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.FileServer;
import standin.RatingsServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs GameActivity in Robolectric with Host playing the GL thread,
 * feeds the user's actions from the file named by -Dactions, one a line, and prints what the
 * screen shows after each. With no actions it waits for the Menu and prints it.
 * Actions: tap X Y | drag X0 Y0 X1 Y1 [MOVES] | swipe left|right|up|down | back | key volume_up|volume_down
 * | wait TICKS | until SCREEN [TICKS] | row N [TICKS] | pause | resume | storage int|string|bool KEY VALUE | print
 * | dialog ITEM_OR_BUTTON [TEXT] | pick FILE | permission grant|deny NAME
 * | log TAG (the log lines under TAG since the last log TAG)
 * | ads (the ad networks in priority order, the loading, the last ad)
 * | ratings | player DEVICE NAME SCORE | files FOLDER | goto Y | store | result CODE ok|canceled | settings.
 * X and Y are fractions of the screen; storage, ratings, player and files lines before the first
 * other action apply before the game starts. ratings and files start the stand-in servers
 * (stubs/standin) and store their addresses as the game's servers (Storage javaServer, fileServer);
 * player sends another device's score to the ratings server. goto puts the girl at row Y of the level
 * being played (to reach its end without playing it through). store installs a store app that opens
 * market:// links; result passes an activity result to the game; settings prints what MySettings
 * applied. An activity the game starts and a finishing activity are printed after the action.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * How many log lines of each tag were printed already, so that "log TAG" shows only the new
     * ones.
     */
    private static final Map<String, Integer> logged = new HashMap<>();
    /**
     * Text the actions add, printed under the next screen by print and then cleared.
     */
    private static final StringBuilder out = new StringBuilder();

    private static RatingsServer ratings;
    private static FileServer files;

    @Test
    public void start() throws Exception {
        // With no -Dactions the list is empty, and only the Menu is printed.
        String file = System.getProperty("actions", "");
        List<String> actions = file.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(file));
        int first = 0;
        // Blank lines, # comments and the setup actions (storage, ratings, player, files) at the
        // top run before the game starts, when there is no Host yet. \b makes the action name end
        // at a word boundary.
        while (first < actions.size() && (actions.get(first).trim().isEmpty() || actions.get(first).matches("#.*|(storage|ratings|player|files)\\b.*"))) {
            // host is null here, and none of the four setup actions touches it.
            if (!actions.get(first).startsWith("#")) run(null, actions.get(first));
            first++;
        }
        Host host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        print("start", host);
        for (String line : actions.subList(first, actions.size())) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            run(host, line.trim());
            print(line.trim(), host);
        }
        if (ratings != null) ratings.close();
        if (files != null) files.close();
    }

    private static void run(Host host, String line) throws Exception {
        if (line.startsWith("#")) return;
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "tap": host.tap(f(a[1]), f(a[2])); break;
            case "drag": host.drag(f(a[1]), f(a[2]), f(a[3]), f(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 10); break;
            case "swipe":
                // Screen y grows downward, so up is -1. Any other word gives 0.
                host.swipe(a[1].equals("left") ? -1 : a[1].equals("right") ? 1 : 0, a[1].equals("up") ? -1 : a[1].equals("down") ? 1 : 0);
                break;
            case "back": host.back(); break;
            // Any key word other than volume_up presses volume down.
            case "key": host.key(a[1].equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN); break;
            case "wait": host.ticks(Integer.parseInt(a[1])); break;
            case "until":
                // 3000 ticks of 30 ms is about 90 seconds.
                int max = a.length > 2 ? Integer.parseInt(a[2]) : 3000;
                if (!host.until(() -> host.screen().equals(a[1]), max)) System.out.println("(not reached: " + a[1] + ")");
                break;
            case "row":
                // A game over also ends the wait, so a lost run does not wait out the whole limit.
                if (!host.until(() -> host.activity.levelAbstract.isGameOver || host.activity.levelAbstract.gameHero.y >= f(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 3000))
                    System.out.println("(not reached: row " + a[1] + ")");
                break;
            case "pause": host.controller.pause(); break;
            case "resume": host.controller.resume(); host.tick(); break;
            case "storage":
                switch (a[1]) {
                    case "int": Storage.setInt(a[2], MyApplication.getContext(), Integer.parseInt(a[3])); break;
                    case "bool": Storage.setBoolean(a[2], MyApplication.getContext(), Boolean.parseBoolean(a[3])); break;
                    // "string" and any unknown type store a string.
                    default: Storage.setString(a[2], MyApplication.getContext(), a[3]);
                }
                break;
            // The limit of 3 keeps the text's own spaces: "dialog OK two words" gives "two words".
            case "dialog": host.dialog(a[1], a.length > 2 ? line.trim().split("\\s+", 3)[2] : null); break;
            case "pick": host.pick(new java.io.File(a[1])); break;
            case "permission": host.permission(a[1].equals("grant"), a[2]); break;
            case "print": break;
            case "log":
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(a[1]);
                // The first time a tag is asked for, the count is 0 and all its lines are shown.
                for (ShadowLog.LogItem item : logs.subList(logged.getOrDefault(a[1], 0), logs.size())) {
                    out.append("\n  log ").append(a[1]).append(": ").append(item.msg);
                }
                logged.put(a[1], logs.size());
                break;
            case "ads":
                AdsControl ads = host.activity.getAdsControl();
                for (int priority : ads.adPriority) {
                    Ads ad = ads.ads.get(priority);
                    out.append("\n  ad network ").append(priority).append(ad == null ? ": none" : ": " + ad.adName + ", ready " + ad.isReady + ", loads " + ad.loads);
                }
                out.append(String.format(java.util.Locale.ROOT, "\n  ads loading %s; last ad %s; can show %b",
                        ads.adsLoader == null ? "not started" : ads.adsLoader.isDone() ? "done" : "running",
                        ads.lastAdTime == 0 ? "never" : (System.currentTimeMillis() - ads.lastAdTime) / 1000f + " s ago", ads.canShowInterstitialAd()));
                break;
            case "store": host.installStore(); break;
            case "result": host.activity.onActivityResult(Integer.parseInt(a[1]), a[2].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null); host.tick(); break;
            case "settings":
                AdsControl control = host.activity.getAdsControl();
                StringBuilder sb = new StringBuilder("settings: adPriority " + control.adPriority + ", exit " + control.myAD.appToPromoute
                        + (control.myAD.isReady() ? " (image " + control.myAD.image.getWidth() + "x" + control.myAD.image.getHeight() + ")" : "") + ", javaServers");
                for (MyServer server : host.activity.netServices.myJavaServers) sb.append(" ").append(server.host).append(":").append(server.port);
                sb.append(", fileServers");
                for (MyServer server : host.activity.netServices.myFileServers) sb.append(" ").append(server.host).append(":").append(server.port);
                System.out.println(sb);
                break;
            case "goto": host.activity.levelAbstract.gameHero.y = f(a[1]); break;
            case "ratings":
                ratings = new RatingsServer(0);
                Storage.setString("javaServer", MyApplication.getContext(), ratings.address());
                break;
            case "player":
                // Needs a ratings line before it, since ratings is null until then.
                NetServices.MyConnection connection = NetServices.MyConnection.create("127.0.0.1", ratings.port());
                // The fields are joined by '|' as device, name, package, score: "player d1 p1 42"
                // sends "d1|p1|<package>|42".
                connection.sendMsg(NetServices.GAME_RATE, a[1] + "|" + a[2] + "|" + MyApplication.getContext().getPackageName() + "|" + a[3]);
                // Waits for the reply so the score is stored before the next action.
                connection.getMsg();
                connection.close();
                break;
            case "files":
                files = new FileServer(Paths.get(a[1]), 0);
                Storage.setString("fileServer", MyApplication.getContext(), files.address());
                break;
            default: System.out.println("(unknown action: " + line + ")");
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private static void print(String action, Host host) {
        System.out.println("> " + action + "\n" + host.describe() + out);
        // Takes the started intent off the queue, so each one is printed only once.
        Intent started = org.robolectric.Shadows.shadowOf(host.activity).getNextStartedActivity();
        if (started != null) System.out.println("  started: " + started.getAction() + " " + started.getDataString() + (started.getComponent() != null ? " in " + started.getComponent().getPackageName() : ""));
        if (host.activity.isFinishing()) System.out.println("  finishing");
        out.setLength(0);
    }
}

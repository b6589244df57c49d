package asd.kids_games.many_bridges;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs GameActivity in Robolectric with Host playing the GL thread,
 * feeds the user's actions from the file named by -Dactions, one a line, and prints what the
 * screen shows after each. With no actions it waits for the Menu and prints it.
 * Actions: tap X Y | drag X0 Y0 X1 Y1 [MOVES] | swipe left|right|up|down | back | key volume_up|volume_down
 * | wait TICKS | until SCREEN [TICKS] | row N [TICKS] | pause | resume | storage int|string|bool KEY VALUE | print.
 * X and Y are fractions of the screen; storage lines before the first other action apply before
 * the game starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        String file = System.getProperty("actions", "");
        List<String> actions = file.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(file));
        int first = 0;
        while (first < actions.size() && (actions.get(first).trim().isEmpty() || actions.get(first).startsWith("storage"))) {
            run(null, actions.get(first++));
        }
        Host host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        print("start", host);
        for (String line : actions.subList(first, actions.size())) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            run(host, line.trim());
            print(line.trim(), host);
        }
    }

    private static void run(Host host, String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "tap": host.tap(f(a[1]), f(a[2])); break;
            case "drag": host.drag(f(a[1]), f(a[2]), f(a[3]), f(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 10); break;
            case "swipe":
                host.swipe(a[1].equals("left") ? -1 : a[1].equals("right") ? 1 : 0, a[1].equals("up") ? -1 : a[1].equals("down") ? 1 : 0);
                break;
            case "back": host.back(); break;
            case "key": host.key(a[1].equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN); break;
            case "wait": host.ticks(Integer.parseInt(a[1])); break;
            case "until":
                int max = a.length > 2 ? Integer.parseInt(a[2]) : 3000;
                if (!host.until(() -> host.screen().equals(a[1]), max)) System.out.println("(not reached: " + a[1] + ")");
                break;
            case "row":
                if (!host.until(() -> host.activity.levelAbstract.isGameOver || host.activity.levelAbstract.gameHero.y >= f(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 3000))
                    System.out.println("(not reached: row " + a[1] + ")");
                break;
            case "pause": host.controller.pause(); break;
            case "resume": host.controller.resume(); host.tick(); break;
            case "storage":
                switch (a[1]) {
                    case "int": Storage.setInt(a[2], MyApplication.getContext(), Integer.parseInt(a[3])); break;
                    case "bool": Storage.setBoolean(a[2], MyApplication.getContext(), Boolean.parseBoolean(a[3])); break;
                    default: Storage.setString(a[2], MyApplication.getContext(), a[3]);
                }
                break;
            case "print": break;
            default: System.out.println("(unknown action: " + line + ")");
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private static void print(String action, Host host) {
        System.out.println("> " + action + "\n" + host.describe());
    }
}

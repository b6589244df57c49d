/*
 * Drives the game through Host, which taps at fractions of the screen and counts frames.
 * Preferences are stored before Host starts, so the game reads them on launch. Ratings come either
 * from a RatingsServer, whose address is stored as javaServer and which records every line it
 * gets, or from a bare socket server that replies with fixed lines. rows reads the panel back as
 * "place name score". The tests expect the score sent to be the sum of the stored level scores: 5
 * + 4 = 9 in the first test.
 */
package asd.kids_games.many_bridges;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import standin.RatingsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Menu's level strip, the player's name and the ratings panel filled from the game's server. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String PKG = "asd.kids_games.many_bridges";
    private Host host;
    private RatingsServer server;

    @After
    public void close() throws IOException {
        // Every test sets host, but only the first two start a RatingsServer, so server may be
        // null here.
        host.close();
        if (server != null) server.close();
    }

    @Test
    public void ratingsPanelShowsTheServersRankingWithThePlayerLast() throws Exception {
        server = new RatingsServer(0);
        // Calling answer directly registers Ann and Bob under the package. These lines are
        // recorded as well, so the game's own request is the last entry in requests.
        server.answer("game_rate|dev-ann|Ann|" + PKG + "|40|?!|!|!?|");
        server.answer("game_rate|dev-bob|Bob|" + PKG + "|7|?!|!|!?|");
        set("javaServer", server.address());
        set("login", "Mia");
        set("device_id", "dev-mia");
        setInt("levelId", 2);
        setInt("level_0", 5);
        setInt("level_1", 4);
        host = new Host();
        assertTrue(host.until(() -> host.describe().contains("\"Mia\""), 2000));

        assertEquals("game_rate|dev-mia|Mia|" + PKG + "|9|?!|!|!?|", server.requests.get(server.requests.size() - 1));
        // The server lists the other players first and the asker last. Ann's 40 is place 1, Bob's
        // 7 is place 3 because Mia's 9 beats it, and Mia is place 2.
        assertEquals("[1 Ann 40, 3 Bob 7, 2 Mia 9]", rows().toString());
        String screen = host.describe();
        assertTrue(screen, screen.contains("\"Ann\"") && screen.contains("\"Bob\"") && screen.contains("\"9\""));
    }

    @Test
    public void typedNameIsStoredShownAndSentWithTheScoreOfAWin() throws Exception {
        server = new RatingsServer(0);
        server.answer("game_rate|dev-ann|Ann|" + PKG + "|40|?!|!|!?|");
        set("javaServer", server.address());
        setInt("levelId", 1);
        setInt("level_0", 5);
        host = new Host();
        // The panel exists once the first answer has been read. Two more frames let it draw before
        // it is tapped.
        assertTrue(host.until(() -> menu().rates != null, 2000));
        host.ticks(2);

        // Tap points are fractions of width and height, so each key sits where this screen's
        // layout puts it.
        host.tap(0.5f, 0.96f);       // "Ratings" slides the panel up
        host.ticks(15);
        host.tap(0.7f, 0.6f);        // the name field shows the keyboard
        host.tap(0.833f, 0.895f);    // m, shifted: the first letter
        host.tap(0.75f, 0.755f);     // i
        host.tap(0.929f, 0.965f);    // Ok
        host.tick();
        assertEquals("Mi", MainActivity.getLogin());
        assertTrue(host.describe().contains("\"Mi\""));

        host.tap(0.5f, 0.4f);        // Start: level 1, then put the girl at its end
        Level level = (Level) host.activity.levelAbstract;
        // Putting the hero just short of levelSize makes the win happen without playing through
        // the level.
        level.gameHero.y = level.levelSize - 0.2f;
        assertTrue(host.until(() -> level.isWin && host.screen().equals("Menu"), 500));
        // No device_id was stored, so any id is accepted. 6 is level 0's stored 5 plus the win's 1
        // on level 1.
        assertTrue(server.requests.get(server.requests.size() - 1).matches("game_rate\\|[^|]+\\|Mi\\|" + PKG + "\\|6\\|\\?!\\|!\\|!\\?\\|"));
        assertTrue(host.until(() -> rows().toString().equals("[1 Ann 40, 2 Mi 6]"), 100));
    }

    @Test
    public void levelStripSelectsOnlyUnlockedLevelsAndStartPlaysTheSelectedOne() {
        // A stored level 3 opens levels 0 to 3, and the strip starts centred on 3.
        setInt("levelId", 3);
        host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        assertEquals(3, host.activity.selectedLevel);
        host.tap(0.5f, 0.05f);       // "Level" slides the strip in, centred on level 3
        host.ticks(12);

        host.tap(0.2f, 0.135f);      // two levels left of the centre
        assertTrue(host.until(() -> host.activity.selectedLevel == 1, 50));
        // Dragging toward the left edge scrolls to higher levels, but the selection stops at 3.
        host.drag(0.5f, 0.135f, 0f, 0.135f, 6);
        host.ticks(60);
        assertEquals(3, host.activity.selectedLevel);     // 4 and 5 are locked
        // Dragging as far the other way ends at level 0.
        host.drag(0.5f, 0.135f, 1f, 0.135f, 6);
        host.ticks(60);
        assertEquals(0, host.activity.selectedLevel);
        host.tap(0.8f, 0.135f);
        assertTrue(host.until(() -> host.activity.selectedLevel == 2, 50));

        host.tap(0.5f, 0.4f);
        assertEquals("Play", host.screen());
        assertEquals(2, host.activity.levelAbstract.levelId);
    }

    @Test
    public void answersAreReadAsWholeTriplesBeforeTheEndMark() throws Exception {
        // Each connection gets the next reply. The first lacks the end mark and the second has no
        // whole triple, so neither makes a panel. The third has two whole triples and a short one,
        // and only the two whole triples are kept.
        int port = answering("game_rate|1|Ann|40|2|Mia|0|",          // no end mark
                "game_rate|1|Ann|?!|!|!?|",                            // no whole triple
                "game_rate|1|Ann|40|2|Mia|0|3|Bob|?!|!|!?|");          // the last triple short
        set("javaServer", "127.0.0.1:" + port);
        set("login", "Mia");
        host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        awaitRates();
        assertNull(menu().rates);

        // Calling getGameRates directly opens the next connection, which gets the next reply.
        host.activity.netServices.getGameRates();
        awaitRates();
        assertNull(menu().rates);
        assertTrue(host.describe().contains("\"Start\""));

        host.activity.netServices.getGameRates();
        awaitRates();
        assertEquals("[1 Ann 40, 2 Mia 0]", rows().toString());
    }

    @Test
    public void withNoServerTheMenuShowsNoPanelAndStillStarts() throws Exception {
        // No javaServer is stored, yet a request future is still expected, and it ends without a
        // panel.
        host = new Host();
        host.untilScreen(host.renderer.interface3D.menu, 2000);
        awaitRates();
        assertNull(menu().rates);
        host.tap(0.5f, 0.4f);
        assertEquals("Play", host.screen());
    }

    private Menu menu() {
        return (Menu) host.renderer.interface3D.menu;
    }

    /** The rows the ratings panel holds, "place name score". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // An empty list stands for no panel or no loaded rows.
        if (menu().rates == null || menu().rates.myRatesScrollable.loadedLevelRates == null) return rows;
        for (NetServices.GameRatesDawnloader.Player p : menu().rates.myRatesScrollable.loadedLevelRates) {
            rows.add(p.positionInRating + " " + p.name + " " + p.levelScore);
        }
        return rows;
    }

    /** Waits for the game's ratings request to end, then draws two frames. */
    private void awaitRates() throws Exception {
        // get blocks until the request has ended and rethrows any failure, so a failed request
        // fails the test.
        assertTrue(host.until(() -> host.activity.netServices.future != null, 100));
        ((Future<?>) host.activity.netServices.future).get();
        host.ticks(2);
    }

    /** A server that answers its n-th connection with the n-th line. */
    private static int answering(String... lines) throws IOException {
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            for (String line : lines) {
                try (Socket s = socket.accept()) {
                    // The request line is read before the reply is written.
                    new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    new PrintWriter(s.getOutputStream(), true).println(line);
                } catch (IOException e) {
                    // An I/O error ends the thread, and any later lines are never sent.
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    private static void set(String key, String value) {
        // Written through the game's Storage, where the game reads them when Host starts it.
        Storage.setString(key, MyApplication.getContext(), value);
    }

    private static void setInt(String key, int value) {
        Storage.setInt(key, MyApplication.getContext(), value);
    }
}

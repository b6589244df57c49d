// Stand-in for the game's ratings server (TCP), which can't be had here. Written from its caller,
// NetServices.GameRatesDawnloader: the game sends one line
//   game_rate|<device_id>|<login>|<package>|<score>|?!|!|!?|
// and reads one line back, a header and then position|name|score| triples ending with |?!|!|!?|
// (NetServices.parceAnswer), the asking player last (Menu.createRates). This server keeps each
// player's latest score and name by device id (per package) and answers with the ranking of what
// it received: the best ten other players, then the asking one. Listens on 127.0.0.1 only.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RatingsServer {
    public static final String END = "|?!|!|!?|";
    public static final int SHOWN = 10;

    private final ServerSocket serverSocket;
    /** package → device id → {name, score} */
    private final Map<String, Map<String, String[]>> players = new LinkedHashMap<>();
    /** Every line received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Listens on 127.0.0.1 at the port (0: any free one) and answers in a thread of its own. */
    public RatingsServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "standin-RatingsServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** host:port, the form of a [javaServer] line. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                String line = in.readLine();
                String answer = line == null ? null : answer(line);
                if (answer != null) out.println(answer);
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    /** The answer to one request line, or null when it is not a game_rate request. */
    public synchronized String answer(String line) {
        requests.add(line);
        System.out.println("[RatingsServer] got: " + line);
        if (!line.endsWith(END)) return null;
        String[] f = line.substring(0, line.length() - END.length()).split("\\|", -1);
        if (f.length != 5 || !f[0].equals("game_rate")) return null;
        int score;
        try {
            score = Integer.parseInt(f[4]);
        } catch (NumberFormatException e) {
            return null;
        }
        String device = f[1], name = f[2], pkg = f[3];
        Map<String, String[]> game = players.computeIfAbsent(pkg, k -> new LinkedHashMap<>());
        game.put(device, new String[]{name, String.valueOf(score)});

        List<Map.Entry<String, String[]>> ranked = new ArrayList<>(game.entrySet());
        ranked.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
        StringBuilder sb = new StringBuilder(f[0]);
        int shown = 0;
        for (Map.Entry<String, String[]> e : ranked) {
            if (e.getKey().equals(device) || shown == SHOWN) continue;
            shown++;
            triple(sb, place(ranked, e.getValue()), e.getValue());
        }
        triple(sb, place(ranked, game.get(device)), game.get(device));
        String answer = sb.append(END).toString();
        System.out.println("[RatingsServer] answered: " + answer);
        return answer;
    }

    /** 1 + the number of players with a higher score. */
    private static int place(List<Map.Entry<String, String[]>> ranked, String[] player) {
        int place = 1;
        for (Map.Entry<String, String[]> e : ranked) {
            if (Integer.parseInt(e.getValue()[1]) > Integer.parseInt(player[1])) place++;
        }
        return place;
    }

    private static void triple(StringBuilder sb, int place, String[] player) {
        sb.append('|').append(place).append('|').append(player[0]).append('|').append(player[1]);
    }
}

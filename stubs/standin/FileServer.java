// Stand-in for the game's HTTP file server, which can't be had here. Written from its caller,
// NetServices.FileHelper.dawnloadFile: GET <server>/ad_settings/<file> (ad_settings.txt, and
// <app to promote>.jpg for the Exit screen). This server answers such requests with the files of a
// folder, 404 for any other; it uses the JDK's own HTTP server and listens on 127.0.0.1 only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileServer {
    public static final String FOLDER = "/ad_settings/";

    private final HttpServer server;
    private final Path root;
    /** Each request as "GET /ad_settings/x 200", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Serves the files of the folder at the port (0: any free one) on 127.0.0.1. */
    public FileServer(Path folder, int port) throws IOException {
        root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the form of a [fileServer] line. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = path.startsWith(FOLDER) ? root.resolve(path.substring(FOLDER.length())).normalize() : null;
        boolean found = exchange.getRequestMethod().equals("GET") && file != null && file.startsWith(root)
                && !file.equals(root) && Files.isRegularFile(file);
        requests.add(exchange.getRequestMethod() + " " + path + " " + (found ? 200 : 404));
        System.out.println("[FileServer] " + exchange.getRequestMethod() + " " + path + " " + (found ? 200 : 404));
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

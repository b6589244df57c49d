package asd.kids_games.many_bridges;

/**
 * A server address: a host (for file servers with its scheme, e.g. http://host) and a port.
 */
public class MyServer {
    public String host;
    public int port;

    /**
     * host is stored as given, with no scheme added or checked.
     */
    public MyServer(String host, int port) {
        this.host = host;
        this.port = port;
    }
}

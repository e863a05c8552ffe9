/*
 * Immutable host and port of one server address. Its display and string form is "host:port", so
 * host "db1" with port 27017 shows as "db1:27017".
 */
package t3.utils.connman.spec;

/**
 * One server address of a connection (host and port).
 */
public class ConnectionSpec {

    private final String host;
    private final int port;

    /**
     * Neither value is checked; a null host shows as "null:27017".
     */
    public ConnectionSpec(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getDisplayName() {
        return host + ":" + port;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}

package t3.utils.connman.spec;

/**
 * A server the driver has discovered for a connection (a replica-set member or a single server).
 */
public class ServerSpec extends ConnectionSpec {

    public ServerSpec(String host, int port) {
        super(host, port);
    }
}

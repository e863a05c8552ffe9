package t3.utils.ssh;

/**
 * A local endpoint forwarded to a remote host and port.
 */
public interface SshTunnel {

    String getLocalHost();

    int getLocalPort();

    void close();
}

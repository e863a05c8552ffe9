package t3.sqlnosql.jdbc;

import t3.utils.ssh.SshTunnel;

/**
 * The endpoint a JDBC URL points at: an SSH tunnel's local end, or the server itself.
 */
public class PortForward {
    private final SshTunnel tunnel;

    PortForward(SshTunnel tunnel) {
        this.tunnel = tunnel;
    }

    public String getHost() {
        return tunnel.getLocalHost();
    }

    public int getPort() {
        return tunnel.getLocalPort();
    }

    public void close() {
        tunnel.close();
    }
}

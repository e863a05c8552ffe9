package t3.utils.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionInfo;

/**
 * Opens SSH port forwards (JSch) for a connection's SSH settings. Without SSH settings the
 * "tunnel" is the target endpoint itself.
 */
public abstract class SshTunnelFactory {

    private static final int CONNECT_TIMEOUT_MILLIS = 30_000;

    /** A tunnel that holds nothing open. */
    public static final SshTunnel NO_TUNNEL = direct(null, -1);

    public abstract SshTunnel openTunnel(String remoteHost, int remotePort) throws SshException;

    public static SshTunnelFactory forConnection(ConnectionInfo config) {
        return forSettings(config == null ? null : config.getSshSettings());
    }

    public static SshTunnelFactory forSettings(SshSettings ssh) {
        if (ssh == null || StringUtils.isBlank(ssh.getHost())) {
            return new SshTunnelFactory() {
                @Override
                public SshTunnel openTunnel(String remoteHost, int remotePort) {
                    return direct(remoteHost, remotePort);
                }
            };
        }
        return new SshTunnelFactory() {
            @Override
            public SshTunnel openTunnel(String remoteHost, int remotePort) throws SshException {
                return open(ssh, remoteHost, remotePort);
            }
        };
    }

    private static SshTunnel open(SshSettings ssh, String remoteHost, int remotePort) throws SshException {
        Session session = null;
        try {
            final JSch jsch = new JSch();
            if (StringUtils.isNotBlank(ssh.getPrivateKeyFile())) {
                // The dialogs have one field for the SSH password and the key passphrase.
                jsch.addIdentity(ssh.getPrivateKeyFile(), StringUtils.defaultString(ssh.getPassphrase(), StringUtils.defaultString(ssh.getPassword())));
            }
            session = jsch.getSession(ssh.getUsername(), ssh.getHost(), ssh.getPort());
            if (StringUtils.isNotEmpty(ssh.getPassword())) {
                session.setPassword(ssh.getPassword());
            }
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(CONNECT_TIMEOUT_MILLIS);
            final int localPort = session.setPortForwardingL("127.0.0.1", 0, remoteHost, remotePort);
            final Session opened = session;
            Logger.info("SSH tunnel 127.0.0.1:{} -> {}:{} via {}@{}:{}", localPort, remoteHost, remotePort,
                    ssh.getUsername(), ssh.getHost(), ssh.getPort());
            return new SshTunnel() {
                @Override
                public String getLocalHost() {
                    return "127.0.0.1";
                }

                @Override
                public int getLocalPort() {
                    return localPort;
                }

                @Override
                public void close() {
                    opened.disconnect();
                }

                @Override
                public String toString() {
                    return "SSH tunnel 127.0.0.1:" + localPort + " -> " + remoteHost + ":" + remotePort;
                }
            };
        } catch (JSchException e) {
            if (session != null) {
                session.disconnect();
            }
            throw new SshException(e.getMessage(), e);
        }
    }

    private static SshTunnel direct(String host, int port) {
        return new SshTunnel() {
            @Override
            public String getLocalHost() {
                return host;
            }

            @Override
            public int getLocalPort() {
                return port;
            }

            @Override
            public void close() {
            }

            @Override
            public String toString() {
                return "direct " + host + ":" + port;
            }
        };
    }
}

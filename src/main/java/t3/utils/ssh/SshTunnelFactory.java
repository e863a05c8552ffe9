/*
 * Decides how a connection reaches its target. forSettings returns a factory that either hands
 * back the target host and port unchanged, or opens a JSch session with a local port forward. open
 * logs in with a key file, a password or both, checks the host key against the user's known hosts
 * through a wrapper that accepts hosts not yet listed, connects, then binds a free port on
 * 127.0.0.1. Callers connect to the tunnel's local host and port in place of the target and call
 * close to end the SSH session.
 */
package t3.utils.ssh;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionInfo;

/**
 * Opens SSH port forwards (JSch) for a connection's SSH settings. Without SSH settings the
 * "tunnel" is the target endpoint itself.
 */
public abstract class SshTunnelFactory {

    /**
     * Thirty seconds, passed to session.connect as the limit for connecting.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 30_000;

    /** A tunnel that holds nothing open. */
    public static final SshTunnel NO_TUNNEL = direct(null, -1);

    /**
     * Returns the endpoint to connect to in place of remoteHost and remotePort; throws
     * SshException when the session or forward cannot be set up.
     */
    public abstract SshTunnel openTunnel(String remoteHost, int remotePort) throws SshException;

    public static SshTunnelFactory forConnection(ConnectionInfo config) {
        return forSettings(config == null ? null : config.getSshSettings());
    }

    public static SshTunnelFactory forSettings(SshSettings ssh) {
        // Null settings or a blank host mean no SSH: the endpoint is the target itself and close
        // does nothing.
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
        // Declared outside the try so the catch can disconnect a session that was created before a
        // later step failed.
        Session session = null;
        try {
            final JSch jsch = new JSch();
            // The passphrase used is the passphrase when set, else the password, else an empty
            // string.
            if (StringUtils.isNotBlank(ssh.getPrivateKeyFile())) {
                // The dialogs have one field for the SSH password and the key passphrase.
                jsch.addIdentity(ssh.getPrivateKeyFile(), StringUtils.defaultString(ssh.getPassphrase(), StringUtils.defaultString(ssh.getPassword())));
            }
            session = jsch.getSession(ssh.getUsername(), ssh.getHost(), ssh.getPort());
            // An empty or null password is not set, so a key-only login offers no password.
            if (StringUtils.isNotEmpty(ssh.getPassword())) {
                session.setPassword(ssh.getPassword());
            }
            // The known hosts file that OpenSSH keeps for the user.
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            // The wrapper is built after setKnownHosts so it delegates to the repository that
            // holds the loaded file.
            session.setHostKeyRepository(acceptNewHosts(jsch.getHostKeyRepository()));
            // With strict checking, JSch rejects any key the repository does not report as OK, so
            // the wrapper alone decides which hosts pass.
            session.setConfig("StrictHostKeyChecking", "yes");
            session.connect(CONNECT_TIMEOUT_MILLIS);
            // Port 0 lets the system pick a free local port, which setPortForwardingL returns; the
            // forward listens only on loopback.
            final int localPort = session.setPortForwardingL("127.0.0.1", 0, remoteHost, remotePort);
            // A final copy for the anonymous class, since session is assigned more than once.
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
                    // Disconnecting the session also ends its port forward.
                    opened.disconnect();
                }

                @Override
                public String toString() {
                    return "SSH tunnel 127.0.0.1:" + localPort + " -> " + remoteHost + ":" + remotePort;
                }
            };
        } catch (JSchException e) {
            // A step after getSession may have failed on a connected session; it is disconnected
            // before the error is rethrown as SshException.
            if (session != null) {
                session.disconnect();
            }
            throw new SshException(e.getMessage(), e);
        }
    }

    /**
     * The user's known hosts, read as OpenSSH's accept-new does: the key of a host not listed yet is
     * taken (and added to the file when it exists), a key other than the listed one is refused.
     */
    private static HostKeyRepository acceptNewHosts(HostKeyRepository known) {
        return new HostKeyRepository() {
            @Override
            public int check(String host, byte[] key) {
                // The real repository is asked first; an OK or CHANGED result passes through as
                // is, so a key that differs from the listed one is still refused.
                int result = known.check(host, key);
                if (result == NOT_INCLUDED) {
                    try {
                        // The key is added with no UserInfo. If adding throws, the warning is
                        // logged and NOT_INCLUDED is returned, which strict checking rejects.
                        known.add(new HostKey(host, key), null);
                        return OK;
                    } catch (JSchException e) {
                        Logger.warn(e, "Unsupported host key of " + host);
                    }
                }
                return result;
            }

            @Override
            public void add(HostKey hostkey, UserInfo ui) {
                known.add(hostkey, ui);
            }

            @Override
            public void remove(String host, String type) {
                known.remove(host, type);
            }

            @Override
            public void remove(String host, String type, byte[] key) {
                known.remove(host, type, key);
            }

            @Override
            public String getKnownHostsRepositoryID() {
                return known.getKnownHostsRepositoryID();
            }

            @Override
            public HostKey[] getHostKey() {
                return known.getHostKey();
            }

            @Override
            public HostKey[] getHostKey(String host, String type) {
                return known.getHostKey(host, type);
            }
        };
    }

    /**
     * A tunnel that only reports the given host and port and holds nothing open; NO_TUNNEL uses
     * null and -1.
     */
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

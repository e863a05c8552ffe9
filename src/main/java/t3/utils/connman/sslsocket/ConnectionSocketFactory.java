/*
 * Supplies a MongoDB client's sockets when the connection has TLS on or an SSH host set.
 * createClient checks isNeeded and, if so, builds the driver cluster by hand with a new instance
 * of this factory behind both its operation and heartbeat streams. Each socket comes from
 * createSocket(). There, tcpFactory yields either the JVM default factory or one wrapping a new
 * Socket in SshTunnelingSocket, and with TLS on that factory is put into a DeferredSslSocket. The
 * host and port overloads create that unconnected socket and then connect it.
 */
package t3.utils.connman.sslsocket;

import com.mongodb.MongoClientSettings;
import com.mongodb.MongoDriverInformation;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.internal.MongoClientImpl;
import com.mongodb.connection.SocketSettings;
import com.mongodb.internal.TimeoutSettings;
import com.mongodb.internal.connection.Cluster;
import com.mongodb.internal.connection.DefaultClusterFactory;
import com.mongodb.internal.connection.InternalConnectionPoolSettings;
import com.mongodb.internal.connection.PowerOfTwoBufferPool;
import com.mongodb.internal.connection.SocketStream;
import com.mongodb.internal.connection.StreamFactory;
import com.mongodb.internal.connection.DefaultInetAddressResolver;
import com.mongodb.internal.event.EventListenerHelper;
import com.mongodb.spi.dns.InetAddressResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import app.utils.connman.ConnectionInfo;

/**
 * Creates the sockets of a MongoDB connection: through an SSH tunnel when the connection has SSH
 * settings ({@link SshTunnelingSocket}), wrapped in TLS after the TCP connect when TLS is on
 * ({@link DeferredSslSocket}).
 */
public class ConnectionSocketFactory extends SSLSocketFactory {

    /**
     * The connection's settings, read on every socket creation to choose SSH and TLS.
     */
    private final ConnectionInfo info;
    /**
     * Does the TLS wrapping of connected sockets and answers the cipher-suite queries.
     */
    private final SSLSocketFactory sslSocketFactory;

    public ConnectionSocketFactory(ConnectionInfo info, SSLSocketFactory sslSocketFactory) {
        this.info = info;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * True when TLS is on or the SSH settings have a non-blank host. Null settings, a null host or
     * a blank host all count as no SSH.
     */
    public static boolean isNeeded(ConnectionInfo info) {
        return info.isSslEnabled() || (info.getSshSettings() != null && info.getSshSettings().getHost() != null
                && !info.getSshSettings().getHost().isBlank());
    }

    /**
     * Builds a client whose sockets come from this factory; without SSH or TLS a plain client.
     */
    public static MongoClient createClient(MongoClientSettings.Builder builder, ConnectionInfo info) {
        // With neither SSH nor TLS the driver builds its own sockets and this class plays no part.
        if (!isNeeded(info)) {
            return MongoClients.create(builder.build());
        }
        // The driver's SSL setting follows the connection's flag, so the SslSettings given to
        // every SocketStream agree with the connection.
        final MongoClientSettings settings = builder.applyToSslSettings(b -> b.enabled(info.isSslEnabled())).build();
        // TLS uses the JVM's default SSLSocketFactory.
        final SocketFactory factory = new ConnectionSocketFactory(info, (SSLSocketFactory) SSLSocketFactory.getDefault());
        // A resolver configured in the settings is kept; otherwise the driver's default resolver
        // is used.
        final InetAddressResolver resolver = settings.getInetAddressResolver() != null
                ? settings.getInetAddressResolver() : new DefaultInetAddressResolver();
        final MongoDriverInformation driverInfo = MongoDriverInformation.builder().build();
        // The cluster is built here, not through MongoClients.create, so both stream factories can
        // carry the custom socket factory. Operation streams use the socket settings and operation
        // timeouts; heartbeat streams use the heartbeat socket settings and heartbeat timeouts.
        final Cluster cluster = new DefaultClusterFactory().createCluster(settings.getClusterSettings(),
                settings.getServerSettings(), settings.getConnectionPoolSettings(),
                InternalConnectionPoolSettings.builder().build(),
                TimeoutSettings.create(settings), streams(settings.getSocketSettings(), settings, factory, resolver),
                TimeoutSettings.createHeartbeatSettings(settings), streams(settings.getHeartbeatSocketSettings(), settings, factory, resolver),
                settings.getCredential(), settings.getLoggerSettings(),
                EventListenerHelper.getCommandListener(settings.getCommandListeners()), settings.getApplicationName(),
                driverInfo, settings.getCompressorList(), settings.getServerApi(), settings.getDnsClient());
        return new MongoClientImpl(cluster, driverInfo, settings, null);
    }

    private static StreamFactory streams(SocketSettings socketSettings, MongoClientSettings settings, SocketFactory factory, InetAddressResolver resolver) {
        // Each server address gets a new SocketStream over the same socket factory and resolver,
        // with the driver's SSL settings and default buffer pool.
        return address -> new SocketStream(address, resolver, socketSettings, settings.getSslSettings(), factory, PowerOfTwoBufferPool.DEFAULT);
    }

    private SocketFactory tcpFactory() {
        // Same non-blank host test as isNeeded, so without SSH the TCP sockets come straight from
        // the JVM default factory.
        if (info.getSshSettings() == null || info.getSshSettings().getHost() == null || info.getSshSettings().getHost().isBlank()) {
            return SocketFactory.getDefault();
        }
        return new SocketFactory() {
            @Override
            public Socket createSocket() {
                // An unconnected plain socket wrapped for tunnelling; the connect happens later.
                return new SshTunnelingSocket(info, new Socket());
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return connected(createSocket(), new InetSocketAddress(host, port));
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                // Local address and port are ignored; the socket binds wherever the system
                // chooses.
                return connected(createSocket(), new InetSocketAddress(host, port));
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return connected(createSocket(), new InetSocketAddress(host, port));
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return connected(createSocket(), new InetSocketAddress(address, port));
            }
        };
    }

    private static Socket connected(Socket socket, InetSocketAddress address) throws IOException {
        // connect without a timeout blocks until the connection is made or fails.
        socket.connect(address);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // With TLS the socket is returned unconnected; DeferredSslSocket gets the TCP factory,
        // tunnelled or not, plus the SSL factory.
        if (info.isSslEnabled()) {
            return new DeferredSslSocket(tcpFactory(), sslSocketFactory, null);
        }
        // Without TLS the TCP socket, tunnelled or plain, is used as it is.
        return tcpFactory().createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // These overloads go through createSocket(), so SSH and TLS apply exactly as when the
        // driver connects an unconnected socket itself.
        return connected(createSocket(), new InetSocketAddress(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return connected(createSocket(), new InetSocketAddress(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return connected(createSocket(), new InetSocketAddress(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // The local address and port are ignored here too.
        return connected(createSocket(), new InetSocketAddress(address, port));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layering TLS over an already connected socket goes straight to the SSL factory, with no
        // SSH involved.
        return sslSocketFactory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Both cipher-suite lists come from the wrapped SSL factory.
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslSocketFactory.getSupportedCipherSuites();
    }
}

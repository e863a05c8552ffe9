/*
 * Checks DeferredSslSocket, the socket ConnectionSocketFactory gives when SSL is enabled, which
 * connects over plain TCP and starts TLS only after connect. The first test builds a self-signed
 * key store with keytool and runs a one-shot TLS echo server that returns the byte it receives
 * plus one. It then checks that the exchange works and that options set before connect still hold
 * on the TLS socket. The second test uses a TCP factory whose socket always times out, to check
 * that connect passes its timeout on, rethrows the timeout and closes the socket it made.
 */
package t3.utils.connman.sslsocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionConfig;

class DeferredSslSocketTest {

    @Test
    void wrapsInTlsAfterConnectAndReplaysEarlierOptions(@TempDir Path dir) throws Exception {
        final Path store = dir.resolve("k.p12");
        // keytool from the running JDK creates an EC key pair for localhost, valid for two days,
        // with a matching SAN so the host name check passes.
        final Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "k",
                "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2").inheritIO().start();
        // Exit code 0 means the key store was written.
        assertEquals(0, keytool.waitFor());
        final KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store.toFile())) {
            ks.load(in, "secret".toCharArray());
        }
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store also serves as the trust store, so the client accepts the server's
        // self-signed certificate.
        tmf.init(ks);
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // Port 0 lets the system pick a free port.
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0)) {
            final Thread echo = new Thread(() -> {
                try (Socket s = server.accept()) {
                    // Echoes one byte plus one, so 41 in gives 42 out.
                    s.getOutputStream().write(s.getInputStream().read() + 1);
                } catch (Exception e) {
                    // the client's assertion reports it
                }
            });
            echo.start();
            final ConnectionConfig config = new ConnectionConfig();
            config.setSslEnabled(true);
            // The no-argument createSocket gives an unconnected socket, so options can be set
            // before connect.
            try (Socket socket = new ConnectionSocketFactory(config, tls.getSocketFactory()).createSocket()) {
                assertTrue(socket instanceof DeferredSslSocket);
                // Both options are set before the socket is connected and read back after the
                // handshake, so they must have been carried over onto the TLS socket.
                socket.setTcpNoDelay(true);
                socket.setSoTimeout(5000);
                socket.connect(new InetSocketAddress("localhost", server.getLocalPort()));
                socket.getOutputStream().write(41);
                assertEquals(42, socket.getInputStream().read());
                // The socket is an SSLSocket, and its session is valid after data has gone both
                // ways.
                assertTrue(((SSLSocket) socket).getSession().isValid());
                assertEquals(5000, socket.getSoTimeout());
                assertTrue(socket.getTcpNoDelay());
            }
            // Waits at most 5 s for the echo thread to finish.
            echo.join(5000);
        }
    }

    @Test
    void aConnectThatTimesOutGetsTheTimeoutAndClosesItsSocket() {
        // One-element arrays let the anonymous classes record the timeout they were given and the
        // socket they created.
        final int[] timeout = {-1};
        final Socket[] made = new Socket[1];
        final SocketFactory tcp = new SocketFactory() {
            @Override
            public Socket createSocket() {
                return made[0] = new Socket() {
                    @Override
                    public void connect(SocketAddress address, int time) throws java.io.IOException {
                        timeout[0] = time;
                        // Throws at once without touching the network, so the test runs without a
                        // listener on port 1.
                        throw new SocketTimeoutException();
                    }
                };
            }
            @Override public Socket createSocket(String host, int port) { return null; }
            @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) { return null; }
            @Override public Socket createSocket(InetAddress host, int port) { return null; }
            @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) { return null; }
        };
        final DeferredSslSocket socket = new DeferredSslSocket(tcp, (SSLSocketFactory) SSLSocketFactory.getDefault(), null);
        // The 250 ms reaches the inner connect unchanged, and the inner SocketTimeoutException is
        // rethrown as is.
        assertThrows(SocketTimeoutException.class, () -> socket.connect(new InetSocketAddress("localhost", 1), 250));
        assertEquals(250, timeout[0]);
        // The plain socket created for the failed connect must not be left open.
        assertTrue(made[0].isClosed());
    }
}

/*
 * Checks SSH tunnelling for MongoDB connections against a local SSH server and an in-memory
 * MongoServer. The first test connects through ConnectionManager with SSH settings, then inserts
 * and counts a document. The second writes a known hosts file holding a key that is not the host's
 * and expects opening the tunnel to be refused. The third gives a key file that does not exist and
 * expects the first command to fail. ssh builds key-login settings from the SSH_* environment
 * variables, and env treats an empty variable as unset.
 */
package t3.utils.connman.sslsocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mongodb.MongoClientSettings;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshSettings;
import t3.utils.ssh.SshTunnelFactory;

/** Needs the local SSH server with key login (SSH_USER, SSH_KEY, SSH_PORT). */
class SshTunnelingSocketTest {

    /**
     * A null key means the SSH_KEY variable, or id_ed25519 under the user's home when that is
     * unset.
     */
    static SshSettings ssh(String key) {
        final String home = System.getProperty("user.home");
        return new SshSettings("localhost", Integer.parseInt(env("SSH_PORT", "22")), env("SSH_USER", System.getProperty("user.name")),
                null, key != null ? key : env("SSH_KEY", home + "/.ssh/id_ed25519"), null);
    }

    static String env(String name, String def) {
        final String v = System.getenv(name);
        return v == null || v.isEmpty() ? def : v;
    }

    static MongoClient client(InetSocketAddress address, ConnectionConfig config) {
        // Aims the client at the in-memory server's port with a 5 s server selection timeout, so a
        // broken tunnel fails in seconds rather than after the driver's longer default.
        return ConnectionSocketFactory.createClient(MongoClientSettings.builder()
                .applyToClusterSettings(b -> b.hosts(List.of(new ServerAddress("localhost", address.getPort())))
                        .serverSelectionTimeout(5, TimeUnit.SECONDS)), config);
    }

    @Test
    void mongoConnectionReachesServerThroughTunnel() throws Exception {
        final MongoServer server = new MongoServer(new MemoryBackend());
        try {
            // Binding to port 0 takes a free port, which getLocalAddress then reports.
            server.bind("localhost", 0);
            final InetSocketAddress address = server.getLocalAddress();
            final ConnectionConfig config = new ConnectionConfig();
            // The config gets the server's port, and its SSH settings route the traffic through
            // the tunnel.
            config.setPort(address.getPort());
            config.setSshSettings(ssh(null));
            final ConnectionHandle handle = ConnectionManager.getInstance().connect(config);
            try {
                handle.getDatabase("db").getCollection("c").insertOne(new Document("x", 1));
                // A count of 1 shows the insert reached the server and can be read back.
                assertEquals(1, handle.getDatabase("db").getCollection("c").countDocuments());
            } finally {
                handle.close();
            }
        } finally {
            server.shutdownNow();
        }
    }

    @Test
    void aHostKeyOtherThanTheKnownOneIsRefused() throws Exception {
        final SshSettings settings = ssh(null);
        final String home = System.getProperty("user.home");
        final Path fakeHome = Files.createTempDirectory("home");
        Files.createDirectories(fakeHome.resolve(".ssh"));
        // the user's own public key stands in the known hosts file for the host's key
        final String[] userKey = Files.readString(Path.of(settings.getPrivateKeyFile() + ".pub")).split(" ");
        // known_hosts names a non-default port as [host]:port, while port 22 is written as plain
        // localhost.
        Files.writeString(fakeHome.resolve(".ssh/known_hosts"), (settings.getPort() == 22 ? "localhost"
                : "[localhost]:" + settings.getPort()) + " " + userKey[0] + " " + userKey[1] + "\n");
        // The real home is put back in finally, so later tests see the user's own known hosts file
        // again.
        System.setProperty("user.home", fakeHome.toString());
        try {
            // The host key mismatch must surface as SshException; the target port is never
            // reached.
            assertThrows(SshException.class, () -> SshTunnelFactory.forSettings(settings).openTunnel("localhost", 27017));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    void failedSshLoginFailsTheConnection() {
        final MongoServer server = new MongoServer(new MemoryBackend());
        try {
            server.bind("localhost", 0);
            final InetSocketAddress address = server.getLocalAddress();
            final ConnectionConfig config = new ConnectionConfig();
            // Login with this key cannot succeed, so no MongoDB port is set in the config.
            config.setSshSettings(ssh("/nonexistent/key"));
            try (MongoClient client = client(address, config)) {
                // The MongoDB client connects lazily, so the SSH failure shows up on the first
                // command, as some RuntimeException.
                assertThrows(RuntimeException.class, () -> client.getDatabase("admin").runCommand(new Document("ping", 1)));
            }
        } finally {
            server.shutdownNow();
        }
    }
}

/*
 * Wraps one MongoDB client built from a saved connection, or from a single server of it when a
 * spec is given, and exposes its databases, server list and server version. open() builds the
 * client settings, pings the admin database, and closes the client again if the ping fails, so
 * open() returns a handle only for a server that answered. Server versions are cached in a static
 * map keyed by host:port and shared by all handles until resetState() clears it. close() marks the
 * handle disconnected and closes the client.
 */
package app.utils.connman;

import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.connection.ServerDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.spec.ConnectionSpec;
import t3.utils.connman.spec.ServerSpec;
import t3.utils.connman.version.ServerVersion;

/**
 * An open connection: the driver's MongoClient for one saved connection.
 */
public class ConnectionHandle {

    /** Server versions read from buildInfo, per server address; cleared by resetState(). */
    private static final Map<String, ServerVersion> VERSIONS = new ConcurrentHashMap<>();

    private final ConnectionConfig config;
    private final ConnectionSpec spec;
    private final MongoClient client;
    /**
     * open() and reopen() build a handle only after the ping answers, and close() clears the flag.
     */
    private volatile boolean connected = true;

    ConnectionHandle(ConnectionConfig config, ConnectionSpec spec, MongoClient client) {
        this.config = config;
        this.spec = spec;
        this.client = client;
    }

    /**
     * Opens a client for the config (or only for the given server when spec is set) and checks
     * that the server answers.
     */
    public static ConnectionHandle open(ConnectionConfig config, ConnectionSpec spec) {
        // A spec narrows the client to that single server instead of the saved host and port. The
        // credentials still come from the config.
        final String host = spec != null ? spec.getHost() : config.getHost();
        final int port = spec != null ? spec.getPort() : config.getPort();
        final MongoClientSettings.Builder settings = MongoClientSettings.builder()
                .applyToClusterSettings(b -> {
                    b.hosts(List.of(new ServerAddress(host, port)));
                    // Server selection and the socket connect each give up after five seconds, so
                    // an unreachable server fails the ping quickly instead of hanging.
                    b.serverSelectionTimeout(5, TimeUnit.SECONDS);
                })
                .applyToSocketSettings(b -> b.connectTimeout(5, TimeUnit.SECONDS));
        if (config.hasUsername()) {
            // An empty or null auth database falls back to "admin", and a null password is passed
            // as an empty char array.
            settings.credential(MongoCredential.createCredential(config.getUsername(),
                    config.getAuthDatabase() == null || config.getAuthDatabase().isEmpty() ? "admin" : config.getAuthDatabase(),
                    config.getPassword() == null ? new char[0] : config.getPassword().toCharArray()));
        }
        final MongoClient client = t3.utils.connman.sslsocket.ConnectionSocketFactory.createClient(settings, config);
        try {
            // The ping forces a real round trip, since the driver connects lazily and building the
            // client alone proves nothing.
            client.getDatabase("admin").runCommand(new Document("ping", 1));
        } catch (RuntimeException e) {
            // Closing before rethrowing keeps a failed attempt from leaving an open client behind.
            client.close();
            throw e;
        }
        return new ConnectionHandle(config, spec, client);
    }

    /**
     * A new handle over this one's client (the same topology key, so the views of this handle
     * keep working), once the server answers.
     */
    ConnectionHandle reopen() {
        // Throws if the server no longer answers, so no handle is made. On success the client, and
        // with it getTopologyKey(), stays the same.
        client.getDatabase("admin").runCommand(new Document("ping", 1));
        return new ConnectionHandle(config, spec, client);
    }

    public static void resetState() {
        VERSIONS.clear();
    }

    public UUID getId() {
        return config.getId();
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public String getDisplayName() {
        return spec != null ? config.getName() + " (" + spec.getDisplayName() + ")" : config.getName();
    }

    public MongoClient getClient() {
        return client;
    }

    public MongoDatabase getDatabase(String name) {
        return client.getDatabase(name);
    }

    public List<String> getDatabaseNames() {
        return client.listDatabaseNames().into(new ArrayList<>());
    }

    /** The servers the driver knows for this connection. */
    public List<ConnectionSpec> getSpecs() {
        final List<ConnectionSpec> specs = new ArrayList<>();
        for (ServerDescription d : client.getClusterDescription().getServerDescriptions()) {
            specs.add(new ServerSpec(d.getAddress().getHost(), d.getAddress().getPort()));
        }
        return specs;
    }

    /** Identifies the client's server set: a new handle has a new client, so a new key. */
    public Object getTopologyKey() {
        return client;
    }

    public ServerVersion getServerVersion() {
        // The key is the spec's host:port, else the config's server string, for example
        // localhost:27017. computeIfAbsent runs buildInfo only on the first call for each key.
        return VERSIONS.computeIfAbsent(spec != null ? spec.getHost() + ":" + spec.getPort() : config.getServer(), k -> {
            final Document info = client.getDatabase("admin").runCommand(new Document("buildInfo", 1));
            // Splits on dots and dashes: "6.0.3-rc1" gives 6, 0, 3 and rc1, and only 6 and 0 make
            // the version. A missing minor part counts as 0.
            final String[] parts = String.valueOf(info.get("version")).split("[.\\-]");
            try {
                return ServerVersion.of(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
            } catch (NumberFormatException e) {
                Logger.warn("Unreadable server version " + info.get("version"));
                // An unparsable major or minor part is logged and cached as 0.0, so buildInfo is
                // not asked again until resetState().
                return ServerVersion.of(0, 0);
            }
        });
    }

    public boolean isAtLeast(ServerVersion version) {
        return getServerVersion().isAtLeast(version);
    }

    /** The driver the connection goes through. */
    public Driver getDriver() {
        return Driver.MONGODB;
    }

    public enum Driver {
        MONGODB("MongoDB Java driver");

        private final String name;

        Driver(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        // Cleared before closing, so isConnected() reads false even if close throws.
        connected = false;
        client.close();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}

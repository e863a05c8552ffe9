package app.utils.connman;

import de.bwaldvogel.mongo.MongoServer;

/** Opens connections to an in-process stand-in server for the tests. */
public final class StandInConnections {

    private StandInConnections() {
    }

    /** Connects to the bound server under this connection name; the connection is not saved. */
    public static ConnectionHandle connect(MongoServer server, String name) throws Exception {
        ConnectionConfig config = new ConnectionConfig();
        config.setName(name);
        config.setHost("localhost");
        config.setPort(server.getLocalAddress().getPort());
        return ConnectionManager.getInstance().connect(config);
    }
}

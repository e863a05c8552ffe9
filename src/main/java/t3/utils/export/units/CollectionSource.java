package t3.utils.export.units;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;

/**
 * A collection reached through a saved connection: the source or the target of an import unit.
 */
public class CollectionSource {
    private final UUID connectionId;
    private final String database;
    private final String collection;

    public CollectionSource(UUID connectionId, String database, String collection) {
        this.connectionId = connectionId;
        this.database = database;
        this.collection = collection;
    }

    public static CollectionSource fromMap(Map map) {
        return map == null ? null : new CollectionSource(UUID.fromString((String) map.get("connectionId")),
                (String) map.get("database"), (String) map.get("collection"));
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("connectionId", connectionId.toString());
        map.put("database", database);
        map.put("collection", collection);
        return map;
    }

    /** The saved resource this collection depends on: its connection. */
    public UUID getCollectionId() {
        return connectionId;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    /** The saved connection, or null when it was deleted. */
    public ConnectionConfig getConnection() {
        return ConnectionManager.instance().getConfig(connectionId);
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public String describe() {
        ConnectionConfig config = getConnection();
        return (config == null ? "<deleted connection>" : config.getName()) + " / " + database + "." + collection;
    }
}

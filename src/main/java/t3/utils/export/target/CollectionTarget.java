/*
 * Names a target collection by connection id, database and collection, writes it to a map under
 * type "collection", and reads it back from one. equals and hashCode compare all three values, so
 * equal targets match in hash-based collections. Its text form looks up the connection name on
 * each call.
 */
package t3.utils.export.target;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import t3.utils.export.ExportTarget;

/**
 * A collection of a saved connection as an export target: documents are copied into it.
 */
public class CollectionTarget extends ExportTarget {

    public static final String TYPE = "collection";

    private final UUID connectionId;
    private final String databaseName;
    private final String collectionName;

    public CollectionTarget(UUID connectionId, String databaseName, String collectionName) {
        this.connectionId = connectionId;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
    }

    /**
     * Reads the keys toMap writes; a "connectionId" that is not a UUID string makes
     * UUID.fromString throw.
     */
    public static CollectionTarget fromMap(Map data) {
        return new CollectionTarget(UUID.fromString((String) data.get("connectionId")), (String) data.get("database"),
                (String) data.get("collection"));
    }

    public UUID id() {
        return connectionId;
    }

    public String databaseName() {
        return databaseName;
    }

    public String collectionName() {
        return collectionName;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Map toMap() {
        Map result = new HashMap();
        result.put("type", TYPE);
        result.put("connectionId", connectionId.toString());
        result.put("database", databaseName);
        result.put("collection", collectionName);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CollectionTarget)) {
            return false;
        }
        CollectionTarget other = (CollectionTarget) o;
        // connectionId is compared with a direct equals call, so it must not be null; the two
        // names go through Objects.equals, so two null names still compare equal.
        return connectionId.equals(other.connectionId) && Objects.equals(databaseName, other.databaseName)
                && Objects.equals(collectionName, other.collectionName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal targets hash alike.
        return Objects.hash(connectionId, databaseName, collectionName);
    }

    @Override
    public String toString() {
        ConnectionConfig config = ConnectionManager.getInstance().getConfig(connectionId);
        // Built fresh on each call, e.g. a connection named Prod gives "Prod > shop >
        // orders_copy"; a removed connection shows the placeholder instead of a name.
        return (config != null ? config.getName() : "<Connection not found>") + " > " + databaseName + " > " + collectionName;
    }
}

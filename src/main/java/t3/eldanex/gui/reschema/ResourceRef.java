/*
 * Names a collection or view by saved-connection id, database and name; the id is what
 * ReschemaJob.run passes to its connection function. toMap stores the id as a string, and fromMap
 * parses it back with UUID.fromString, which throws IllegalArgumentException on a malformed id.
 */
package t3.eldanex.gui.reschema;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A collection or view of a saved connection that a reschema unit reads.
 */
public class ResourceRef {
    private final UUID connectionId;
    private final String database;
    private final String name;

    public ResourceRef(UUID connectionId, String database, String name) {
        this.connectionId = connectionId;
        this.database = database;
        this.name = name;
    }

    static ResourceRef fromMap(Map map) {
        return new ResourceRef(UUID.fromString((String) map.get("connectionId")), (String) map.get("database"), (String) map.get("name"));
    }

    Map toMap() {
        Map map = new HashMap();
        map.put("connectionId", connectionId.toString());
        map.put("database", database);
        map.put("name", name);
        return map;
    }

    /** The saved connection the resource depends on. */
    public UUID getDependencyId() {
        return connectionId;
    }

    public String getDatabase() {
        return database;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Gives "database.name", the form that ReschemaUnit.describe prints.
        return database + "." + name;
    }
}

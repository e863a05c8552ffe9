/*
 * Keeps one DatabaseAccess per key of the form "config id/database". The first access stored for a
 * key is returned for every later request with that key until clear empties the map.
 */
package t3.core.storage.db.access;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.utils.connman.ConnectionHandle;

/**
 * Reuses one DatabaseAccess per connection and database.
 */
public final class DatabaseAccessCache {

    private static final Map<String, DatabaseAccess> CACHE = new ConcurrentHashMap<>();

    private DatabaseAccessCache() {
    }

    public static DatabaseAccess get(ConnectionHandle connection, String databaseName) {
        final DatabaseAccess access = new DatabaseAccess(connection, databaseName);
        // A new access is built only to compute its key. If the key is already present, the stored
        // instance is returned, and it still holds the connection handle it was first created
        // with.
        return CACHE.computeIfAbsent(access.getKey(), k -> access);
    }

    public static void clear() {
        CACHE.clear();
    }
}

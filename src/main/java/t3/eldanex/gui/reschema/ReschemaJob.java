/*
 * Holds an ordered list of reschema units and runs them. run opens each unit's source database
 * through the caller's connection function, streams the source collection and inserts each
 * reshaped document into the unit's target collection. toMap saves the job as a "units" list of
 * unit maps, and copy() reads that map back, so the copy shares no unit, reference or mapping
 * object with the original.
 */
package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;

import app.utils.connman.ConnectionHandle;

/**
 * A reschema job: its units restructure their collections into target collections.
 */
public class ReschemaJob {
    private final List<ReschemaUnit> units;

    public ReschemaJob(List<ReschemaUnit> units) {
        // Copies the caller's list so that later changes to it don't reach the job; getUnits still
        // returns this live list.
        this.units = new ArrayList<>(units);
    }

    public ReschemaJob(Map map) {
        this.units = new ArrayList<>();
        // A missing "units" entry makes this loop throw NullPointerException.
        for (Object unit : (List) map.get("units"))
            units.add(ReschemaUnit.fromMap((Map) unit));
    }

    public List<ReschemaUnit> getUnits() {
        return units;
    }

    public Map toMap() {
        List<Map> stored = new ArrayList<>();
        for (ReschemaUnit unit : units)
            stored.add(unit.toMap());
        Map map = new HashMap();
        map.put("units", stored);
        return map;
    }

    public ReschemaJob copy() {
        return new ReschemaJob(toMap());
    }

    public String describe() {
        StringBuilder text = new StringBuilder("Reschema\n\n");
        for (ReschemaUnit unit : units)
            text.append(unit.describe()).append('\n');
        return text.toString();
    }

    /**
     * Runs every unit with the connections the function opens by saved-connection id, reading at
     * most documentLimit documents of each collection (a negative limit: all), and returns the
     * number of documents written.
     */
    public long run(Function<UUID, ConnectionHandle> connections, int documentLimit) {
        long written = 0;
        for (ReschemaUnit unit : units) {
            ResourceRef source = unit.getCollection();
            // The connection function is called once per unit, even when units share a connection;
            // the target collection is in the same database as the source.
            MongoDatabase database = connections.apply(source.getDependencyId()).getDatabase(source.getDatabase());
            MongoCollection<Document> target = database.getCollection(unit.getTargetCollection());
            int read = 0;
            // try-with-resources closes the cursor on break and when an insert throws; documents
            // inserted before a failure stay written.
            try (MongoCursor<Document> cursor = database.getCollection(source.getName()).find().iterator()) {
                while (cursor.hasNext()) {
                    Document document = cursor.next();
                    // read counts only when a limit applies: with limit 2, the first two documents
                    // pass (read 0, then 1) and the third breaks on 2 >= 2; limit 0 writes
                    // nothing; a negative limit short-circuits, so every document is copied.
                    if (documentLimit >= 0 && read++ >= documentLimit)
                        break;
                    target.insertOne(unit.reshape(document));
                    written++;
                }
            }
        }
        return written;
    }
}

/*
 * Holds an ordered list of import units, saves and restores it through a map whose "units" entries
 * each carry a "type", and runs the units one after another. Each unit reads every document of its
 * source collection and inserts them into its target collection in batches of 1000. Both
 * collections are opened through the connection function, keyed by saved-connection id.
 */
package t3.utils.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import app.utils.connman.ConnectionHandle;
import t3.utils.export.units.CollectionSource;
import t3.utils.export.units.ImportUnit;

/**
 * An import: its units run in order, each copying its source collection's documents into its
 * target collection.
 */
public class ImportJob {
    private final List<ImportUnit> units;

    public ImportJob(List<ImportUnit> units) {
        this.units = new ArrayList<>(units);
    }

    public ImportJob(Map map) {
        this.units = new ArrayList<>();
        // Each entry's "type" is passed along with the entry, so ImportUnit.fromMap can pick the
        // kind of unit.
        for (Object unit : (List) map.get("units"))
            units.add(ImportUnit.fromMap((String) ((Map) unit).get("type"), (Map) unit));
    }

    public List<ImportUnit> getUnits() {
        return units;
    }

    public Map toMap() {
        List<Map> stored = new ArrayList<>();
        for (ImportUnit unit : units)
            stored.add(unit.toMap());
        Map map = new HashMap();
        map.put("units", stored);
        return map;
    }

    /**
     * Copies each unit through its own copy, so edits to the copy's units do not reach this job.
     */
    public ImportJob copy() {
        List<ImportUnit> copies = new ArrayList<>();
        for (ImportUnit unit : units)
            copies.add(unit.copy());
        return new ImportJob(copies);
    }

    /**
     * Runs every unit with the connections the function opens by saved-connection id, and
     * returns the number of documents imported.
     */
    public long run(Function<UUID, ConnectionHandle> connections) {
        long imported = 0;
        for (ImportUnit unit : units) {
            MongoCollection<Document> from = collection(connections, unit.getSource());
            MongoCollection<Document> to = collection(connections, unit.getTarget());
            List<Document> batch = new ArrayList<>();
            // find() with no filter reads the whole source collection.
            for (Document document : from.find()) {
                batch.add(document);
                // 2500 documents go as 1000 and 1000 here, then 500 after the loop.
                if (batch.size() == 1000) {
                    // Documents keep their source _id, so one already present in the target makes
                    // insertMany throw and stops the run.
                    to.insertMany(batch);
                    imported += batch.size();
                    batch.clear();
                }
            }
            if (!batch.isEmpty()) {
                to.insertMany(batch);
                imported += batch.size();
            }
        }
        return imported;
    }

    private static MongoCollection<Document> collection(Function<UUID, ConnectionHandle> connections, CollectionSource source) {
        return connections.apply(source.getConnectionId()).getDatabase(source.getDatabase()).getCollection(source.getCollection());
    }
}

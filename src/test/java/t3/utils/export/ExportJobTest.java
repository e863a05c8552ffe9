/*
 * Runs ExportJob end to end against an in-memory MongoServer that is saved as a connection in
 * ConnectionManager, with shop.orders holding the two ORDERS documents. The server, saved config
 * and handle are shared by every test through BeforeAll and AfterAll, so the tests only read
 * shop.orders and write to files or other collections. unit builds an ExportItem over the whole
 * collection in one format and points it at a target, and ExportJob.run is given a function from
 * connection id to handle, here always the shared one.
 */
package t3.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.export.item.ExportItem;
import t3.utils.export.item.ExportItemFactory;
import t3.utils.export.source.ExportSourceCollection;
import t3.utils.export.source.ExportSourceQuery;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.ExportTargetRef;
import t3.utils.export.ui.wizard.model.ExportFormat;

class ExportJobTest {

    @TempDir
    static Path dataDir;
    static MongoServer server;
    static ConnectionHandle handle;
    static UUID connectionId;
    /**
     * The second order has a comma in item and an array field that the first lacks, to exercise
     * CSV quoting and empty cells.
     */
    static final List<Document> ORDERS = List.of(
            new Document("_id", 1).append("item", "pen").append("qty", 5),
            new Document("_id", 2).append("item", "ink, blue").append("qty", 2).append("tags", List.of("a", "b")));

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("app.data.dir", dataDir.toString());
        server = new MongoServer(new MemoryBackend());
        ConnectionConfig config = new ConnectionConfig();
        config.setName("stand-in");
        config.setHost("localhost");
        config.setPort(server.bind().getPort());
        // Saving the config lets export sources refer to it by connectionId; a random id, as in
        // the last check of the validation test, is treated as invalid.
        ConnectionManager.instance().save(config);
        connectionId = config.getId();
        handle = ConnectionManager.instance().getConnector().connect(config);
        handle.getDatabase("shop").getCollection("orders").insertMany(new ArrayList<>(ORDERS));
    }

    @AfterAll
    static void stop() {
        handle.close();
        server.shutdownNow();
    }

    private static ExportItem unit(ExportFormat format, ExportTarget target) {
        ExportItem item = ExportItemFactory.create(new ExportSourceCollection(connectionId, "shop", "orders"), format);
        item.setTarget(new ExportTargetRef(target));
        return item;
    }

    @Test
    void runWritesTheCollectionToAJsonAndACsvFile(@TempDir Path out) throws Exception {
        // The "new" folder does not exist yet, so the JSON export must create it.
        Path json = out.resolve("new/orders.json");
        Path csv = out.resolve("orders.csv");
        ExportJob job = new ExportJob(new ExportOptions(),
                List.of(unit(ExportFormat.JSON, ExportConfig.fromPath(json)), unit(ExportFormat.CSV, ExportConfig.fromPath(csv))));

        // Two documents written by each of the two units gives 4.
        assertEquals("4 documents exported by 2 units", job.run(id -> handle));

        // One document per line, and each line parses back equal to its source document.
        assertEquals(ORDERS, Files.readAllLines(json).stream().map(Document::parse).collect(Collectors.toList()));
        // The header holds every field met, and the first row leaves tags empty; the cell with a
        // comma is quoted, and the quotes inside the array cell are doubled.
        assertEquals(List.of("_id,item,qty,tags", "1,pen,5,", "2,\"ink, blue\",2,\"[\"\"a\"\", \"\"b\"\"]\""),
                Files.readAllLines(csv));
    }

    @Test
    void runCopiesAQueryIntoAnotherCollectionReplacingDocumentsOnARerun() {
        // The query qty > 3 matches only order 1, and a COLLECTION export defaults to a target
        // named orders_copy in the same database.
        ExportItem item = ExportItemFactory.create(
                new ExportSourceQuery(connectionId, "shop", "orders", "{\"qty\": {\"$gt\": 3}}"), ExportFormat.COLLECTION);
        assertEquals(new CollectionTarget(connectionId, "shop", "orders_copy"), item.target().getTarget());
        ExportJob job = new ExportJob(new ExportOptions(), List.of(item));

        job.run(id -> handle);
        // Running twice must not duplicate: the check below expects the single matching document
        // once.
        job.run(id -> handle);

        assertEquals(List.of(ORDERS.get(0)), handle.getDatabase("shop").getCollection("orders_copy").find().into(new ArrayList<>()));
    }

    @Test
    void targetsAreValidatedByKindFolderModeAndFormat(@TempDir Path out) {
        // An absolute file path is valid even when its folder is missing, as long as folders may
        // be created.
        assertTrue(unit(ExportFormat.JSON, ExportConfig.fromPath(out.resolve("a/b.json"))).isTargetValid());
        assertFalse(unit(ExportFormat.JSON, ExportConfig.fromString("relative.json")).isTargetValid());
        // The directory itself is not a file target.
        assertFalse(unit(ExportFormat.JSON, ExportConfig.fromPath(out)).isTargetValid());
        ExportItem existingOnly = unit(ExportFormat.JSON, ExportConfig.fromPath(out.resolve("a/b.json")));
        // EXISTING mode needs the folder to exist already, and a is missing.
        existingOnly.applyTargetFolder(TargetFolderMode.EXISTING);
        assertFalse(existingOnly.isTargetValid());
        // The clipboard takes a CSV export but not a MONGODUMP one.
        assertTrue(unit(ExportFormat.CSV, ClipboardTarget.forDisplay(null)).isTargetValid());
        assertFalse(unit(ExportFormat.MONGODUMP, ClipboardTarget.forDisplay(null)).isTargetValid());
        assertFalse(unit(ExportFormat.COLLECTION, new CollectionTarget(UUID.randomUUID(), "shop", "x")).isTargetValid());
    }
}

/*
 * Tests the masking engine without any UI. Each test builds a MaskingTab field model from sample
 * documents, sets rules on single fields or on whole types, and masks with a Masker. The first two
 * tests write masked copies into a target collection and a log file, run through JobResult. The
 * last one masks a document in memory. One in-memory server and connection handle are shared by
 * all tests, and each test uses its own database so their data never meets.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoCollection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.StandInConnections;
import app.utils.connman.ConnectionHandle;
import app.utils.document.FieldType;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.connman.session.ConnectionSessions;
import t3.utils.export.ExportMode;
import t3.utils.jobs.core.definition.MaskingJob;
import t3.utils.jobs.core.result.JobResult;
import t3.utils.jobs.core.target.ExportTarget;
import t3.utils.query.model.Namespace;

class MaskingEngineTest {

    /**
     * Created once in start and stopped in stop, so every test talks to the same server.
     */
    static MongoServer server;
    static ConnectionHandle handle;

    /**
     * Static because JUnit injects it before the static start method runs, which needs the path
     * for the data directory property.
     */
    @TempDir
    static Path dataDir;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        server = new MongoServer(new MemoryBackend());
        server.bind("localhost", 0);
        handle = StandInConnections.connect(server, "masking");
    }

    @AfterAll
    static void stop() {
        handle.close();
        server.shutdownNow();
    }

    /**
     * Resolves a dotted path one level at a time. For "buyers.name" it finds buyers among the top
     * fields, then name among buyers' children. The split pattern escapes the dot because split
     * takes a regular expression. A missing part throws NoSuchElementException from orElseThrow.
     */
    static MaskedField field(MaskingTab tab, String path) {
        List<MaskedField> level = tab.getFields();
        MaskedField found = null;
        for (String part : path.split("\\.")) {
            found = level.stream().filter(f -> f.getName().equals(part)).findFirst().orElseThrow();
            level = found.getChildren();
        }
        return found;
    }

    @Test
    void masksTargetByFieldAndTypeRulesAndLogsToFile() throws Exception {
        MongoCollection<Document> source = handle.getDatabase("shop").getCollection("customers");
        // Two customers with string fields and a nested address holding one string and one
        // boolean, so the test can check both a nested string and a field of a type that has no
        // rule.
        source.insertOne(new Document("_id", 1).append("name", "Alice Smith").append("card", "4111111111111111")
                .append("address", new Document("city", "Berlin").append("vip", true)));
        source.insertOne(new Document("_id", 2).append("name", "Bob").append("card", "5500000000000004")
                .append("address", new Document("city", "Paris").append("vip", false)));

        MaskingTab tab = MaskingTab.fromSample(source.find().into(new ArrayList<>()));
        // A nested document is detected as OBJECT, which is what lets the sample's address have
        // children.
        assertEquals(FieldType.OBJECT, field(tab, "address").getMongoType());
        // rule on one field: keep the last 4 characters
        MaskedField card = field(tab, "card");
        card.setMaskingMethod(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS);
        // rule on a type: every string that has no rule of its own becomes a 6-character random string
        PortForward strings = tab.getTypeRules().stream()
                .filter(r -> r.getMongoType().getDataType() == FieldType.STRING).findFirst().orElseThrow();
        strings.setMaskingMethod(MaskingMethod.MASK_WITH_RANDOM_STRING);
        ((RandomStringInfo) strings.getConfiguration().getInfo(MaskingMethod.MASK_WITH_RANDOM_STRING)).setNumberOfCharacters(6);
        tab.applyTypeRule(strings);

        Path log = dataDir.resolve("DM_customers_unit_1.log");
        ExportTarget target = new ExportTarget(ConnectionSessions.of(handle), "shop", "masked", ExportMode.OVERWRITE_EXISTING);
        // execute prepares a MaskingResult written to the log file; running the JobResult
        // afterwards returns the summary text checked below.
        MaskingResult prepared = Masker.create(target, tab.getFields(), true).outputTo(log.toFile()).execute();
        String summary = new JobResult(new MaskingJob(handle, Namespace.of("shop", "customers"), true, true), prepared).run();

        assertEquals("2 documents masked", summary);
        Document alice = handle.getDatabase("shop").getCollection("masked").find(new Document("_id", 1)).first();
        // The card has 16 digits and the field rule keeps the last 4, so 12 characters become
        // asterisks and "1111" is left.
        assertEquals("************1111", alice.getString("card"));
        // name has no rule of its own, so the STRING type rule replaces it with 6 random
        // characters.
        assertEquals(6, alice.getString("name").length());
        assertNotEquals("Alice Smith", alice.getString("name"));
        Document address = alice.get("address", Document.class);
        assertEquals(6, address.getString("city").length());
        // The nested city took the string rule too, while vip is a boolean with no rule and keeps
        // its value.
        assertEquals(true, address.getBoolean("vip"));
        // the source is untouched
        assertEquals("Alice Smith", source.find(new Document("_id", 1)).first().getString("name"));

        List<String> lines = Files.readAllLines(log);
        // The first line is a bracketed prefix, two spaces, the level tag, then the source and
        // target namespaces.
        assertTrue(lines.get(0).matches("\\[.+\\]  \\[INFO\\] Masking shop.customers into shop.masked"), lines.get(0));
        // The second line is the entry for document 1.
        assertTrue(lines.contains(lines.get(1)) && lines.get(1).endsWith("(Document ID: 1) Masked"), lines.get(1));
        assertTrue(lines.get(lines.size() - 1).endsWith("[INFO] Masked 2 documents"));
    }

    @Test
    void restrictedRunMasksOnlyTheLimitAndWarns() throws Exception {
        MongoCollection<Document> source = handle.getDatabase("limit").getCollection("c");
        // Five documents, all with flag true, so any document that gets past the limit would show
        // up unmasked.
        for (int i = 0; i < 5; i++) {
            source.insertOne(new Document("_id", i).append("flag", true));
        }
        MaskingTab tab = MaskingTab.fromSample(source.find().into(new ArrayList<>()));
        field(tab, "flag").setMaskingMethod(MaskingMethod.NEGATE_BOOLEAN_VALUE);
        Namespace ns = Namespace.of("limit", "c");
        // The limit of 3 set on the namespace caps how many documents the job reads.
        ns.setLimit(3);
        Path log = dataDir.resolve("limit.log");
        ExportTarget target = new ExportTarget(ConnectionSessions.of(handle), "limit", "out", ExportMode.OVERWRITE_EXISTING);
        new JobResult(new MaskingJob(handle, ns, true, false),
                Masker.create(target, tab.getFields(), true).outputTo(log.toFile()).execute()).run();
        MongoCollection<Document> out = handle.getDatabase("limit").getCollection("out");
        assertEquals(3, out.countDocuments());
        // Exactly 3 copies are written, and every one has its flag negated to false.
        assertEquals(0, out.countDocuments(new Document("flag", true)));
        assertTrue(Files.readString(log).contains("[WARNING] At most 3 documents"));
    }
    @Test
    void fieldsOfDocumentsInArraysAreListedAndMasked() {
        // An array of subdocuments, to show that fields inside array elements appear as children
        // of the array field.
        Document order = new Document("_id", 1).append("buyers", List.of(new Document("name", "Alice Smith"), new Document("name", "Bob Jones")));
        MaskingTab tab = MaskingTab.fromSample(List.of(order));
        field(tab, "buyers.name").setMaskingMethod(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS);
        // A null target and a fresh LogSession are enough here; mask changes the given document in
        // place, which is why order itself is asserted on.
        Masker.create(null, tab.getFields(), true).mask(order, new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogSession());
        // Each name keeps its last 4 characters: "Alice Smith" has 11, so 7 asterisks plus "mith",
        // and "Bob Jones" has 9, so 5 asterisks plus "ones".
        assertEquals(List.of(new Document("name", "*******mith"), new Document("name", "*****ones")), order.get("buyers"));
    }
}

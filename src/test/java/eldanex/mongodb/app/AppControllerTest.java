/*
 * Drives AppController and AppWindow against a MongoServer on a free local port, sharing one
 * window, connection node and handle that start builds and stop tears down. Dialogs opened by the
 * controller are answered by answerDialogs, a display timer that hands the visible non-main shell
 * to the next Consumer queued in answers. Tests therefore queue their answers before the call that
 * opens the dialog. spin pumps the SWT event loop until a condition holds, which is how the
 * controller's asynchronous jobs are awaited. Each test uses its own database names, and the
 * reconnect tests replace node and handle for the tests that follow.
 */
package eldanex.mongodb.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoDatabase;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.ConnectSource;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.AppWindow;
import t3.eldanex.gui.index.editor.IndexEditor;
import t3.eldanex.gui.validation.ValidationRule;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;
import t3.utils.tree.IndexNode;
import t3.utils.tree.ViewNode;
import stub.mongo.AdminCommandsBackend;

/**
 * The database, collection, index, validator and bucket jobs through AppController and its task
 * classes against an in-process server; dialogs are answered by the test.
 */
class AppControllerTest {

    /**
     * Static so that JUnit creates one directory for the whole class, as the static start method
     * needs it before any test runs.
     */
    @TempDir
    static Path dataDir;
    static MongoServer server;
    static Display display;
    static AppWindow window;
    static AppController controller;
    /**
     * Both are reassigned by the reconnect tests, so tests read the fields each time instead of
     * keeping an earlier handle.
     */
    static ConnectionHandle handle;
    static ConnectionNode node;
    /**
     * A FIFO queue drained by answerDialogs, one answer per tick and only while a dialog is
     * visible. An answer that no dialog consumes would stay for a later test, which is why some
     * tests clear the queue.
     */
    static final Deque<Consumer<Shell>> answers = new ArrayDeque<>();

    @BeforeAll
    static void start() {
        // Must precede AppWindow.open and the saved connection, so everything the application
        // stores during the run lands in the temporary directory.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        server = new MongoServer(new AdminCommandsBackend());
        // Port 0 lets the operating system choose a free port; the chosen port is read back for
        // the connection config.
        server.bind("localhost", 0);
        display = Display.getDefault();
        window = AppWindow.open(display);
        controller = window.getAppController();

        ConnectionConfig config = new ConnectionConfig();
        config.setName("test server");
        config.setPort(server.getLocalAddress().getPort());
        ConnectionManager.getInstance().save(config);
        // The connection list fills asynchronously, so the next line spins until the first entry
        // appears before reading it.
        controller.connectAsyncProfileTab(config, true, ConnectSource.CONNECT);
        spin(() -> !controller.getConnections().isEmpty());
        node = (ConnectionNode) controller.getConnections().get(0);
        handle = node.getConnection();
        // timerExec runs only once, so answerDialogs schedules itself again on every tick.
        display.timerExec(100, AppControllerTest::answerDialogs);
    }

    @AfterAll
    static void stop() {
        window.shutdown();
        server.shutdownNow();
    }

    /** Every 100 ms: the open dialog shell gets the next queued answer. */
    static void answerDialogs() {
        Shell last = null;
        for (Shell shell : display.getShells()) { // not in creation order: the dialog is the visible one
            // The main window is never answered. With several visible dialogs, the last one in
            // getShells order is taken.
            if (shell != AppWindow.getShell() && shell.isVisible()) {
                last = shell;
            }
        }
        // A dialog with no queued answer stays open. An answer queued before its dialog appears
        // waits for a later tick.
        if (last != null && !answers.isEmpty()) {
            answers.poll().accept(last);
        }
        // Rescheduling stops only once the display is disposed.
        if (!display.isDisposed()) {
            display.timerExec(100, AppControllerTest::answerDialogs);
        }
    }

    static void spin(BooleanSupplier done) {
        // A 15-second deadline; the assertion fails the test once it has passed. When
        // readAndDispatch finds no pending event, sleep waits for the next event, and the 100 ms
        // answer timer keeps waking the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /** Types the text into the dialog's text field (when given) and presses its default button. */
    static Consumer<Shell> ok(String text) {
        return shell -> {
            if (text != null) {
                // Takes the first Text found depth-first. With null, the field keeps whatever the
                // dialog put in it.
                find(shell, Text.class).setText(text);
            }
            // Pressing is simulated by sending a Selection event to the shell's default button, so
            // the dialog must have one.
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        };
    }

    static Consumer<Shell> cancel() {
        // Closing the shell is how a dialog is dismissed without confirming.
        return Shell::close;
    }

    /**
     * A depth-first search over the children, not testing the parent itself. It returns the first
     * match in child order, or null when nothing matches.
     */
    static <T> T find(Composite parent, Class<T> type) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                T t = find((Composite) c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static MongoDatabase db(String name) {
        return handle.getDatabase(name);
    }

    static boolean hasCollection(String database, String collection) {
        // Asks the server on every call, so a spin using it sees changes as soon as a job
        // finishes.
        return db(database).listCollectionNames().into(new ArrayList<>()).contains(collection);
    }

    static DatabaseNode databaseNode(String name) {
        // The node is refreshed first, so databases created directly through the driver since the
        // last refresh can be found.
        node.refresh();
        return node.findDatabase(name);
    }

    @Test
    void connectionShowsServerDatabases() {
        // Inserting a document makes the server create the database, which is then listed under
        // the connection.
        db("shop").getCollection("items").insertOne(new Document("a", 1));
        assertNotNull(databaseNode("shop"));
        assertEquals(handle, controller.findConnection(handle.getId()));
    }

    @Test
    void addAndDropDatabase() {
        // Answers the name prompt opened by createDatabase.
        answers.add(ok("newdb"));
        controller.createDatabase(node);
        spin(() -> node.findDatabase("newdb") != null);

        db("gone").getCollection("c").insertOne(new Document());
        // Confirms the drop without typing anything.
        answers.add(ok(null));
        controller.dropDatabases(List.of(databaseNode("gone")));
        spin(() -> !handle.getDatabaseNames().contains("gone"));
    }

    @Test
    void addRenameClearAndDropCollection() {
        db("coll").getCollection("seed").insertOne(new Document());
        DatabaseNode database = databaseNode("coll");
        controller.createCollection(database, "orders", false, 0, 0, "", null, Optional.empty(), false, 0, null, null, "test");
        spin(() -> hasCollection("coll", "orders"));

        // The database node holds the collections it last loaded, so it is refreshed before
        // findCollection looks for the new one.
        database.refresh();
        answers.add(ok("orders2"));
        controller.renameCollection(database.findCollection("orders"));
        spin(() -> hasCollection("coll", "orders2") && !hasCollection("coll", "orders"));

        db("coll").getCollection("orders2").insertOne(new Document("x", 1));
        database.refresh();
        answers.add(ok(null));
        controller.clearCollections(List.of(database.findCollection("orders2")));
        spin(() -> db("coll").getCollection("orders2").countDocuments() == 0);
        // Clearing removes the documents but keeps the collection.
        assertTrue(hasCollection("coll", "orders2"));

        answers.add(ok(null));
        controller.dropCollections(List.of(database.findCollection("orders2")));
        spin(() -> !hasCollection("coll", "orders2"));
    }

    @Test
    void createIndexWithGeneratedNameThenDropIt() {
        db("idx").getCollection("people").insertOne(new Document("age", 3));
        List<Object> done = new ArrayList<>();
        IndexEditor editor = new IndexEditor(null, "Add Index", new Document("age", 1).append("name", -1.0), new Document()); // a direction read as a double
        controller.createIndex(handle, "idx", "people", editor, false, "test", name -> done.add(name), done::add);
        spin(() -> !done.isEmpty());
        // The generated name joins each field with its direction: "age" with 1 gives "age_1", and
        // "name" with -1.0 gives "name_-1", so the double is written as an integer. Together they
        // make "age_1_name_-1".
        assertEquals("age_1_name_-1", done.get(0));

        CollectionNode people = databaseNode("idx").findCollection("people");
        IndexNode index = people.getIndexes().stream().filter(i -> i.getIndexName().equals("age_1_name_-1")).findFirst().get();
        answers.add(ok(null));
        controller.dropIndexes(List.of(index));
        // One index left means only the _id index remains.
        spin(() -> db("idx").getCollection("people").listIndexes().into(new ArrayList<>()).size() == 1);
    }

    @Test
    void invalidIndexOptionsAreRefused() {
        db("idx2").getCollection("p").insertOne(new Document("a", 1));
        List<Object> errors = new ArrayList<>();
        IndexEditor badCollation = new IndexEditor(null, "Add Index", new Document("a", 1),
                new Document("collation", new Document("strength", 2)));
        // The refusal is checked without spinning, so the error callback has already run when
        // createIndex returns.
        controller.createIndex(handle, "idx2", "p", badCollation, false, "test", name -> null, errors::add);
        assertInstanceOf(IllegalStateException.class, errors.get(0));
        // Still only the _id index: nothing was created on the server.
        assertEquals(1, db("idx2").getCollection("p").listIndexes().into(new ArrayList<>()).size());
    }

    @Test
    void editIndexReadsTheOptionsARealServerListsWithAnIndex() throws Exception {
        // Options are given as the server lists them, with name and version fields, and the editor
        // must turn them into IndexOptions.
        Document text = Document.parse("{name: 'title_text', weights: {title: 5}, default_language: 'english',"
                + " language_override: 'language', textIndexVersion: 3}");
        assertEquals(3, new IndexEditor(null, "Edit Index", new Document("_fts", "text").append("_ftsx", 1), text)
                .getIndexOptions().getTextVersion());
        Document collated = Document.parse("{name: 'c_1', collation: {locale: 'fr', caseLevel: false, caseFirst: 'off',"
                + " strength: 2, numericOrdering: false, alternate: 'non-ignorable', maxVariable: 'punct',"
                + " normalization: false, backwards: false, version: '57.1'}}");
        // A collation strength of 2 is read as CollationStrength.SECONDARY.
        assertEquals(com.mongodb.client.model.CollationStrength.SECONDARY,
                new IndexEditor(null, "Edit Index", new Document("c", 1), collated).getIndexOptions().getCollation().getStrength());
        Document wildcard = Document.parse("{name: '$**_1', wildcardProjection: {a: 1}}");
        assertEquals(new Document("a", 1), new IndexEditor(null, "Edit Index", new Document("$**", 1), wildcard)
                .getIndexOptions().getWildcardProjection());
        assertEquals(3, new IndexEditor(null, "Edit Index", new Document("loc", "2dsphere"),
                Document.parse("{name: 'loc_2dsphere', '2dsphereIndexVersion': 3}")).getIndexOptions().getSphereVersion());
    }

    static ValidationRule readRule(String database, String collection) {
        List<Object> read = new ArrayList<>();
        // The callback receives the collection's ValidationRule, and spin waits until it arrives.
        controller.createIndexDefault(handle, database, collection, r -> read.add(r));
        spin(() -> !read.isEmpty());
        return (ValidationRule) read.get(0);
    }

    @Test
    void validatorIsAppliedAndReadBack() {
        db("val").createCollection("other");
        db("val").createCollection("v");
        ValidationRule rule = readRule("val", "v");
        // A collection created without a validator reads back as an empty validator with level
        // "strict" and action "error".
        assertTrue(rule.validator.isEmpty());
        assertEquals("strict", rule.validationLevel);
        assertEquals("error", rule.validationAction);

        List<Object> result = new ArrayList<>();
        rule.validator = new Document("a", new Document("$exists", true));
        rule.validationLevel = "moderate";
        rule.validationAction = "warn";
        controller.createValidatedIndex(handle, "val", "v", rule, result::add);
        spin(() -> !result.isEmpty());
        // The callback received null for this successful apply.
        assertNull(result.get(0));
        ValidationRule back = readRule("val", "v");
        assertEquals(rule.validator, back.validator);
        assertEquals("moderate", back.validationLevel);
        assertEquals("warn", back.validationAction);
        // The other collection keeps its empty validator, so the rule is applied only to the named
        // collection.
        assertTrue(readRule("val", "other").validator.isEmpty());
    }

    /** Selects the node in the connection tree, expanding its parents. */
    static void select(Object... treeNodes) {
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();
        // The viewer is refreshed so that nodes loaded by refresh calls exist in it. Passing true
        // to setSelection reveals the selection, expanding its parents.
        viewer.refresh();
        viewer.setSelection(new StructuredSelection(treeNodes), true);
    }

    static IndexNode index(CollectionNode collection, String name) {
        // Returns null when the collection node lists no index of that name.
        return collection.getIndexes().stream().filter(i -> i.getIndexName().equals(name)).findFirst().orElse(null);
    }

    @Test
    void hideAndUnhideIndexFromTheTree() {
        db("hide").getCollection("c").createIndex(new Document("a", 1));
        db("hide").getCollection("d").createIndex(new Document("b", 1));
        DatabaseNode database = databaseNode("hide");
        CollectionNode c = database.findCollection("c");
        CollectionNode d = database.findCollection("d");
        select(index(c, "a_1"), index(d, "b_1")); // indexes of two collections, each hidden in its own
        answers.add(Shell::close); // an error, if one is shown
        window.setIndexHidden(true);
        spin(() -> index(c, "a_1").isHidden() && index(d, "b_1").isHidden());
        // Drops the error answer if no error dialog appeared, so it cannot answer a later test's
        // dialog.
        answers.clear();
        // Position 1 is a_1, listed after the _id index.
        assertEquals(Boolean.TRUE, db("hide").getCollection("c").listIndexes().into(new ArrayList<>()).get(1).get("hidden"));

        select(index(c, "a_1"));
        window.setIndexHidden(false);
        spin(() -> !index(c, "a_1").isHidden());
    }

    @Test
    void editIndexWithANewNameReplacesTheEditedIndex() {
        db("edit").getCollection("c").createIndex(new Document("a", 1));
        select(index(databaseNode("edit").findCollection("c"), "a_1"));
        answers.add(shell -> {
            Control[] fields = find(shell, Text.class).getParent().getChildren(); // keys label, keys, options label, options
            ((Text) fields[3]).setText("{\"name\": \"byA\", \"expireAfterSeconds\": 60}");
            // Confirms the edit dialog after the options text has been replaced.
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        answers.add(Shell::close); // an error, if one is shown
        window.editIndex();
        spin(() -> db("edit").getCollection("c").listIndexes().into(new ArrayList<>()).stream()
                .anyMatch(i -> "byA".equals(i.getString("name"))));
        // Same reason as above: an unused error answer must not leak into the next test.
        answers.clear();
        // Exactly _id_ and byA remain: the edited a_1 index was replaced, not kept alongside the
        // new one.
        assertEquals(List.of("_id_", "byA"), db("edit").getCollection("c").listIndexes().map(i -> i.getString("name"))
                .into(new ArrayList<>()));
    }

    @Test
    void reindexKeepsTheIndexes() {
        db("re").getCollection("c").insertOne(new Document("u", 1));
        db("re").getCollection("c").createIndex(new Document("u", 1), new com.mongodb.client.model.IndexOptions().unique(true));
        List<Document> before = db("re").getCollection("c").listIndexes().into(new ArrayList<>());
        DatabaseNode database = databaseNode("re");
        CollectionNode c = database.findCollection("c");
        select(index(c, "u_1"));
        window.reindex();
        spin(() -> database.findCollection("c") != c); // the callback refreshed the database in the tree
        // The index list after the reindex equals the one before it, including the unique option.
        assertEquals(before, db("re").getCollection("c").listIndexes().into(new ArrayList<>()));
        // A second document with u set to 1 is rejected, so the unique index is still enforced.
        assertInstanceOf(com.mongodb.MongoWriteException.class, org.junit.jupiter.api.Assertions.assertThrows(
                RuntimeException.class, () -> db("re").getCollection("c").insertOne(new Document("u", 1))));
    }

    @Test
    void addViewFromTheTreeThenDropIt() {
        db("views").getCollection("src").insertMany(List.of(new Document("a", 1), new Document("a", 2), new Document("a", 3)));
        DatabaseNode database = databaseNode("views");
        select(database.findCollection("src"));
        // The three answers are consumed in order: the view name, a second dialog confirmed as
        // shown, and the pipeline JSON.
        answers.add(ok("big"));
        answers.add(ok(null));
        answers.add(ok("[{\"$match\": {\"a\": {\"$gt\": 1}}}]"));
        window.addView();
        // A view is recognised as a child of the database that is not a CollectionNode.
        spin(() -> database.getCollections().stream().anyMatch(v -> v.getName().equals("big") && !(v instanceof CollectionNode)));
        // The pipeline keeps documents with a greater than 1, so 2 of the 3 source documents
        // remain, and the largest a is 3.
        assertEquals(2, db("views").getCollection("big").countDocuments());
        assertEquals(3, db("views").getCollection("big").find().sort(new Document("a", -1)).first().get("a"));

        ViewNode view = database.getCollections().stream().filter(v -> v.getName().equals("big")).findFirst().get();
        answers.add(ok(null));
        controller.dropCollections(List.of(view));
        spin(() -> !hasCollection("views", "big"));
        assertTrue(hasCollection("views", "src"));
    }

    @Test
    void gridFsBucketIsCreatedAndABadNameRefused() {
        db("files").getCollection("seed").insertOne(new Document());
        DatabaseNode database = databaseNode("files");
        // a bad name: the error message is closed and the prompt comes again; then a good name
        answers.add(ok("bad$name"));
        answers.add(ok(null));
        answers.add(ok("images"));
        controller.addGridFsBucket(database);
        spin(() -> hasCollection("files", "images.files") && hasCollection("files", "images.chunks"));
        // All three answers were used, so the refusal message and the second prompt both appeared.
        assertTrue(answers.isEmpty(), "the refusal was shown and the prompt came again");
        // The bad name left no bucket collection behind.
        assertFalse(hasCollection("files", "bad$name.files"));
    }

    @Test
    void refreshReconnectsInPlaceKeepingExpandedDatabases() {
        db("keep").getCollection("c").insertOne(new Document());
        // Refreshing the node and then the viewer puts the database items in the tree, so they can
        // be expanded.
        node.refresh();
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();
        viewer.refresh();
        viewer.setExpandedState(node, true);
        viewer.setExpandedState(node.findDatabase("keep"), true);
        ConnectionHandle old = handle;
        controller.disconnectWithDefaults(old, null);
        // Waits until the first connection in the list holds a handle different from the old one.
        spin(() -> ((ConnectionNode) controller.getConnections().get(0)).getConnection() != old);
        // The shared fields are updated so that later tests use the new handle.
        node = (ConnectionNode) controller.getConnections().get(0);
        handle = node.getConnection();
        // The old handle still answers queries after the disconnect.
        assertTrue(old.getDatabaseNames().contains("keep"), "the tabs of the old handle keep working");
        // The database expanded before the refresh is expanded again under the new node.
        assertTrue(viewer.getExpandedState(node.findDatabase("keep")));
    }

    @Test
    void anEditedOpenConnectionIsReconnectedWithItsSavedSettings() {
        // The edited copy is saved, and its id is then used by refreshConnectionsFor to reconnect
        // the open connection.
        ConnectionConfig edited = handle.getConfig().copy();
        edited.setName("renamed server");
        ConnectionManager.getInstance().save(edited);
        ConnectionHandle old = handle;
        controller.refreshConnectionsFor(edited.getId());
        spin(() -> ((ConnectionNode) controller.getConnections().get(0)).getConnection() != old);
        node = (ConnectionNode) controller.getConnections().get(0);
        handle = node.getConnection();
        assertEquals("renamed server", node.getName());
        // Unlike the refresh case, the old handle here is left disconnected.
        assertFalse(old.isConnected());
    }

    @Test
    void connectDialogWithAWrongPortGivesAMessage() throws Exception {
        int unused;
        // Binding port 0 and closing the socket at the end of the try gives a port on which
        // nothing listens when the connection is attempted.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            unused = socket.getLocalPort();
        }
        ConnectionConfig wrong = new ConnectionConfig();
        wrong.setName("wrong port");
        wrong.setPort(unused);
        ConnectionManager.getInstance().save(wrong);
        int before = controller.getConnections().size();
        // Selects the "wrong port" row in the connection dialog's tree and confirms it. The next
        // answer closes the error message.
        answers.add(shell -> {
            Tree table = find(shell, Tree.class);
            for (TreeItem item : table.getItems()) {
                if (item.getText(0).equals("wrong port")) {
                    table.setSelection(item);
                }
            }
            ok(null).accept(shell);
        });
        answers.add(ok(null));
        // openNewConnection returns null when the connection fails.
        assertEquals(null, controller.openNewConnection(true));
        assertTrue(answers.isEmpty(), "the error was shown");
        // The failed attempt adds no connection to the list.
        assertEquals(before, controller.getConnections().size());
        // The saved config is removed so that it does not appear in the connection dialog of later
        // tests.
        ConnectionManager.getInstance().remove(wrong.getId());
    }
}

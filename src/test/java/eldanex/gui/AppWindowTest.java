/*
 * Drives the main application window on the default SWT display against an in-memory MongoServer.
 * The server is seeded once with shop.orders, holding one document and an index on "item". A
 * temporary data directory is set as a system property before any window opens, so settings and
 * connections are written there. Each test opens its own window, which @AfterEach shuts down
 * unless the test closed it. Tests act by firing Selection, Show and Hide events on menu items
 * found by label, and wait for background work with a 10-second limit. The server is shared, so
 * collections and indexes created by one test remain for those that run later.
 */
package eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.writers.ConsoleWriter;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.AppDirectories;
import app.utils.AppInfo;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.ad.store.UserSettings;
import t3.utils.docsview.DocumentView;
import t3.utils.gui.SplitPaneControl;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.prefs.AppPreferences;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;
import t3.utils.swt.SwtTestSupport;

class AppWindowTest {

    @TempDir
    static Path dataDir;

    static MongoServer server;
    static int port;

    AppWindow window;

    @BeforeAll
    static void start() {
        // Must come before any window or settings class reads the data directory.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        server = new MongoServer(new MemoryBackend());
        server.bind("localhost", 0);
        port = server.getLocalAddress().getPort();
        // Seeds the database through the plain driver: the "item" index becomes "item_1", which
        // the tree and copy tests expect alongside "_id_".
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("item", "pen"));
            client.getDatabase("shop").getCollection("orders").createIndex(new Document("item", 1));
        }
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    @AfterEach
    void close() {
        // Tests that exit or close the window themselves leave it closed, so it is not shut down a
        // second time.
        if (window != null && !window.isClosed()) {
            window.shutdown();
        }
    }

    @Test
    void startOpensTheWindowWithItsMenuBarAndTree() {
        window = AppWindow.open(Display.getDefault());
        // getShell is static and follows the active window, as the multi-window test below shows.
        Shell shell = AppWindow.getShell();

        assertSame(window, AppWindow.getInstance());
        assertEquals(AppInfo.getAppName(), shell.getText());
        List<String> titles = texts(shell.getMenuBar());
        assertTrue(titles.containsAll(List.of("&File", "&Query", "&Database", "Co&llection", "&Index", "&Help")), titles.toString());
        // Checks menu order too: File comes before Collection, and Index before Help.
        assertTrue(titles.indexOf("&File") < titles.indexOf("Co&llection") && titles.indexOf("&Index") < titles.indexOf("&Help"));
        List<String> file = texts(submenu(shell, "&File"));
        assertTrue(file.containsAll(List.of("Co&nnect...", "&Add Database...", "E&xit")), file.toString());
        assertTrue(item(submenu(shell, "&File"), "Co&nnect...").getEnabled());
        assertFalse(window.getConnectionTree().getTree().isDisposed());
        // The connection tree is the same object that serves as the window's tree actions.
        assertSame(window.getConnectionTree(), window.getTreeActions());
    }

    @Test
    void startWritesTheVersionToTheLog() {
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        Configurator before = Configurator.currentConfig();
        // Sends log output to a console writer over an in-memory buffer, so the startup line can
        // be searched.
        Configurator.currentConfig().writer(new ConsoleWriter(new java.io.PrintStream(log, true))).activate();
        try {
            window = AppWindow.open(Display.getDefault());
        } finally {
            // Restores the previous logging setup even if opening fails, so later tests log as
            // before.
            before.activate();
        }
        assertTrue(log.toString().contains(AppInfo.getAppName() + " version "), log.toString());
    }

    @Test
    void editPreferencesOpensThePreferencesDialog() {
        window = AppWindow.open(Display.getDefault());
        List<String> shown = new java.util.ArrayList<>();
        SwtTestSupport.closeWhenShown("Preferences", dialog -> shown.add(dialog.getText())); // after its tree filling
        item(submenu(AppWindow.getShell(), "&Edit"), "&Preferences...").notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("Preferences"), shown);
    }

    @Test
    void exitAndCloseBoxGoThroughConfirmCloseAndShutdown() {
        // With confirmation skipped, Exit and the close box close the window at once; the second
        // half of the test switches it back on.
        AppPreferences.getInstance().setSkipExitConfirmation(true);
        window = AppWindow.open(Display.getDefault());
        Shell shell = AppWindow.getShell();
        item(submenu(shell, "&File"), "E&xit").notifyListeners(SWT.Selection, new Event());
        assertTrue(shell.isDisposed());
        assertTrue(window.isClosed());

        window = AppWindow.open(Display.getDefault());
        Shell second = AppWindow.getShell();
        second.close();
        assertTrue(second.isDisposed());
        assertTrue(window.isClosed());

        AppPreferences.getInstance().setSkipExitConfirmation(false);
        window = AppWindow.open(Display.getDefault());
        Shell last = AppWindow.getShell();
        // A second window is opened so that closing one of the two can be told apart from closing
        // the last one.
        Shell other = newWindow().getViewContext().getShell();
        List<String> asked = new java.util.ArrayList<>();
        SwtTestSupport.closeWhenShown("Exit", dialog -> asked.add(dialog.getText())); // answers No
        other.close();
        assertTrue(other.isDisposed() && asked.isEmpty(), "closing one of two windows does not end the program");
        last.close();
        // Only the last window asks, and the answer No keeps its shell alive.
        assertEquals(List.of("Exit"), asked);
        assertFalse(last.isDisposed());
        AppPreferences.getInstance().setSkipExitConfirmation(true);

        java.util.concurrent.CountDownLatch copying = new java.util.concurrent.CountDownLatch(1);
        // This background task blocks on the latch, so it is still running when Exit is pressed in
        // the other window.
        newWindow().runInBackground("copy", () -> {
            try {
                copying.await();
            } catch (InterruptedException e) {
            }
        }, () -> { });
        SwtTestSupport.closeWhenShown("Exit", dialog -> asked.add(dialog.getText())); // answers No
        item(submenu(last, "&File"), "E&xit").notifyListeners(SWT.Selection, new Event());
        // Releases the task only after Exit was answered, so the task could not have finished
        // before the question.
        copying.countDown();
        assertFalse(last.isDisposed(), "Exit asks first about work running in another window");
    }

    @Test
    void aConnectionShowsItsDatabasesCollectionsAndIndexesInTheTree() {
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();

        // The tree items read below exist only after their parent node is expanded, so each lookup
        // follows an expansion.
        viewer.setExpandedState(connection, true);
        TreeItem connectionItem = window.getConnectionTree().getTree().getItem(0);
        List<String> databases = Arrays.stream(connectionItem.getItems()).map(TreeItem::getText).collect(Collectors.toList());
        assertTrue(databases.contains("shop"), databases.toString());

        DatabaseNode shop = connection.findDatabase("shop");
        viewer.setExpandedState(shop, true);
        TreeItem shopItem = connectionItem.getItem(databases.indexOf("shop"));
        TreeItem ordersItem = Arrays.stream(shopItem.getItems()).filter(i -> i.getText().equals("orders")).findFirst()
                .orElseThrow();
        // The item's data is the collection node, and expanding it lists the collection's indexes
        // as children.
        viewer.setExpandedState(ordersItem.getData(), true);
        List<String> indexes = Arrays.stream(ordersItem.getItems()).map(TreeItem::getText).collect(Collectors.toList());
        assertTrue(indexes.containsAll(List.of("_id_", "item_1")), indexes.toString());
    }

    @Test
    void theDatabaseMenuFollowsTheTreeSelection() {
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        Menu databaseMenu = submenu(AppWindow.getShell(), "&Database");
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();

        viewer.setSelection(StructuredSelection.EMPTY);
        // The menu sets its items' enablement when it is shown, so a Show event is sent before
        // every check.
        databaseMenu.notifyListeners(SWT.Show, new Event());
        assertFalse(item(databaseMenu, "&Drop Database").getEnabled());

        viewer.setExpandedState(connection, true);
        viewer.setSelection(new StructuredSelection(connection.findDatabase("shop")));
        databaseMenu.notifyListeners(SWT.Show, new Event());
        assertTrue(item(databaseMenu, "&Drop Database").getEnabled());
        assertTrue(item(databaseMenu, "Add C&ollection...").getEnabled());
        assertTrue(item(databaseMenu, "Add &View...").getEnabled());
        assertTrue(item(databaseMenu, "&Add Database...").getEnabled());

        viewer.setSelection(new StructuredSelection(connection));
        databaseMenu.notifyListeners(SWT.Show, new Event());
        // With the connection selected, Drop Database turns off while Add Database stays on.
        assertFalse(item(databaseMenu, "&Drop Database").getEnabled());
        assertTrue(item(databaseMenu, "&Add Database...").getEnabled());
    }

    @Test
    void keysBoundWhenAMenuOpensAreFreedWhenItCloses() {
        // else Delete or Ctrl+C typed in another part of the window ran Drop Database or Copy Collection
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(connection.findDatabase("shop")));
        Menu databaseMenu = submenu(AppWindow.getShell(), "&Database");
        Menu collectionMenu = submenu(AppWindow.getShell(), "Co&llection");
        databaseMenu.notifyListeners(SWT.Show, new Event());
        assertEquals(SWT.DEL, item(databaseMenu, "&Drop Database").getAccelerator());
        databaseMenu.notifyListeners(SWT.Hide, new Event());
        collectionMenu.notifyListeners(SWT.Show, new Event());
        collectionMenu.notifyListeners(SWT.Hide, new Event());
        ShortcutBinder.setRegistry(ShortcutBinder.getRegistry().copy());
        // After both menus have been shown and hidden, and the shortcut registry has been replaced
        // by a copy, the Delete and Ctrl+C items carry no key (0). Open Collection Tab keeps F10.
        assertEquals(0, item(databaseMenu, "&Drop Database").getAccelerator());
        assertEquals(0, item(collectionMenu, "Cop&y Collection").getAccelerator());
        assertEquals(SWT.F10, item(collectionMenu, "&Open Collection Tab").getAccelerator());
    }

    @Test
    void addCollectionRefusesAnEmptyNameAndABadCollationThenCreatesTheCollection() {
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        window.getConnectionTree().getTreeViewer().setExpandedState(connection, true);
        DatabaseNode shop = connection.findDatabase("shop");
        // The dialog's name and collation fields are read directly by this test through package
        // access.
        AddCollectionDialog dialog = new AddCollectionDialog(AppWindow.getShell(), window.getAppController(), shop, "test");
        dialog.setBlockOnOpen(false);
        dialog.open();
        List<String> refusals = new java.util.ArrayList<>();

        dialog.name.setText("");
        pressOk(dialog, refusals);
        dialog.name.setText("invoices");
        // An unclosed collation document, so it is refused even though the name is valid.
        dialog.collation.setText("{locale: ");
        pressOk(dialog, refusals);
        assertEquals(2, refusals.size());
        // Both refusals show a message and leave the dialog open, so its shell is not disposed.
        assertFalse(dialog.getShell().isDisposed());

        // An empty collation counts as none and is accepted.
        dialog.collation.setText("");
        dialog.okPressed();
        waitUntil(() -> shop.hasCollection("invoices"));
        // JFace clears a window's shell once it has closed, so null here means the dialog closed
        // after it succeeded.
        assertTrue(dialog.getShell() == null);
    }

    @Test
    void pastingACopiedCollectionCopiesItsDocumentsAndIndexesUnderAFreeName() {
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            // Adds a TTL index, placed_1, expiring after 3600 seconds, so orders now has three
            // indexes: _id_, item_1 and placed_1. It stays on the shared server after the test.
            client.getDatabase("shop").getCollection("orders").createIndex(new Document("placed", 1),
                    new com.mongodb.client.model.IndexOptions().expireAfter(3600L, java.util.concurrent.TimeUnit.SECONDS));
        }
        DatabaseNode shop = openShop();
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();

        viewer.setSelection(new StructuredSelection(shop.findCollection("orders")));
        window.getConnectionTree().copyCollection();
        viewer.setSelection(new StructuredSelection(shop));
        window.getConnectionTree().pasteItems();
        // A collection named "orders" already exists, so the paste uses the free name "orders
        // (copy)".
        waitUntil(() -> shop.hasCollection("orders (copy)"));

        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            var copy = client.getDatabase("shop").getCollection("orders (copy)");
            assertEquals("pen", copy.find().first().getString("item"));
            List<String> indexes = new java.util.ArrayList<>();
            copy.listIndexes().forEach(index -> indexes.add(index.getString("name")));
            assertTrue(indexes.contains("item_1"), indexes.toString());
            // Index copying may finish after the collection appears, so the test waits for all
            // three indexes.
            waitUntil(() -> copy.listIndexes().into(new java.util.ArrayList<>()).size() == 3);
            Document ttl = copy.listIndexes().into(new java.util.ArrayList<>()).stream()
                    .filter(i -> "placed_1".equals(i.getString("name"))).findFirst().orElseThrow();
            assertEquals(3600, ((Number) ttl.get("expireAfterSeconds")).intValue(), "a TTL index stays one");
        }
    }

    @Test
    void theViewMenuFollowsTheTabsOpenedAndClosed() {
        DatabaseNode shop = openShop();
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();
        viewer.setSelection(new StructuredSelection(shop.findCollection("orders")));
        Menu view = submenu(AppWindow.getShell(), "&View");
        // With no tab open, the View menu's tab actions are off.
        assertFalse(item(view, "&Refresh View").getEnabled());

        item(submenu(AppWindow.getShell(), "Co&llection"), "&Open Collection Tab").notifyListeners(SWT.Selection, new Event());
        waitUntil(() -> item(view, "&Refresh View").getEnabled());
        assertTrue(item(view, "C&lose Tab").getEnabled());
        Menu collection = submenu(AppWindow.getShell(), "Co&llection");
        collection.notifyListeners(SWT.Show, new Event());
        assertTrue(item(collection, "Update Dialog...").getEnabled(), "no document needs to be selected");

        // Disposes the selected tab item directly, which is how the View menu is meant to notice
        // that the tab closed.
        window.getViewContext().getTabArea().getSelection().dispose();
        waitUntil(() -> !item(view, "&Refresh View").getEnabled());
        assertFalse(item(view, "C&lose Tab").getEnabled());
    }

    @Test
    void theTreeMenuOpensTheSelectedCollectionsTab() {
        DatabaseNode shop = openShop();
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("orders")));
        Menu menu = window.getConnectionTree().getTree().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        item(menu, "Open Collection Tab").notifyListeners(SWT.Selection, new Event());
        waitUntil(() -> window.getViewContext().getTabArea().getItemCount() == 1);
    }

    @Test
    void splitMovesTheActiveTabIntoASecondPaneWhereItKeepsWorking() {
        DatabaseNode shop = openShop();
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(shop.findCollection("orders")));
        MenuItem open = item(submenu(AppWindow.getShell(), "Co&llection"), "&Open Collection Tab");
        open.notifyListeners(SWT.Selection, new Event());
        DocumentView first = window.getDocumentView(window.getViewContext());
        Menu view = submenu(AppWindow.getShell(), "&View");
        waitUntil(() -> item(view, "&Refresh View").getEnabled());
        // Splitting needs at least two tabs, so both split items are off while only one tab is
        // open.
        assertFalse(item(view, "Split Vertically").getEnabled() || item(view, "Split Horizontally").getEnabled(), "a single tab");
        open.notifyListeners(SWT.Selection, new Event());
        DocumentView moved = window.getDocumentView(window.getViewContext());
        waitUntil(() -> item(view, "Split Vertically").getEnabled());

        item(view, "Split Vertically").notifyListeners(SWT.Selection, new Event());
        // After a split the tab area is a split pane control holding the panes.
        SplitPaneControl area = (SplitPaneControl) window.getViewContext().getControl();
        assertEquals(2, area.paneCount());
        // Split Vertically lays the panes side by side, which the control reports as HORIZONTAL
        // orientation; Split Horizontally gives VERTICAL below.
        assertEquals(SWT.HORIZONTAL, area.getOrientation(), "side by side");
        assertSame(moved, window.getDocumentView(window.getViewContext()));
        assertNotSame(first.getParent(), moved.getParent());
        // Different queries give different result counts, so each view still runs queries on its
        // own after the move: 0 matches versus the 1 orders document.
        moved.runQuery("{\"item\": \"none\"}");
        first.runQuery("{}");
        assertEquals(0, moved.getResults().size());
        assertEquals(1, first.getResults().size());

        item(view, "Split Horizontally").notifyListeners(SWT.Selection, new Event());
        assertEquals(2, area.paneCount());
        assertEquals(SWT.VERTICAL, area.getOrientation(), "one above the other");

        moved.getTabItem().dispose(); // the new pane's only tab closes: its pane goes, the other one is active
        assertEquals(1, area.paneCount());
        assertSame(first, window.getDocumentView(window.getViewContext()));
        waitUntil(() -> item(view, "&Refresh View").getEnabled() && !item(view, "Split Vertically").getEnabled());
        // Splitting when there is one pane with one tab changes nothing.
        window.getViewContext().split(window.getViewContext().getSplitTraversable(), SWT.HORIZONTAL);
        assertEquals(1, area.paneCount(), "a single pane with a single tab stays as it is");
        open.notifyListeners(SWT.Selection, new Event());
        DocumentView second = window.getDocumentView(window.getViewContext());
        waitUntil(() -> item(view, "Split Vertically").getEnabled());
        item(view, "Split Vertically").notifyListeners(SWT.Selection, new Event());
        assertEquals(2, area.paneCount());
        assertNotSame(first.getParent(), second.getParent());
        // Closing by connection reaches the tabs in every pane, not just the active one.
        window.closeConnectionTabs(moved.getConnection());
        assertTrue(second.isDisposed() && first.isDisposed(), "both panes' tabs close with their connection");
    }

    @Test
    void dropBucketFromTheGridFsMenuDropsTheSelectedBucket() {
        org.bson.types.ObjectId id;
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            // Uploading a one-byte file creates the bucket's collections images.files and
            // images.chunks.
            id = com.mongodb.client.gridfs.GridFSBuckets.create(client.getDatabase("shop"), "images")
                    .uploadFromStream("a.txt", new java.io.ByteArrayInputStream(new byte[] {1}));
        }
        DatabaseNode shop = openShop();
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();
        viewer.setSelection(new StructuredSelection(shop.findCollection("images.files")));
        Menu gridFs = submenu(AppWindow.getShell(), "&GridFS");
        item(gridFs, "Open &GridFS View").notifyListeners(SWT.Selection, new Event());
        // The GridFS view's file table is the second child of the selected tab's control.
        org.eclipse.swt.widgets.Table files = (org.eclipse.swt.widgets.Table) ((org.eclipse.swt.widgets.Composite) ((org.eclipse.swt.custom.CTabFolder) window.getViewContext()
                .getTabArea()).getSelection().getControl()).getChildren()[1];
        waitUntil(() -> files.getItemCount() == 1);
        assertEquals(id.toHexString(), files.getItem(0).getText(3), "the Id column shows the id's value");
        Menu databaseMenu = submenu(AppWindow.getShell(), "&Database");
        databaseMenu.notifyListeners(SWT.Show, new Event());
        // With a GridFS collection selected, Drop Database is off.
        assertFalse(item(databaseMenu, "&Drop Database").getEnabled());

        gridFs.notifyListeners(SWT.Show, new Event());
        assertTrue(item(gridFs, "&Drop Bucket").getEnabled());
        // Queued before Drop Bucket is pressed, so it runs inside the confirmation dialog's event
        // loop and presses its default button.
        Display.getDefault().asyncExec(() -> Display.getDefault().getActiveShell().getDefaultButton()
                .notifyListeners(SWT.Selection, new Event()));
        item(gridFs, "&Drop Bucket").notifyListeners(SWT.Selection, new Event());
        waitUntil(() -> !shop.hasCollection("images.files"));
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            // Dropping the bucket removes its chunks collection as well as its files collection.
            assertFalse(client.getDatabase("shop").listCollectionNames().into(new java.util.ArrayList<>()).contains("images.chunks"));
        }
    }

    @Test
    void serverStatusFromTheFileMenuIsForTheSelectedConnection() {
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        window.getConnectionTree().getTreeViewer().setExpandedState(connection, true);
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(connection.findDatabase("shop")));
        Menu file = submenu(AppWindow.getShell(), "&File");
        file.notifyListeners(SWT.Show, new Event());
        // Server Status is on only while a connection itself is selected, not one of its
        // databases.
        assertFalse(item(file, "Server Stat&us").getEnabled());
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(connection));
        List<String> shown = new java.util.ArrayList<>();
        SwtTestSupport.closeWhenShown("Server Status", dialog -> shown.add(dialog.getText()));
        file.notifyListeners(SWT.Show, new Event());
        item(file, "Server Stat&us").notifyListeners(SWT.Selection, new Event());
        waitUntil(() -> !shown.isEmpty());
        // The dialog title is "Server Status: " followed by the selected connection's name.
        assertEquals("Server Status: local", shown.get(0));
    }

    @Test
    void editingAnOpenConnectionFromMyResourcesReconnectsItWithTheNewSettings() {
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        Runnable[] answer = new Runnable[1];
        // Polls every 50 ms until the settings dialog shows, since edit below opens it and waits
        // in its event loop.
        answer[0] = () -> {
            Shell edit = Arrays.stream(AppWindow.getShell().getShells()).filter(d -> d.getText().equals("Connection Settings"))
                    .findFirst().orElse(null);
            if (edit == null) {
                Display.getDefault().timerExec(50, answer[0]);
                return;
            }
            org.eclipse.swt.widgets.Control name = edit;
            // Descends through each first child that is a composite or a text field until it
            // reaches the form's first text field, the name.
            while (!(name instanceof org.eclipse.swt.widgets.Text)) {
                name = Arrays.stream(((org.eclipse.swt.widgets.Composite) name).getChildren())
                        .filter(c -> c instanceof org.eclipse.swt.widgets.Composite || c instanceof org.eclipse.swt.widgets.Text)
                        .findFirst().get();
            }
            ((org.eclipse.swt.widgets.Text) name).setText("renamed");
            edit.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        };
        Display.getDefault().timerExec(50, answer[0]);
        ConnectionManager.getInstance().edit(connection.getConnection().getId(), null);
        // The tree label changes only after the connection has been reconnected with the new
        // settings.
        waitUntil(() -> window.getConnectionTree().getTree().getItem(0).getText().equals("renamed"));
    }

    @Test
    void theLastSessionsCollectionTabsOpenAgainWhenTheirConnectionConnects() {
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            client.getDatabase("shop").getCollection("customers").insertOne(new Document("name", "Ann"));
        }
        // With state saving on, shutdown records the open collection tabs so they reopen on the
        // next connect.
        UserSettings.getInstance().setSaveApplicationState(true);
        DatabaseNode shop = openShop();
        for (String name : List.of("orders", "customers")) {
            window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(shop.findCollection(name)));
            window.openNode(shop.findCollection(name));
        }
        java.util.UUID id = shop.getConnection().getId();
        window.shutdown();

        window = AppWindow.open(Display.getDefault());
        // Connecting, not just opening the window, is what brings the saved tabs back.
        window.getAppController().connectAsyncFull(id, false, true, app.utils.connman.ConnectSource.CONNECT);
        org.eclipse.swt.custom.CTabFolder tabs = window.getViewContext().getTabArea();
        waitUntil(() -> tabs.getItemCount() == 2);
        assertEquals("orders", tabs.getItem(0).getText());
        // The second tab runs its query again: it shows the customers document inserted at the
        // start of this test.
        assertEquals("Ann", ((DocumentView) tabs.getItem(1).getControl()).getResults().get(0).getChild("name").getValue());

        UserSettings.getInstance().setSaveApplicationState(false);
        window.shutdown();
        window = AppWindow.open(Display.getDefault());
        window.getAppController().connectAsyncFull(id, false, true, app.utils.connman.ConnectSource.CONNECT);
        waitUntil(() -> window.getConnectionTree().getTree().getItemCount() == 1);
        // With state saving off, connecting again shows the connection but opens no tabs.
        assertEquals(0, window.getViewContext().getTabArea().getItemCount());
    }

    @Test
    void fileNewWindowOpensASecondWindowThatWorksAndClosesOnItsOwn() {
        AppPreferences.getInstance().setSkipExitConfirmation(true);
        window = AppWindow.open(Display.getDefault());
        Shell first = AppWindow.getShell();
        AppWindow second = newWindow();
        Shell secondShell = AppWindow.getShell();
        for (AppWindow each : List.of(window, second)) {
            // Each window connects on its own, so each tree holds exactly one connection.
            WindowTestSupport.connect(each, port, 10_000); // its own tree: one connection in each
            openOrdersTab(each);
        }

        first.forceActive();
        // getShell follows whichever window is active, as forceActive shows.
        waitUntil(() -> AppWindow.getShell() == first);
        secondShell.forceActive();
        waitUntil(() -> AppWindow.getShell() == secondShell);
        Object[] parent = new Object[1];
        // Queued before the menu event, so it closes the Quickstart dialog after it opens and
        // records its parent shell.
        Display.getDefault().asyncExec(() -> Arrays.stream(Display.getDefault().getShells())
                .filter(d -> d.getText().equals("Quickstart")).forEach(d -> { parent[0] = d.getParent(); d.close(); }));
        item(submenu(secondShell, "&Help"), "Quickstart").notifyListeners(SWT.Selection, new Event());
        assertSame(secondShell, parent[0]);

        secondShell.close();
        assertTrue(second.isClosed());
        // Once the second window closes, the first becomes the current window again, and opening a
        // tab there still works.
        assertSame(first, AppWindow.getShell());
        openOrdersTab(window);
        // Queued so that the first window closes while the event loop below is running, which lets
        // that loop end.
        Display.getDefault().asyncExec(first::close);
        second.runEventLoop(); // runs until the last window is closed
        assertTrue(window.isClosed());
    }

    @Test
    void exitKeepsTheTabsOfEveryWindowAndClosingOneOfSeveralLeavesThemAsTheyWere() {
        AppPreferences.getInstance().setSkipExitConfirmation(true);
        UserSettings.getInstance().setSaveApplicationState(true);
        UserSettings.getInstance().setSessionTabs(new String[0][]);
        window = AppWindow.open(Display.getDefault());
        List<AppWindow> windows = new java.util.ArrayList<>(List.of(window));
        windows.add(newWindow());
        windows.add(newWindow());
        for (AppWindow each : windows) {
            WindowTestSupport.connect(each, port, 10_000);
            openOrdersTab(each);
        }
        windows.get(2).getViewContext().getShell().close();
        // Closing one of several windows leaves the saved session tabs as they were, here empty
        // since they were cleared at the start.
        assertEquals(0, UserSettings.getInstance().getSessionTabs().length);
        window.shutdown();
        // Exit records the tabs of every remaining window, one each from the two windows still
        // open.
        assertEquals(2, UserSettings.getInstance().getSessionTabs().length);
        UserSettings.getInstance().setSaveApplicationState(false);
    }

    /** Opens another main window through the active window's File > New Window. */
    private static AppWindow newWindow() {
        Shell last = AppWindow.getShell();
        // New Window is taken from the File menu of the currently active window.
        item(submenu(last, "&File"), "New &Window").notifyListeners(SWT.Selection, new Event());
        // The new window becomes the active one, so the current shell changing shows that it is
        // open.
        waitUntil(() -> AppWindow.getShell() != last);
        return AppWindow.getInstance();
    }

    /** Selects shop.orders in the window's tree and opens its tab from the window's Collection menu. */
    private static void openOrdersTab(AppWindow each) {
        // The first tree item is this window's only connection.
        ConnectionNode connection = (ConnectionNode) each.getConnectionTree().getTree().getItem(0).getData();
        TreeViewer viewer = each.getConnectionTree().getTreeViewer();
        viewer.setExpandedState(connection, true);
        viewer.setExpandedState(connection.findDatabase("shop"), true);
        viewer.setSelection(new StructuredSelection(connection.findDatabase("shop").findCollection("orders")));
        item(submenu(each.getViewContext().getShell(), "Co&llection"), "&Open Collection Tab").notifyListeners(SWT.Selection, new Event());
        // The tab is ready once it shows the one seeded orders document.
        waitUntil(() -> each.findDocumentView(each.getViewContext()).getResults().size() == 1);
    }

    /** Presses OK, closing (and recording) the refusal message the dialog may open. */
    private static void pressOk(AddCollectionDialog dialog, List<String> refusals) {
        Display display = Display.getDefault();
        // Queued before OK is pressed, so it runs once a refusal message opens and runs its event
        // loop. If no message opens, the dialog itself is active and nothing is recorded.
        display.asyncExec(() -> {
            Shell active = display.getActiveShell();
            if (active != null && active != dialog.getShell()) {
                refusals.add(active.getText());
                active.close();
            }
        });
        dialog.okPressed();
    }

    /** Opens the window, connects, and expands the connection and its database "shop". */
    private DatabaseNode openShop() {
        // Assigns the window field, so @AfterEach shuts it down.
        window = AppWindow.open(Display.getDefault());
        ConnectionNode connection = connect();
        TreeViewer viewer = window.getConnectionTree().getTreeViewer();
        viewer.setExpandedState(connection, true);
        DatabaseNode shop = connection.findDatabase("shop");
        viewer.setExpandedState(shop, true);
        return shop;
    }

    private ConnectionNode connect() {
        return WindowTestSupport.connect(window, port, 10_000);
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Every wait in this class is limited to 10 seconds.
        SwtTestSupport.waitUntil(condition, 10_000);
    }

    /** The items' labels without their shortcut text. */
    private static List<String> texts(Menu menu) {
        // A tab separates a label from its shortcut text, so splitting on the tab lets checks
        // ignore key bindings.
        return Arrays.stream(menu.getItems()).map(i -> i.getText().split("\t")[0]).collect(Collectors.toList());
    }

    private static Menu submenu(Shell shell, String title) {
        // getMenu on a menu-bar item returns its dropdown, or null when the item has none.
        Menu menu = item(shell.getMenuBar(), title).getMenu();
        assertNotNull(menu, title);
        return menu;
    }

    private static MenuItem item(Menu menu, String text) {
        // Matches labels without their shortcut text; when nothing matches, the error lists the
        // labels the menu does have.
        return Arrays.stream(menu.getItems()).filter(i -> text.equals(i.getText().split("\t")[0])).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not in " + texts(menu)));
    }
}

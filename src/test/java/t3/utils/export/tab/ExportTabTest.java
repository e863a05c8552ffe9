/*
 * Drives the export tab through the application window: it opens from the Collection menu with
 * shop.orders selected on an in-memory server that also has a view pens, and the tests then run
 * it, switch targets to the clipboard, save it as a task, restore it from state, apply general
 * settings and remove units. Dialogs are handled by respond, a 50 ms timer that stays active while
 * the window is open. For each visible dialog it records the label texts in shown and answers with
 * the head of answers, typing into the first Text field for a "text:" entry and pressing a button
 * otherwise. answer only queues, so labels must be queued before the action whose dialogs they
 * answer.
 */
package t3.utils.export.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.task.TaskNameSource;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.AppWindow;
import eldanex.gui.WindowTestSupport;
import stub.mongo.AdminCommandsBackend;
import t3.task.Task;
import t3.task.ui.ActionToolbar;
import t3.utils.export.ClipboardTarget;
import t3.utils.export.ExportConfig;
import t3.utils.export.target.ExportTargetRef;
import t3.utils.export.ui.wizard.model.ExportFormat;
import t3.utils.state.ViewArgs;
import t3.utils.tree.ConnectionNode;
import t3.utils.widgets.tabs.ViewTab;
import t3.utils.widgets.TabFolder;
import t3.utils.swt.SwtTestSupport;

class ExportTabTest {

    @TempDir
    static Path dataDir;
    static MongoServer server;
    static int port;
    AppWindow window;
    /**
     * Labels are used in queue order, one per dialog step; cleared after each test so leftovers
     * cannot answer the next test's dialogs.
     */
    final Deque<String> answers = new ArrayDeque<>();
    /**
     * Every label text seen in an answered dialog, in the order first seen, for waitUntil checks
     * on messages.
     */
    final List<String> shown = new ArrayList<>();

    @BeforeAll
    static void start() {
        System.setProperty("app.data.dir", dataDir.toString());
        server = new MongoServer(new AdminCommandsBackend());
        port = server.bind().getPort();
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1).append("item", "pen"));
            client.getDatabase("shop").getCollection("customers").insertOne(new Document("_id", 1));
            // A view over orders, so collection listings and menu actions can be checked on
            // something that is not a plain collection.
            client.getDatabase("shop").createView("pens", "orders", List.of(new Document("$match", new Document("item", "pen"))));
        }
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    @BeforeEach
    void open() {
        window = AppWindow.open(Display.getDefault());
        // Restarted for each new window; the timer ends on its own once the window is closed.
        respond();
    }

    @AfterEach
    void close() {
        answers.clear();
        // Tests such as the task test may already have closed the tab but not the window, so
        // shutdown runs only while the window is still open.
        if (!window.isClosed()) {
            window.shutdown();
        }
    }

    @Test
    void collectionExportOpensTheTabWithTheSelectedCollectionAsUnit() {
        ExportTab tab = exportOrders();
        List<ExportUnit> units = units(tab);
        assertEquals(1, units.size());
        // The wizard answer in exportOrders chose CSV; getSecondLevel is the collection name.
        assertEquals(ExportFormat.CSV, units.get(0).item().type());
        assertEquals("orders", units.get(0).item().source().getSecondLevel());
        assertEquals(1, tab.unitViewer.getTree().getItemCount());
    }

    @Test
    void runExportsTheUnitsAndRefusesInvalidTargetsAndMissingConnections(@TempDir Path out) throws Exception {
        ExportTab tab = exportOrders();
        ExportUnit unit = units(tab).get(0);
        // A relative path is an invalid target, so running should report it for unit #1.
        unit.item().setTarget(new ExportTargetRef(ExportConfig.fromString("orders.csv")));
        answer("OK");
        press(tab, ActionToolbar.RUN);
        // The message appears in a dialog, so the test spins the event loop until respond has
        // recorded its label.
        waitUntil(() -> shown.contains("The target path of export unit #1 is invalid."));

        Path csv = out.resolve("orders.csv");
        unit.item().setTarget(new ExportTargetRef(ExportConfig.fromPath(csv)));
        // Two dialogs are expected on this run, each closed with OK.
        answer("OK", "OK");
        press(tab, ActionToolbar.RUN);
        waitUntil(() -> shown.contains("1 documents exported by 1 unit"));
        assertEquals(List.of("_id,item", "1,pen"), Files.readAllLines(csv));

        // Removing the saved connection leaves the unit's source pointing at nothing, so every
        // unit is stale.
        ConnectionManager.getInstance().remove(unit.item().source().id());
        answer("OK");
        press(tab, ActionToolbar.RUN);
        waitUntil(() -> shown.contains("All your export units are stale. You need to configure at least one valid export unit."));
    }

    @Test
    void onlyOneUnitMayExportToTheClipboard() {
        ExportTab tab = exportOrders();
        // Duplicating and then adding a JSON unit leaves several units that can compete for the
        // clipboard.
        tab.duplicateSelected();
        tab.addUnitsForSources(List.of(units(tab).get(0).item().source()), ExportFormat.JSON);
        List<ExportUnit> units = units(tab);
        // The first unit to choose the clipboard gets it without being asked.
        chooseClipboard(units.get(0));
        assertInstanceOf(ClipboardTarget.class, units.get(0).item().target().getTarget());

        answer("Cancel", "Cancel");
        chooseClipboard(units.get(1));
        // Two Cancels were queued but only one was used, which shows the conflict question is
        // asked once even though the File button's deselection also fires.
        assertEquals(List.of("Cancel"), List.copyOf(answers), "asked once");
        answers.clear();
        assertInstanceOf(ExportConfig.class, units.get(1).item().target().getTarget());

        answer("Change to Clipboard");
        // Confirming moves the clipboard to unit 1 and sends unit 0 back to a file target.
        chooseClipboard(units.get(1));
        assertInstanceOf(ClipboardTarget.class, units.get(1).item().target().getTarget());
        assertInstanceOf(ExportConfig.class, units.get(0).item().target().getTarget());
    }

    @Test
    void theExportIsSavedAsATaskAndLoadedBack() {
        ExportTab tab = exportOrders();
        // The "text:" entry types the task name into the save dialog, and OK confirms it.
        answer("text:Nightly export", "OK");
        press(tab, ActionToolbar.SAVE);
        Task task = (Task) TaskNameSource.instance().find(null, "Nightly export");
        assertEquals(1, task.exportConfig().getOptions().items().size());
        // Captured before closing the tab, to compare with the unit loaded back from the task.
        Map saved = units(tab).get(0).item().toMap();
        tab.tryClose(true);

        window.openExportTask(task);
        ExportTab loaded = (ExportTab) window.getViewContext().currentTab();
        assertTrue(loaded != tab);
        assertEquals("Nightly export", loaded.getTaskHeader().taskName());
        assertEquals(saved, units(loaded).get(0).item().toMap());
    }

    @Test
    void theTabIsRestoredFromItsSavedState() {
        ExportTab tab = exportOrders();
        ExportBundle state = tab.saveState();
        ViewTab viewTab = new ViewTab();
        ExportTab restored = new ExportTab(state, new ViewArgs().with("parent", window.getViewContext().getTabArea())
                .with("tabItem", viewTab));
        // The restored tab needs its ViewTab bound to a registration in the window's view context,
        // as a tab opened from the menu would have.
        viewTab.bind(window.getViewContext().register(restored, "Export"));
        assertEquals(units(tab).get(0).item().toMap(), units(restored).get(0).item().toMap());
        assertEquals(state.get("globalExportOptions"), restored.saveState().get("globalExportOptions"));
        // A tab rebuilt from state counts as having unsaved changes.
        assertEquals(true, restored.saveState().get("unsavedChanges"));
    }

    @Test
    void generalSettingsRetargetTheFileUnitsButNotTheLinkedOnes(@TempDir Path out) {
        ExportTab tab = exportOrders();
        // A COLLECTION unit is linked to a collection, so folder settings must not move it.
        tab.addUnitsForSources(List.of(units(tab).get(0).item().source()), ExportFormat.COLLECTION);
        Object collectionTarget = units(tab).get(1).item().target().getTarget();
        // The folder is typed into the settings dialog, then two dialogs are closed with OK.
        answer("text:" + out, "OK", "OK");
        press(tab, "General export settings");
        // The file unit's target is now the chosen folder with the same file name.
        assertEquals(out.resolve("orders.csv").toString(), units(tab).get(0).name());
        assertEquals(collectionTarget, units(tab).get(1).item().target().getTarget());
    }

    @Test
    void removingAUnitRenumbersTheOthers() {
        ExportTab tab = exportOrders();
        tab.addUnitsForSources(List.of(units(tab).get(0).item().source()), ExportFormat.JSON);
        ExportUnit json = units(tab).get(1);
        // Selecting the first folder page shows the unit list, so the Remove unit action works on
        // the unit selected in it.
        all(tab).stream().filter(c -> c instanceof TabFolder).map(c -> (TabFolder) c).findFirst().get().setSelection(0);
        tab.unitViewer.setSelection(new StructuredSelection(units(tab).get(0)));
        answer("OK");
        press(tab, "Remove unit");
        assertEquals(List.of(json), units(tab));
        // After unit 1 is removed, the JSON unit moves up to number 1.
        assertEquals(1, json.number());
    }

    @Test
    void exportCollectionsOfADatabaseTakesEachOfItsCollectionsAsUnit() {
        ConnectionNode connection = connect();
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(connection.findDatabase("shop")));
        Menu menu = window.getConnectionTree().getTree().getMenu();
        // A Show event makes the context menu build its items before one is looked up.
        menu.notifyListeners(SWT.Show, new Event());
        answer("JSON", "Finish");
        item(menu, "Export Collections...").notifyListeners(SWT.Selection, new Event());
        ExportTab tab = (ExportTab) window.getViewContext().currentTab();
        // One unit per collection of shop, the pens view included, in name order.
        assertEquals(List.of("customers", "orders", "pens"), units(tab).stream().map(u -> u.item().source().getSecondLevel()).toList());
    }

    @Test
    void collectionExportIsEnabledForASelectedView() {
        ConnectionNode connection = connect();
        Object view = connection.findDatabase("shop").getCollections().stream().filter(c -> c.getName().equals("pens")).findFirst().get();
        window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(view));
        Menu menu = submenu(window.getShell().getMenuBar(), "Co&llection");
        menu.notifyListeners(SWT.Show, new Event());
        assertTrue(item(menu, "&Export...").isEnabled());
    }

    /** Collection > Export... with the orders collection selected; the wizard exports to CSV. */
    private ExportTab exportOrders() {
        ConnectionNode connection = connect();
        window.getConnectionTree().getTreeViewer().setSelection(
                new StructuredSelection(connection.findDatabase("shop").findCollection("orders")));
        answer("CSV", "Finish");
        MenuItem export = item(submenu(window.getShell().getMenuBar(), "Co&llection"), "&Export...");
        export.notifyListeners(SWT.Selection, new Event());
        ExportTab tab = (ExportTab) window.getViewContext().currentTab();
        tab.unitViewer.setSelection(new StructuredSelection(units(tab).get(0)));
        return tab;
    }

    private ConnectionNode connect() {
        // Waits up to 10 s for the connection to appear in the connection tree.
        ConnectionNode connection = WindowTestSupport.connect(window, port, 10_000);
        // Expanding the connection and shop fills in their child nodes, so the database and its
        // collections can be found and selected.
        window.getConnectionTree().getTreeViewer().setExpandedState(connection, true);
        window.getConnectionTree().getTreeViewer().setExpandedState(connection.findDatabase("shop"), true);
        return connection;
    }

    private static List<ExportUnit> units(ExportTab tab) {
        // The viewer's input is the tab's live unit list, so its order and numbering reflect
        // removals at once.
        return (List<ExportUnit>) tab.unitViewer.getInput();
    }

    private void chooseClipboard(ExportUnit unit) {
        Button clipboard = (Button) find((Composite) unit.tabItem().getControl(), "Clipboard");
        Button file = (Button) find((Composite) unit.tabItem().getControl(), "File");
        // Sets the radio states by hand, since sending a Selection event does not change them
        // itself.
        clipboard.setSelection(true);
        file.setSelection(false);
        // as on GTK, the deselected File button's event comes while a dialog the Clipboard one opened shows
        Listener deselect = new Listener() {
            public void handleEvent(Event e) {
                if (e.widget instanceof Shell) {
                    // The filter removes itself at the first shell shown, so the File event is
                    // sent only once.
                    Display.getDefault().removeFilter(SWT.Show, this);
                    file.notifyListeners(SWT.Selection, new Event());
                }
            }
        };
        Display.getDefault().addFilter(SWT.Show, deselect);
        clipboard.notifyListeners(SWT.Selection, new Event());
        // Removing it again covers the case where no dialog opened and the filter never fired.
        Display.getDefault().removeFilter(SWT.Show, deselect);
    }

    /**
     * Uses the first ActionToolbar found in the tab and does nothing if there is none.
     */
    private static void press(ExportTab tab, String label) {
        for (Control control : all(tab)) {
            if (control instanceof ActionToolbar) {
                ((ActionToolbar) control).getItem(label).notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
    }

    private void answer(String... buttons) {
        answers.addAll(List.of(buttons));
    }

    /** Answers the dialogs that open with the queued button labels (and "text:" inputs). */
    private void respond() {
        Display display = Display.getDefault();
        display.timerExec(50, () -> {
            if (window.isClosed()) {
                return;
            }
            for (Shell shell : display.getShells()) {
                // Only visible JFace dialogs are handled, not the main window, and only while an
                // answer is queued, so unexpected dialogs stay open.
                if (shell != window.getShell() && shell.getData() instanceof Window && shell.isVisible() && !answers.isEmpty()) {
                    for (Control control : all(shell)) {
                        if (control instanceof Label && !shown.contains(((Label) control).getText())) {
                            shown.add(((Label) control).getText());
                        }
                    }
                    String answer = answers.peek();
                    // If the wanted button is missing or disabled, the answer stays queued and the
                    // next tick tries again.
                    Control control = answer.startsWith("text:") ? findText(shell) : find(shell, answer);
                    if (control instanceof Text) {
                        ((Text) control).setText(answers.poll().substring(5));
                    } else if (control != null) {
                        answers.poll();
                        ((Button) control).setSelection(true);
                        control.notifyListeners(SWT.Selection, new Event());
                    }
                }
            }
            // Reschedules after every tick, whether or not a dialog was answered.
            respond();
        });
    }

    private static Control find(Composite parent, String text) {
        for (Control control : all(parent)) {
            // Mnemonic ampersands are removed before comparing, so "&Finish" matches "Finish";
            // only enabled buttons count, and the first match in depth-first order wins.
            if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(text) && control.isEnabled()) {
                return control;
            }
        }
        return null;
    }

    private static Control findText(Composite parent) {
        return all(parent).stream().filter(c -> c instanceof Text).findFirst().orElse(null);
    }

    /**
     * Depth-first with each parent before its children, the order that find, findText and press
     * search in.
     */
    private static List<Control> all(Composite parent) {
        List<Control> result = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            result.add(child);
            if (child instanceof Composite) {
                result.addAll(all((Composite) child));
            }
        }
        return result;
    }

    private static Menu submenu(Menu bar, String text) {
        return item(bar, text).getMenu();
    }

    private static MenuItem item(Menu menu, String text) {
        return SwtTestSupport.item(menu, text);
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Spins the UI for up to 10 s waiting for the condition.
        SwtTestSupport.waitUntil(condition, 10_000);
    }
}

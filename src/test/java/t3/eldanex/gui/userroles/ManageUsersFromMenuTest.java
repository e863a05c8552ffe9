/*
 * Drives the Manage Users screen end to end against an in-memory MongoDB server whose backend
 * handles user and role commands. A timer-driven responder fills in and confirms every dialog the
 * window opens, taking text entries and button labels from a queue. It also records every label
 * the dialogs show, so that server errors can be checked. The test opens the tab from the Database
 * menu and grants a role, then grants an unknown role to reach an error. It then edits an existing
 * role and adds a new one, checking both the table rows and the server's own rolesInfo output.
 */
package t3.eldanex.gui.userroles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.AppWindow;
import eldanex.gui.WindowTestSupport;
import stub.mongo.UserRoleBackend;
import t3.utils.tree.ConnectionNode;
import t3.utils.swt.SwtTestSupport;

class ManageUsersFromMenuTest {

    @TempDir
    Path dataDir;

    /**
     * Queued dialog answers in order: an entry beginning with "text:" is typed into a text field,
     * and any other entry is the label of a button to press.
     */
    final Deque<String> answers = new ArrayDeque<>();
    /**
     * Text of every label seen in an answered dialog, kept so that error messages can be searched
     * later.
     */
    final List<String> shown = new ArrayList<>();

    /**
     * Collects every control under parent, depth first, with each child followed by its own
     * descendants.
     */
    static List<Control> all(Composite parent) {
        List<Control> result = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            result.add(child);
            if (child instanceof Composite) {
                result.addAll(all((Composite) child));
            }
        }
        return result;
    }

    static MenuItem item(Menu menu, String text) {
        return SwtTestSupport.item(menu, text);
    }

    static void waitUntil(BooleanSupplier condition) {
        SwtTestSupport.waitUntil(condition, 15_000);
    }

    /** Answers open dialogs with the queued texts ("text:" fills the input) and button labels. */
    void respond(AppWindow window) {
        // The responder keeps running until the window closes, because the callback schedules
        // itself again at its end.
        Display display = Display.getDefault();
        // Checks for open dialogs every 50 ms on the UI thread, so it can answer dialogs opened by
        // a blocking call that runs its own event loop.
        display.timerExec(50, () -> {
            if (window.isClosed()) {
                return;
            }
            for (Shell shell : display.getShells()) {
                // Only visible shells other than the main window that belong to a JFace Window are
                // treated as dialogs.
                if (shell != window.getShell() && shell.getData() instanceof Window && shell.isVisible()) {
                    // Labels are recorded before answering, so an error dialog's message is kept
                    // even when no answer is queued for it.
                    all(shell).stream().filter(c -> c instanceof Label).forEach(c -> shown.add(((Label) c).getText()));
                    // Each dialog takes one answer. With an empty queue the dialog is left open
                    // and is looked at again on the next tick.
                    String answer = answers.poll();
                    if (answer == null) {
                        continue;
                    }
                    // Each "text:" entry fills the next text field and then pulls the following
                    // entry. For example, "text:read" then "OK" types "read" and leaves "OK" to be
                    // pressed.
                    for (Control c : all(shell)) {
                        if (answer.startsWith("text:") && c instanceof Text) {
                            ((Text) c).setText(answer.substring(5));
                            answer = answers.poll();
                        }
                    }
                    for (Control c : all(shell)) {
                        // Ampersands are removed so that a mnemonic label such as "&OK" matches
                        // the plain text "OK".
                        if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(answer)) {
                            c.notifyListeners(SWT.Selection, new Event());
                            break;
                        }
                    }
                }
            }
            respond(window);
        });
    }

    @Test
    void manageUsersListsUsersGrantsAndShowsServerErrors() {
        // Uses the literal property name so that connections and settings written by the window go
        // to the temporary folder.
        System.setProperty("app.data.dir", dataDir.toString());
        MongoServer server = new MongoServer(new UserRoleBackend());
        // Binding with no arguments lets the server pick a free port, which the client URL and the
        // connection both use.
        int port = server.bind().getPort();
        AppWindow window = AppWindow.open(Display.getDefault());
        // The responder has to be running before any action that opens a dialog, or that dialog
        // would wait with nobody to answer it.
        respond(window);
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            // The user ann and the orders document are created directly on the server, so the tab
            // has exactly one user to list.
            client.getDatabase("shop").runCommand(new Document("createUser", "ann").append("pwd", "x").append("roles", List.of()));
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1));
            ConnectionNode connection = WindowTestSupport.connect(window, port, 15_000);
            window.getConnectionTree().getTreeViewer().setExpandedState(connection, true);
            // Selecting the shop database gives the menu command its context, so the tab it opens
            // manages that database.
            window.getConnectionTree().getTreeViewer().setSelection(new StructuredSelection(connection.findDatabase("shop")));

            item(item(window.getShell().getMenuBar(), "&Database").getMenu(), "Manage &Users")
                    .notifyListeners(SWT.Selection, new Event());
            UserRoleManagerTab tab = (UserRoleManagerTab) window.getViewContext().currentTab();
            Table users = (Table) all(tab).stream().filter(c -> c instanceof Table).findFirst().orElseThrow();
            // Loading happens off the UI thread, so the test waits until the single row for ann
            // appears.
            waitUntil(() -> users.getItemCount() == 1 && users.getItem(0).getText().startsWith("ann@shop"));

            users.setSelection(0);
            // Selecting a row in code sends no event, so the Selection event is raised by hand to
            // let the tab react to the chosen user.
            users.notifyListeners(SWT.Selection, new Event());
            ToolItem grant = null;
            for (ToolItem item : ((ToolBar) all(tab).stream().filter(c -> c instanceof ToolBar).findFirst().orElseThrow()).getItems()) {
                if (item.getText().equals("Grant roles")) {
                    grant = item;
                }
            }
            // One dialog: type "read" into the role field and press OK.
            answers.addAll(List.of("text:read", "OK"));
            grant.notifyListeners(SWT.Selection, new Event());
            // The row text lists the user followed by its roles, so success shows as "ann@shop:
            // read@shop".
            waitUntil(() -> users.getItem(0).getText().equals("ann@shop: read@shop"));

            // Granting the missing role "ghost" fails on the server. The second "OK" closes the
            // error dialog that reports it.
            answers.addAll(List.of("text:ghost", "OK", "OK"));
            grant.notifyListeners(SWT.Selection, new Event());
            // The failure is checked by the error dialog's label text, and the row must still show
            // only the earlier grant.
            waitUntil(() -> shown.stream().anyMatch(s -> s.contains("ghost@shop") && s.contains("not found")));
            assertTrue(users.getItem(0).getText().equals("ann@shop: read@shop"));

            // Three privileges are used: one on the cluster, one on an empty database and
            // collection name, and one on shop.orders. Together they check that an edit writes
            // back each kind of resource unchanged.
            Document privileges = Document.parse("{p: [{resource: {cluster: true}, actions: ['serverStatus']},"
                    + " {resource: {db: '', collection: ''}, actions: ['find']},"
                    + " {resource: {db: 'shop', collection: 'orders'}, actions: ['find']}]}");
            client.getDatabase("shop").runCommand(new Document("createRole", "mon").append("privileges", privileges.get("p"))
                    .append("roles", List.of()));
            // The second table in the tab holds the roles.
            Table roles = (Table) all(tab).stream().filter(c -> c instanceof Table).skip(1).findFirst().orElseThrow();
            ToolItem refresh = null, edit = null, add = null;
            for (ToolItem item : grant.getParent().getItems()) {
                refresh = item.getText().equals("Refresh") ? item : refresh;
                edit = item.getText().equals("Edit role") ? item : edit;
                add = item.getText().equals("Add role") ? item : add;
            }
            // The role was made outside the window, so a refresh is needed before it shows in the
            // roles table.
            refresh.notifyListeners(SWT.Selection, new Event());
            waitUntil(() -> roles.getItemCount() == 1);
            roles.setSelection(0);
            answers.addAll(List.of("OK", "text:read", "OK")); // the privileges as shown, an inherited role
            edit.notifyListeners(SWT.Selection, new Event());
            // The edit is done once the server reports at least one inherited role for mon.
            waitUntil(() -> !client.getDatabase("shop").runCommand(new Document("rolesInfo", "mon"))
                    .getList("roles", Document.class).get(0).getList("roles", Document.class).isEmpty());
            // The privileges read back must equal the original list exactly.
            assertEquals(privileges.get("p"), client.getDatabase("shop").runCommand(new Document("rolesInfo", "mon")
                    .append("showPrivileges", true)).getList("roles", Document.class).get(0).get("privileges"),
                    "an edit keeps the privileges");

            answers.addAll(List.of("text:lead", "OK", "text:", "OK", "text:read", "OK")); // no privileges, an inherited role
            add.notifyListeners(SWT.Selection, new Event());
            // The new role exists once rolesInfo for lead returns exactly one entry.
            waitUntil(() -> client.getDatabase("shop").runCommand(new Document("rolesInfo", "lead"))
                    .getList("roles", Document.class).size() == 1);
        } finally {
            // Cleanup runs even when an assertion fails: the window closes, the server stops, and
            // every saved connection is removed from the shared ConnectionManager so that later
            // tests start without them.
            if (!window.isClosed()) {
                window.shutdown();
            }
            server.shutdownNow();
            ConnectionManager.getInstance().getConnectionConfigs().forEach(c -> ConnectionManager.getInstance().remove(c.getId()));
        }
    }
}

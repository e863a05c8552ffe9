/*
 * Drives the resource tree panel of an opened AppWindow against an in-memory MongoDB server and a
 * local HTTP sharing service, and checks that tree nodes follow store changes to queries, folders,
 * tasks, SQL connections, shared folders and invites. The helpers find a node by a path of display
 * names through the panel's content provider. They read again from the top on each call, so a
 * rebuilt tree is always seen, and they poll with a 15-second limit while asynchronous reloads
 * land. closeDialog arms a repeating display timer that closes a dialog by title and keeps its
 * label text, so it must be called before the action that opens that dialog. Each test points
 * app.data.dir at a fresh temporary directory before opening the window, and its finally block
 * shuts the window and servers down.
 */
package app.explorer.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.sharing.ShareRight;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import eldanex.gui.AppWindow;
import stub.sharing.SharingStandIn;
import t3.eldanex.gui.dialogs.NewQueryDialog;
import t3.eldanex.gui.folder.FolderStore;
import t3.eldanex.gui.folder.License;
import t3.sharing.service.SharedFolderService;
import t3.sharing.service.SharedFolderService.RemoteFolder;
import t3.utils.bookmarks.QueryBookmarkRecord;
import t3.utils.ui.queries.bookmarks.dialogs.FolderRenameDialog;
import t3.utils.swt.SwtTestSupport;

class ResourceTreePanelTest {

    /**
     * JUnit gives each test its own empty directory, so stored connections, queries and tasks
     * never carry over from another test.
     */
    @TempDir
    Path dataDir;

    /**
     * Gives every wait in this class the same 15 000 ms bound.
     */
    static void waitUntil(BooleanSupplier condition) {
        SwtTestSupport.waitUntil(condition, 15_000);
    }

    static TreeNode child(ConnectionViewerBase content, Object parent, String name) {
        // A null parent stands for the top level, read through getElements with the content itself
        // as input; any other parent is read through getChildren.
        Object[] children = parent == null ? content.getElements(content) : content.getChildren(parent);
        // Returns the first child whose name is an exact match, or null when there is none; every
        // child is cast to TreeNode on the way.
        return (TreeNode) Arrays.stream(children).filter(c -> ((TreeNode) c).getName().equals(name)).findFirst().orElse(null);
    }

    /** The node at the path of names from the top, read anew (a store change rebuilds the nodes). */
    static TreeNode find(ConnectionViewerBase content, String... path) {
        // Starts from null, so the first name is matched among the top-level elements.
        Object node = null;
        for (String name : path) {
            node = child(content, node, name);
            // Stops at the first name that is missing, so a path whose prefix is absent returns
            // null instead of throwing.
            if (node == null) return null;
        }
        // An empty path never enters the loop and returns null.
        return (TreeNode) node;
    }

    static TreeNode waitFor(ConnectionViewerBase content, String... path) {
        waitUntil(() -> find(content, path) != null);
        // Looks the node up again after the wait and returns that current instance, not one
        // captured while the tree was still changing.
        return find(content, path);
    }

    /** Closes the next dialog with the title and keeps its message. */
    static AtomicReference<String> closeDialog(String title) {
        // Stays null until a shell with the title is found, so a caller can tell a dialog that
        // never appeared from one with an empty message.
        AtomicReference<String> message = new AtomicReference<>();
        Display display = Display.getDefault();
        // The one-element array lets the lambda reschedule itself, because a lambda cannot refer
        // to the local variable it is being assigned to.
        Runnable[] closer = new Runnable[1];
        closer[0] = () -> {
            for (Shell shell : display.getShells()) {
                // The shell title must match exactly.
                if (title.equals(shell.getText())) {
                    // Joins the text of the shell's direct Label children with no separator;
                    // labels nested inside composites are not reached.
                    message.set(Arrays.stream(shell.getChildren()).flatMap(c -> c instanceof org.eclipse.swt.widgets.Label
                            ? java.util.stream.Stream.of(((org.eclipse.swt.widgets.Label) c).getText()) : java.util.stream.Stream.empty())
                            .reduce("", String::concat));
                    shell.close();
                    return;
                }
            }
            // No matching shell yet, so it checks again in 100 ms, with no limit on the number of
            // retries.
            display.timerExec(100, closer[0]);
        };
        // The first check runs 100 ms from now, inside whatever event loop is running then,
        // including the loop of a modal dialog opened by the caller's next action.
        display.timerExec(100, closer[0]);
        return message;
    }

    @Test
    void panelShowsLocalResourcesAndSavedQueriesAreCreatedRenamedFilteredMovedAndDeleted() {
        System.setProperty("app.data.dir", dataDir.toString());
        MongoServer server = new MongoServer(new MemoryBackend());
        // bind() with no address takes a free port, and the config below is pointed at it.
        int port = server.bind().getPort();
        ConnectionConfig config = new ConnectionConfig();
        config.setName("local stand-in");
        config.setHost("localhost");
        config.setPort(port);
        // Saved before AppWindow.open, so the connection is already in the tree when the window
        // starts.
        ConnectionManager.getInstance().save(config);
        AppWindow window = AppWindow.open(Display.getDefault());
        try {
            ResourceTreePanel panel = window.getResourcePanel();
            ConnectionViewerBase content = panel.getTreeModel();
            // The group label carries the connection count, for example "Connections (1)" when
            // only this config is saved, so the expected label is built from the manager's current
            // size.
            String connections = "Connections (" + ConnectionManager.getInstance().getConnections().size() + ")";
            ShortcutItemNode connection = (ShortcutItemNode) waitFor(content, "Local resources", connections, "local stand-in");
            assertTrue(find(content, "Local resources", "Tasks") instanceof TaskGroupNode);

            // a query saved into a new folder, a second folder, then the first folder renamed
            NewQueryDialog dialog = new NewQueryDialog(window.getShell(), FolderStore.getRoot().getFolder());
            // Creates the query together with the folder it names; the second call adds a second
            // folder holding a different query.
            QueryBookmarkRecord query = dialog.create("Reports", "open orders", "{\"paid\": false}");
            dialog.create("Archive", "old orders", "{}");
            // Both folder nodes and query nodes are read as QueryFolderNode in this tree.
            QueryFolderNode reports = (QueryFolderNode) waitFor(content, "Local resources", "Queries", "Reports");
            new FolderRenameDialog(window.getShell(), reports.getRecord()).rename("Monthly");
            // Waits for the query under the new folder name, which shows the rename reached the
            // tree with the folder's child still in place.
            waitFor(content, "Local resources", "Queries", "Monthly", "open orders");

            // expand all folders / collapse all
            waitUntil(() -> {
                // expandAll runs again on every poll because the tree may still be rebuilding
                // after the rename, and a rebuild can replace the expanded nodes.
                content.expandAll();
                return Arrays.stream(panel.treeViewer.getExpandedElements()).anyMatch(n -> ((TreeNode) n).getName().equals("Monthly"));
            });
            content.collapseAll();
            // Nothing may stay expanded at any depth.
            assertEquals(0, panel.treeViewer.getExpandedElements().length);

            // Expand recursively opens the right-clicked node's folders, not the whole tree
            TreeNode queries = find(content, "Local resources", "Queries");
            // Selects the node that the menu action is expected to act on.
            panel.treeViewer.setSelection(new StructuredSelection(queries));
            // A fresh menu goes into the panel's field for each check and is disposed afterwards,
            // so each check starts from an empty menu.
            panel.contextMenu = new org.eclipse.swt.widgets.Menu(window.getShell());
            panel.populateMenu(panel.contextMenu, queries);
            // Menu items are found by their label including the mnemonic ampersand; firing
            // SWT.Selection runs the item's action without showing the menu.
            SwtTestSupport.item(panel.contextMenu, "&Expand recursively").notifyListeners(SWT.Selection, null);
            panel.contextMenu.dispose();
            List<Object> open = Arrays.asList(panel.treeViewer.getExpandedElements());
            assertTrue(open.contains(find(content, "Local resources", "Queries", "Monthly")));
            // The Connections group is a sibling branch of Queries and must stay closed.
            assertFalse(open.contains(find(content, "Local resources", connections)));
            content.collapseAll();

            // the filter keeps the match and its folders, not the other folder
            Text filter = (Text) panel.getChildren()[0];
            filter.setText("open");
            // Checked right after setText with no wait, so the filter has already been applied by
            // the time setText returns.
            assertTrue(find(content, "Local resources", "Queries", "Monthly", "open orders") != null);
            assertNull(find(content, "Local resources", "Queries", "Archive"));
            // Clearing the filter brings all nodes back, which the lookups of Archive below depend
            // on.
            filter.setText("");

            // moved into the other folder, then the emptied folder deleted
            QueryFolderNode archive = (QueryFolderNode) find(content, "Local resources", "Queries", "Archive");
            QueryFolderNode openOrders = (QueryFolderNode) find(content, "Local resources", "Queries", "Monthly", "open orders");
            // false as the last argument asks for a move rather than a copy; the query leaves
            // Monthly and lands in Archive.
            assertTrue(DropTargetHandler.drop(new DragDropHandler(panel.treeViewer), List.of(openOrders), archive, false));
            assertEquals(archive.getRecord().getOwnerId(), query.getPendingId());
            waitFor(content, "Local resources", "Queries", "Archive", "open orders");
            // Deletes the Monthly folder's record once the move has emptied it.
            License.delete(((QueryFolderNode) find(content, "Local resources", "Queries", "Monthly")).getRecord());
            waitUntil(() -> find(content, "Local resources", "Queries", "Monthly") == null);
            // The store must hold one record fewer than the four it held before the delete.
            assertEquals(4 - 1, License.getRecords().size());

            // tasks show under Tasks and follow a rename
            app.task.BaseTask folder = app.task.TaskNameSource.instance().newFolder("Nightly", null);
            waitFor(content, "Local resources", "Tasks", "Nightly");
            app.task.TaskNameSource.getService().rename(folder, "Weekly");
            waitFor(content, "Local resources", "Tasks", "Weekly");

            // Create new task asks which kind of task, as the tasks tab's New Task does
            AtomicReference<String> asked = closeDialog("New Task");
            panel.contextMenu = new org.eclipse.swt.widgets.Menu(window.getShell());
            panel.populateMenu(panel.contextMenu, find(content, "Local resources", "Tasks"));
            SwtTestSupport.item(panel.contextMenu, "&Create new task").notifyListeners(SWT.Selection, null);
            panel.contextMenu.dispose();
            // The captured message is also the assertion text, so a failure shows what the dialog
            // actually said.
            assertTrue(asked.get() != null && asked.get().contains("Which kind of task?"), asked.get());

            // every kind of node gets its menu items
            for (String[] path : new String[][]{{"Local resources"}, {"Local resources", connections}, {"Local resources", connections, "local stand-in"},
                    {"Local resources", "Queries"}, {"Local resources", "Queries", "Archive"}, {"Local resources", "Queries", "Archive", "open orders"},
                    {"Local resources", "Tasks"}, {"Local resources", "Tasks", "Weekly"}}) {
                panel.contextMenu = new org.eclipse.swt.widgets.Menu(window.getShell());
                panel.populateMenu(panel.contextMenu, waitFor(content, path));
                // The path joined with "/" names the node whose menu came out empty.
                assertTrue(panel.contextMenu.getItemCount() > 0, String.join("/", path));
                panel.contextMenu.dispose();
            }

            // an SQL connection saved or removed after start shows in the tree
            t3.sqlnosql.info.ConnectionInfo sql = new t3.sqlnosql.info.ConnectionInfo();
            app.utils.connman.SqlNosqlManager sqlManager = app.utils.connman.SqlNosqlManager.getInstance();
            // Reads the labels on the second level of the widget, the children of each top-level
            // item, as they are displayed right now.
            java.util.function.Supplier<List<String>> shown = () -> Arrays.stream(panel.treeViewer.getTree().getItems())
                    .flatMap(i -> Arrays.stream(i.getItems())).map(org.eclipse.swt.widgets.TreeItem::getText).toList();
            // Waits one second so reloads from the earlier changes finish before the SQL change;
            // the empty timer posts an event at the deadline so an idle event loop wakes up to
            // notice it.
            long settle = System.currentTimeMillis() + 1000; // earlier changes' reloads are done
            Display.getDefault().timerExec(1000, () -> { });
            waitUntil(() -> System.currentTimeMillis() > settle);
            sqlManager.save(sql);
            // The label carries the count after the save, for example "SQL connections (1)" when
            // this is the only SQL connection.
            waitUntil(() -> shown.get().contains("SQL connections (" + sqlManager.getConnections().size() + ")"));
            sqlManager.remove(sql);
            // After the removal the expected label uses the smaller count.
            waitUntil(() -> shown.get().contains("SQL connections (" + sqlManager.getConnections().size() + ")"));

            // a double click on the connection node connects it
            new PanelCommandContext(panel).handle(connection);
            waitUntil(() -> window.getConnectionTree().getTree().getItemCount() == 1);
        } finally {
            // Shuts down only a window that is still open.
            if (!window.isClosed()) window.shutdown();
            // Stops the MongoDB server even when an assertion failed.
            server.shutdownNow();
        }
    }

    @Test
    void dropUnderReadOnlySharedFolderIsRefusedAndSharedFolderActionsReachTheService() throws Exception {
        System.setProperty("app.data.dir", dataDir.toString());
        // Port 0 takes a free port, and the service URL is built from the port actually bound.
        HttpServer sharing = SharingStandIn.start(0);
        System.setProperty("sharing.url", "http://localhost:" + sharing.getAddress().getPort() + "/");
        AppWindow window = AppWindow.open(Display.getDefault());
        // One folder with read-only rights and one with admin rights; both appear as top-level
        // tree nodes.
        RemoteFolder viewOnly = SharedFolderService.INSTANCE.addFolder("Team view", ShareRight.READONLY);
        RemoteFolder managed = SharedFolderService.INSTANCE.addFolder("Team", ShareRight.ADMIN);
        try {
            ResourceTreePanel panel = window.getResourcePanel();
            ConnectionViewerBase content = panel.getTreeModel();
            // An empty folder name puts the query directly under Queries, where the next lookup
            // expects it.
            QueryBookmarkRecord query = new NewQueryDialog(window.getShell(), FolderStore.getRoot().getFolder()).create("", "q", "{}");
            QueryFolderNode node = (QueryFolderNode) waitFor(content, "Local resources", "Queries", "q");
            TreeNode readOnly = waitFor(content, "Team view");
            assertTrue(readOnly instanceof ReadOnlyRootNode);
            TreeNode team = waitFor(content, "Team");
            panel.contextMenu = new org.eclipse.swt.widgets.Menu(window.getShell());
            panel.populateMenu(panel.contextMenu, team);
            // An admin shared folder offers more than three menu items.
            assertTrue(panel.contextMenu.getItemCount() > 3);
            panel.contextMenu.dispose();
            // A read-only shared folder refuses drops, while the admin folder accepts the same
            // query.
            assertFalse(DropTargetHandler.canDrop(List.of(node), readOnly));
            assertTrue(DropTargetHandler.canDrop(List.of(node), team));

            // a query of the view-only folder is copied out, not moved
            new NewQueryDialog(window.getShell(), License.getFolder(((ResourceNode) readOnly).getFolderKey()).getFolder()).create("", "rq", "{}");
            QueryFolderNode viewed = (QueryFolderNode) waitFor(content, "Team view", "rq");
            // Moving out of the read-only folder is refused (false), while copying (true) succeeds
            // and leaves the original in place, as the next lines check.
            assertFalse(DropTargetHandler.drop(new DragDropHandler(panel.treeViewer), List.of(viewed), team, false));
            assertTrue(DropTargetHandler.drop(new DragDropHandler(panel.treeViewer), List.of(viewed), team, true));
            waitFor(content, "Team", "rq");
            assertTrue(find(content, "Team view", "rq") != null);

            // the licence refuses Quick Share; its message is the result
            AtomicReference<String> message = closeDialog("Team Sharing not available");
            panel.shareResource(query, "query");
            assertTrue(message.get() != null && message.get().contains("account-based licenses"), message.get());

            // renameFolder returns the new name when it succeeds and null when it is refused, as
            // for the read-only folder below; folders are addressed by their id in hex.
            assertEquals("Team 2", SharedFolderService.renameFolder(managed.getId().toHexString(), "Team 2"));
            waitFor(content, "Team 2");
            assertNull(SharedFolderService.renameFolder(viewOnly.getId().toHexString(), "x"));
            // The read-only folder cannot be deleted but can be left; the admin folder can be
            // deleted.
            assertFalse(SharedFolderService.deleteFolder(viewOnly.getId().toHexString()));
            assertTrue(SharedFolderService.leaveFolder(viewOnly.getId().toHexString()));
            assertTrue(SharedFolderService.deleteFolder(managed.getId().toHexString()));

            // an accepted folder invite becomes a shared folder
            SharedFolderService.INSTANCE.addInvite("Ops", "ann@example.com", true, ShareRight.READWRITE);
            // The invite group's label carries the count of open invites, and both the group and
            // the single invite must offer menu items.
            for (TreeNode inviteNode : new TreeNode[]{waitFor(content, "Invites (1)"), waitFor(content, "Invites (1)", "Ops (from ann@example.com)")}) {
                panel.contextMenu = new org.eclipse.swt.widgets.Menu(window.getShell());
                panel.populateMenu(panel.contextMenu, inviteNode);
                assertTrue(panel.contextMenu.getItemCount() > 0);
                panel.contextMenu.dispose();
            }
            ((SharedFolderInvite) waitFor(content, "Invites (1)", "Ops (from ann@example.com)")).acceptInvite();
            // After the invite is accepted, a ResourceNode named after the folder appears at the
            // top level.
            assertTrue(waitFor(content, "Ops") instanceof ResourceNode);
            // The invite group disappears once no invite is left.
            waitUntil(() -> find(content, "Invites (1)") == null);
            // The folder that was left and the folder that was deleted are both gone from the
            // tree.
            waitUntil(() -> find(content, "Team 2") == null && find(content, "Team view") == null);
        } finally {
            if (!window.isClosed()) window.shutdown();
            sharing.stop(0);
            // Cleared so later tests in the same JVM do not pick up this server's URL.
            System.clearProperty("sharing.url");
        }
    }
}

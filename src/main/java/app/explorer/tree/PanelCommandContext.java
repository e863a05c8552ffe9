/*
 * Answers a double click on a tree node through the CommandRegistry overloads. Groups and folders
 * toggle open, invites show their details, a shortcut connects, a saved query opens in a dialog
 * and a task is selected in the tasks tab. Kinds with no override, such as SQL connections, fall
 * back to the empty defaults.
 */
package app.explorer.tree;

import org.eclipse.jface.window.Window;

import app.utils.AppContext;
import app.utils.Feature;
import app.utils.connman.ConnectSource;
import eldanex.gui.AppWindow;
import t3.eldanex.gui.dialogs.OpenQueryDialog;
import t3.utils.swt.ControlUtil;

/**
 * What a double click does: a connection connects, a saved query opens, a task shows in the tasks
 * tab, any other node opens or closes.
 */
class PanelCommandContext implements CommandRegistry {
    private final TreePanelBase panel;

    PanelCommandContext(TreePanelBase panel) {
        this.panel = panel;
    }

    private void toggle(TreeNode node) {
        panel.toggleExpanded(node);
    }

    @Override
    public void handle(LocalResourcesNode node) { toggle(node); }

    @Override
    public void handle(RepoConnectionsNode node) { toggle(node); }

    @Override
    public void handle(QueryNode node) { toggle(node); }

    @Override
    public void handle(TaskGroupNode node) { toggle(node); }

    @Override
    public void handle(ResourceNode node) { toggle(node); }

    @Override
    public void handle(InvitesNode node) { toggle(node); }

    @Override
    public void handle(QuickShareInvite node) { node.reviewInvite(); }

    @Override
    public void handle(SharedFolderInvite node) { node.reviewInvite(); }

    @Override
    public void handle(ShortcutItemNode node) {
        // An unselectable shortcut does nothing.
        if (!node.isSelectable()) return;
        // The connection is fetched asynchronously and the connect call is sent back to the
        // display thread; a null result is dropped.
        node.fetchConnection().thenAccept(conn -> ControlUtil.runOnDisplay(() -> {
            if (conn != null) panel.getMongoApp().connectAsyncProfileTab(conn, true, ConnectSource.MY_RESOURCES);
        }));
    }

    @Override
    public void handle(QueryFolderNode node) {
        if (node.isFolder()) {
            toggle(node);
        } else if (AppContext.requireFeature(AppWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY)) {
            // Reached only when requireFeature allowed saved queries.
            new OpenQueryDialog(AppWindow.getShell(), node.getRecord()).open();
        }
    }

    @Override
    public void handle(TaskNode node) {
        if (node.isFolder()) {
            toggle(node);
            return;
        }
        panel.appWindow.openTasks();
        // The task is selected only when a tasks tab exists after openTasks.
        if (panel.appWindow.getTasksTab() != null) panel.appWindow.getTasksTab().selectTask(node.getTask());
    }
}

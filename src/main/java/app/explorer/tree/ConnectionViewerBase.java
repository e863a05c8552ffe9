/*
 * Supplies the JFace tree viewer with its nodes and keeps them current. createRootNodes builds the
 * root list and stores it in roots, which the content-provider methods read; each node then
 * answers for its own children. A change signalled by the license, shared-folder, connection,
 * SQL-connection or task-name stores, or a window refresh, runs reload. reload rebuilds the roots
 * on the UI thread and restores the open folders and the selection by path. The listeners are
 * removed again when the tree control is disposed.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

import eldanex.gui.AppWindow;
import app.sharing.ConnectionContext;
import app.sharing.ShareRight;
import app.task.TaskNameSource;
import app.utils.connman.ConnectionManager;
import t3.eldanex.gui.folder.License;
import t3.sharing.service.SharedFolderService;

/**
 * Content of a resource tree: the local resources, then the shared folders and the pending invites.
 * Loading runs off the UI thread; a change of a store reloads the tree.
 */
public class ConnectionViewerBase implements ITreeContentProvider {

    protected final AppWindow appWindow;
    protected final TreeViewer treeViewer;
    protected final ConnectionContext context;
    /**
     * Always replaced as a whole, never changed in place; volatile so that a list built by
     * loadAsync on a pool thread is seen by the UI thread.
     */
    private volatile List<TreeNode> roots = new ArrayList<>();
    /**
     * One Runnable instance is kept so that the dispose listener removes exactly what the
     * constructor added.
     */
    private final Runnable reloader = this::reload;
    private final org.eclipse.swt.widgets.Display display;
    /**
     * Numbers each loadAsync call; latestLoad, guarded by the loads monitor, is the newest load
     * whose result was stored.
     */
    private final java.util.concurrent.atomic.AtomicInteger loads = new java.util.concurrent.atomic.AtomicInteger();
    private int latestLoad;

    public ConnectionViewerBase(AppWindow appWindow, TreeViewer treeViewer, ConnectionContext context) {
        this.appWindow = appWindow;
        this.treeViewer = treeViewer;
        this.context = context;
        this.display = treeViewer.getControl().getDisplay();
        License.addListener(reloader);
        SharedFolderService.INSTANCE.addListener(reloader);
        ConnectionManager.getInstance().addListener(reloader);
        app.utils.connman.SqlNosqlManager.getInstance().addListener(reloader);
        TaskNameSource.addListener(reloader);
        if (appWindow != null) appWindow.addRefreshListener(reloader);
        treeViewer.getControl().addDisposeListener(e -> {
            License.removeListener(reloader);
            SharedFolderService.INSTANCE.removeListener(reloader);
            ConnectionManager.getInstance().removeListener(reloader);
            app.utils.connman.SqlNosqlManager.getInstance().removeListener(reloader);
            TaskNameSource.removeListener(reloader);
            if (appWindow != null) appWindow.removeRefreshListener(reloader);
        });
    }

    /** The top nodes of the tree. */
    protected List<TreeNode> createRootNodes() {
        List<TreeNode> list = new ArrayList<>();
        // Without a context the local root uses License.TE.
        list.add(new LocalResourcesNode(context == null ? License.TE : context));
        // A view-only folder becomes a ReadOnlyRootNode, which makes every query under it
        // unselectable and so unmovable.
        SharedFolderService.INSTANCE.getFolders().forEach(f ->
                list.add(f.getRight() == ShareRight.READONLY ? new ReadOnlyRootNode(f) : new ResourceNode(f)));
        // The invites group appears only while there is at least one invite.
        if (!SharedFolderService.INSTANCE.getInvites().isEmpty()) list.add(new InvitesNode());
        return list;
    }

    /** Reads the nodes off the UI thread; a load overtaken by a later one is dropped. */
    public CompletableFuture loadAsync() {
        int load = loads.incrementAndGet();
        return CompletableFuture.runAsync(() -> {
            List<TreeNode> nodes = createRootNodes();
            synchronized (loads) {
                // Loads 1 and 2 start; if 2 finishes first, latestLoad becomes 2. Load 1 then
                // fails 1 >= 2 and is dropped, so older data never replaces newer data.
                if (load >= latestLoad) {
                    latestLoad = load;
                    roots = nodes;
                }
            }
        });
    }

    public Object createInput(boolean reload) {
        // Rebuilds on the calling thread, unlike loadAsync.
        if (reload) roots = createRootNodes();
        return this;
    }

    public List<TreeNode> getRootNodes() {
        return roots;
    }

    /** Reads the stores again and shows the result, keeping the open folders and the selection. */
    public void reload() {
        // Posted to the UI thread, so the store listeners may call reload from any thread; a tree
        // already disposed is left alone.
        display.asyncExec(() -> {
            if (treeViewer.getControl().isDisposed()) return;
            List<String> open = new ArrayList<>();
            // Open and selected nodes are remembered as name paths, because the rebuilt tree holds
            // new node objects.
            for (Object o : treeViewer.getExpandedElements()) open.add(pathOf((TreeNode) o));
            List<String> selected = new ArrayList<>();
            for (Object o : treeViewer.getStructuredSelection().toList()) selected.add(pathOf((TreeNode) o));
            treeViewer.setInput(createInput(true));
            List<TreeNode> reopen = new ArrayList<>();
            List<TreeNode> reselect = new ArrayList<>();
            // Breadth-first walk over every node, collapsed ones included; nodes that share a path
            // all match, so two siblings with the same name reopen together.
            List<TreeNode> todo = new ArrayList<>(roots);
            while (!todo.isEmpty()) {
                TreeNode n = todo.remove(0);
                if (open.contains(pathOf(n))) reopen.add(n);
                if (selected.contains(pathOf(n))) reselect.add(n);
                todo.addAll(n.getChildren());
            }
            treeViewer.setExpandedElements(reopen.toArray());
            if (!reselect.isEmpty()) treeViewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(reselect));
        });
    }

    /**
     * Names are joined with slashes from the root down: a query Q in folder F under root R gives
     * R/F/Q.
     */
    private static String pathOf(TreeNode node) {
        return node.getParent() == null ? node.getName() : pathOf(node.getParent()) + "/" + node.getName();
    }

    public void refresh() {
        treeViewer.refresh();
    }

    public void refreshTree() {
        refresh();
    }

    public void expand(TreeNode node) {
        treeViewer.expandToLevel(node, 1);
    }

    public void collapse(TreeNode node) {
        treeViewer.collapseToLevel(node, AbstractTreeViewer.ALL_LEVELS);
    }

    /** Expands the selected (right-clicked) node and every node below it. */
    public void expandRecursively() {
        treeViewer.expandToLevel(treeViewer.getStructuredSelection().getFirstElement(), AbstractTreeViewer.ALL_LEVELS);
    }

    /** Collapses the selected (right-clicked) node and every node below it. */
    public void collapseRecursively() {
        treeViewer.collapseToLevel(treeViewer.getStructuredSelection().getFirstElement(), AbstractTreeViewer.ALL_LEVELS);
    }

    public void expandAll() {
        treeViewer.expandAll();
    }

    public void collapseAll() {
        treeViewer.collapseAll();
    }

    /** Every node with children. */
    public Collection<TreeNode> getAllFolders() {
        // Only nodes with children count, and the walk descends only into them, so an empty folder
        // is left out.
        List<TreeNode> folders = new ArrayList<>();
        List<TreeNode> todo = new ArrayList<>(roots);
        while (!todo.isEmpty()) {
            TreeNode n = todo.remove(0);
            if (!n.getChildren().isEmpty()) {
                folders.add(n);
                todo.addAll(n.getChildren());
            }
        }
        return folders;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return roots.toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return parentElement instanceof TreeNode ? ((TreeNode) parentElement).getChildren().toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return element instanceof TreeNode ? ((TreeNode) element).getParent() : null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the whole child array just to test its length.
        return getChildren(element).length > 0;
    }
}

/*
 * Wraps a JFace TreeViewer whose input is a list of top-level nodes; a content provider asks each
 * TreeNode for its children and a label provider gives each node its name and icon. The selection
 * helpers walk from the selected node up its parents to find the enclosing connection or database,
 * and permissions() turns that into the flags the menus enable items from. The context menu is
 * rebuilt from the current selection each time it is shown. Copy methods fill one shared
 * TreeClipboard, which pasteItems later copies to the server on a background task before
 * refreshing the target. refresh(TreeNode) reloads a subtree and keeps expanded and selected
 * descendants by matching their name paths.
 */
package eldanex.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import app.utils.AppContext;
import app.utils.Feature;
import app.utils.connman.ConnectionHandle;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;
import t3.utils.tree.FolderNode;
import t3.utils.tree.IndexNode;
import t3.utils.tree.TreeNode;
import t3.utils.tree.ViewNode;

/**
 * The window's connection tree: connections, their databases, and below each database its
 * collections, views and (below a collection) indexes. A node's children are read from the server
 * when the node is first expanded. Also the tree's actions on the selected nodes.
 */
public class NavigationTree {

    /**
     * Owning window; most menu actions, background work and dialogs are delegated to it.
     */
    final AppWindow appWindow;
    final Tree tree;
    private final TreeViewer viewer;
    /**
     * Holds the result of the last Copy across menu openings; permissions() and pasteItems() both
     * read it.
     */
    private final TreeClipboard clipboard = new TreeClipboard();

    NavigationTree(AppWindow appWindow, Composite parent) {
        this.appWindow = appWindow;
        // SWT.MULTI allows several nodes to be selected, which copying, exporting and the
        // permission flags depend on.
        this.viewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        this.tree = viewer.getTree();
        viewer.setContentProvider(new NodeContentProvider());
        viewer.setLabelProvider(new NodeLabelProvider());
        // A ViewNode opens in a tab, and any other node toggles its expanded state instead; an
        // empty selection does nothing.
        viewer.addDoubleClickListener(e -> {
            Object node = ((StructuredSelection) e.getSelection()).getFirstElement();
            if (node instanceof t3.utils.tree.ViewNode) {
                appWindow.openNode(node);
            } else if (node != null) {
                viewer.setExpandedState(node, !viewer.getExpandedState(node));
            }
        });
        // The window is told of the first selected node, or null when the selection is empty.
        viewer.addSelectionChangedListener(e -> appWindow.onTreeSelection(getSelectedNode()));
        tree.addTreeListener(new TreeRefreshListener(this));
        // The menu is created once, and its items are rebuilt on every show (see
        // createContextMenu).
        tree.setMenu(createContextMenu());
        // Selected nodes can be dragged (as their names) onto views that take them, such as the export tab.
        viewer.addDragSupport(org.eclipse.swt.dnd.DND.DROP_COPY,
                new org.eclipse.swt.dnd.Transfer[] {org.eclipse.swt.dnd.TextTransfer.getInstance()},
                new org.eclipse.swt.dnd.DragSourceAdapter() {
                    @Override
                    public void dragStart(org.eclipse.swt.dnd.DragSourceEvent event) {
                        // Cancels the drag when nothing is selected.
                        event.doit = !getSelectedNodes().isEmpty();
                    }

                    @Override
                    public void dragSetData(org.eclipse.swt.dnd.DragSourceEvent event) {
                        // One line per selected node, built with String.valueOf, so the text is
                        // whatever each node's toString returns.
                        event.data = getSelectedNodes().stream().map(String::valueOf).collect(java.util.stream.Collectors.joining("\n"));
                    }
                });
    }

    /**
     * getElements hands this list to the viewer as the top-level rows, and connections() reads the
     * ConnectionNode entries back out of it.
     */
    void setInput(List<?> treeNodes) {
        viewer.setInput(treeNodes);
    }

    public Tree getTree() {
        return tree;
    }

    public TreeViewer getTreeViewer() {
        return viewer;
    }

    public TreeItem[] getSelectedItems() {
        return tree.getSelection();
    }

    /** The selected nodes, in tree order. */
    public List<Object> getSelectedNodes() {
        // Once the tree is disposed an empty list is returned so that late callers never touch the
        // viewer. Both returned lists are fixed-size, so callers must not add to them.
        return tree.isDisposed() ? List.of() : Arrays.asList(viewer.getStructuredSelection().toArray());
    }

    public Object getSelectedNode() {
        List<Object> nodes = getSelectedNodes();
        // Null when nothing is selected; with a multiple selection, the first node in tree order.
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /** The selected nodes of the given type. */
    public <T> List<T> selected(Class<T> type) {
        // Keeps the selection order and drops nodes of any other type.
        List<T> result = new ArrayList<>();
        for (Object node : getSelectedNodes()) {
            if (type.isInstance(node)) {
                result.add(type.cast(node));
            }
        }
        return result;
    }

    /** The connection node the selected node belongs to. */
    public ConnectionNode selectedConnection() {
        // Walks from the first selected node up its getParent chain, so a database, collection or
        // index all resolve to the connection above them.
        for (TreeNode node = (TreeNode) getSelectedNode(); node != null; node = node.getParent()) {
            if (node instanceof ConnectionNode) {
                return (ConnectionNode) node;
            }
        }
        // With no selected node under a connection, the only connection in the tree is used. Zero
        // or several connections give null.
        List<ConnectionNode> all = connections();
        return all.size() == 1 ? all.get(0) : null;
    }

    /** The database the selected node is or lies in. */
    public DatabaseNode selectedDatabase() {
        // There is no fallback here, so a selected connection node or an empty selection gives
        // null.
        for (TreeNode node = (TreeNode) getSelectedNode(); node != null; node = node.getParent()) {
            if (node instanceof DatabaseNode) {
                return (DatabaseNode) node;
            }
        }
        return null;
    }

    /** The selected collection, or the collection of a selected index. */
    public CollectionNode selectedCollection() {
        Object node = getSelectedNode();
        // A selected index resolves to its owning collection. A node that is neither an index nor
        // a CollectionNode gives null.
        if (node instanceof IndexNode) {
            return ((IndexNode) node).getCollectionNode();
        }
        return node instanceof CollectionNode ? (CollectionNode) node : null;
    }

    /**
     * Only the top-level input is scanned. Input that is not a List gives an empty result.
     */
    private List<ConnectionNode> connections() {
        List<ConnectionNode> result = new ArrayList<>();
        Object input = viewer.getInput();
        if (input instanceof List) {
            for (Object node : (List<?>) input) {
                if (node instanceof ConnectionNode) {
                    result.add((ConnectionNode) node);
                }
            }
        }
        return result;
    }

    /**
     * configId must not be null. Nodes without a connection handle are skipped, and null is
     * returned when no id matches.
     */
    public ConnectionHandle findConnection(UUID configId) {
        for (ConnectionNode node : connections()) {
            if (node.getConnection() != null && configId.equals(node.getConnection().getId())) {
                return node.getConnection();
            }
        }
        return null;
    }

    /**
     * Matches the handle by reference identity, not by equals.
     */
    public ConnectionNode findConnectionNode(ConnectionHandle connection) {
        for (ConnectionNode node : connections()) {
            if (node.getConnection() == connection) {
                return node;
            }
        }
        return null;
    }

    /** Re-reads the node list and the labels; expanded nodes stay expanded. */
    public void refresh() {
        if (!tree.isDisposed()) {
            viewer.refresh();
        }
    }

    /**
     * Only repaints the widget; unlike refresh(), it does not ask the content provider again.
     */
    public void refreshTree() {
        if (!tree.isDisposed()) {
            tree.redraw();
        }
    }

    /**
     * Re-reads the children of a node from the server and shows them. The nodes below it that were
     * expanded or selected are matched by name and stay so.
     */
    public void refresh(TreeNode node) {
        // Expanded and selected nodes are recorded by name path, not by reference, so that they
        // can be found among the children read after the reload.
        Set<String> expanded = new HashSet<>();
        for (Object element : viewer.getExpandedElements()) {
            expanded.add(path(element));
        }
        Set<String> selection = new HashSet<>();
        for (Object element : getSelectedNodes()) {
            selection.add(path(element));
        }
        // Only these three node types reload their children themselves; for any other node, only
        // the viewer refresh below runs.
        if (node instanceof ConnectionNode) {
            ((ConnectionNode) node).refresh();
        } else if (node instanceof DatabaseNode) {
            ((DatabaseNode) node).refresh();
        } else if (node instanceof CollectionNode) {
            ((CollectionNode) node).refresh();
        }
        // Makes the viewer ask the content provider for this node's children again.
        viewer.refresh(node);
        List<Object> reselected = new ArrayList<>();
        restore(node, expanded, selection, reselected);
        // The selection is replaced only when at least one recorded node was found again;
        // otherwise the viewer keeps whatever selection it has.
        if (!reselected.isEmpty()) {
            viewer.setSelection(new StructuredSelection(reselected));
        }
    }

    private void restore(TreeNode node, Set<String> expanded, Set<String> selection, List<Object> reselected) {
        // The recursion descends only into nodes that were expanded before. For example, if
        // "/local/shop" was expanded and "/local/shop/orders" was selected, shop is expanded again
        // and orders is reselected, while a selected node under a collapsed parent is not found.
        if (selection.contains(path(node))) {
            reselected.add(node);
        }
        if (expanded.contains(path(node))) {
            viewer.setExpandedState(node, true);
            for (TreeNode child : node.getChildren()) {
                restore(child, expanded, selection, reselected);
            }
        }
    }

    /** The node's names from its connection down, e.g. "local/shop/orders". */
    private static String path(Object element) {
        // Each step prepends "/" and a name, so the result starts with a slash: orders in shop
        // under connection local gives "/local/shop/orders". Two siblings with the same name share
        // one path.
        StringBuilder path = new StringBuilder();
        for (TreeNode node = (TreeNode) element; node != null; node = node.getParent()) {
            path.insert(0, "/" + node.getName());
        }
        return path.toString();
    }

    /** The results of a collection are shown by its tabs; the tree itself holds none. */
    public void clearResults(String database, String collection) {
        // Only writes a debug log entry.
        Logger.debug("Clearing results of {}.{}", database, collection);
    }

    public void expandAll() {
        // With nothing selected, every connection is expanded. Level 2 opens the node and its
        // direct children, so its grandchildren become visible.
        for (Object node : getSelectedNodes().isEmpty() ? connections() : getSelectedNodes()) {
            viewer.expandToLevel(node, 2);
        }
    }

    public boolean canEdit() {
        ConnectionNode connection = selectedConnection();
        // Editing needs a connection with a live handle and an application that is not in
        // read-only mode.
        return connection != null && connection.getConnection() != null && !AppContext.getInstance().isReadOnly();
    }

    /** What the selection allows; the menus enable their items from it. */
    public Permissions permissions() {
        // Example: with database "shop" selected on a live, writable connection, editable is true
        // and databases has one entry, so allowDrop is true and pluralForm is false. allowPaste is
        // true only if collections were copied. With collection "fs.files" selected, allowDrop and
        // allowManageFiles are both true.
        Permissions p = new Permissions();
        boolean editable = canEdit();
        List<DatabaseNode> databases = selected(DatabaseNode.class);
        DatabaseNode database = selectedDatabase();
        CollectionNode collection = selectedCollection();
        p.pluralForm = databases.size() > 1;
        // A collection can be dropped from here only when it is a bucket collection; databases
        // need only be selected.
        p.allowDrop = editable && (!databases.isEmpty() || collection != null && isBucketCollection(collection.getName()));
        p.allowCopy = database != null;
        // Pasting into a database needs copied collections; copied databases are covered by
        // allowPasteDatabases.
        p.allowPaste = editable && database != null && !clipboard.collections.isEmpty();
        p.allowExport = database != null;
        p.allowImport = editable && database != null;
        p.allowCopyDatabases = !databases.isEmpty();
        p.allowPasteDatabases = editable && selectedConnection() != null && !clipboard.databases.isEmpty();
        p.allowViews = editable && database != null;
        p.allowViewEdit = editable && database != null;
        p.allowUserEdit = editable && database != null;
        p.allowRoleEdit = editable && database != null;
        p.allowFunctions = editable && database != null;
        p.allowStatistics = database != null;
        p.allowQueryProfiler = database != null;
        p.allowCollectionStatistics = collection != null;
        p.allowManageFiles = collection != null && isBucketCollection(collection.getName());
        p.allowOperation = collection != null;
        p.allowCommand = database != null;
        p.allowAction = selectedConnection() != null;
        return p;
    }

    static boolean isBucketCollection(String name) {
        // Examples: "fs.files" and "fs.chunks" count, while "files" does not, because the dot is
        // required.
        return name.endsWith(".files") || name.endsWith(".chunks");
    }

    /** The nodes copied with Copy, waiting to be pasted. */
    public TreeClipboard clipboard() {
        return clipboard;
    }

    /** Copies the selected databases, or the collections of the selected database. */
    public void copyItems() {
        // Both lists are cleared first, so the clipboard holds only one kind of node at a time.
        List<DatabaseNode> databases = selected(DatabaseNode.class);
        clipboard.databases.clear();
        clipboard.collections.clear();
        // Databases are copied when more than one is selected, or when a database is the first of
        // several selected nodes. Example: "shop" alone takes the else branch and copies all of
        // shop's collections; "shop" with a collection selected after it copies the database.
        if (databases.size() > 1 || getSelectedNode() instanceof DatabaseNode && databases.size() == 1
                && getSelectedNodes().size() > 1) {
            clipboard.databases.addAll(databases);
        } else {
            DatabaseNode database = selectedDatabase();
            if (database != null) {
                // Selected collections and views are copied if there are any; otherwise every
                // collection of the enclosing database is copied.
                clipboard.collections.addAll(selected(ViewNode.class).isEmpty() ? database.getCollections()
                        : selected(ViewNode.class));
            }
        }
    }

    public void copyCollection() {
        clipboard.databases.clear();
        clipboard.collections.clear();
        clipboard.collections.addAll(selected(ViewNode.class));
    }

    /** Copies the databases of the selection to the clipboard. */
    public void copyDatabases() {
        clipboard.collections.clear();
        clipboard.databases.clear();
        clipboard.databases.addAll(selected(DatabaseNode.class));
    }

    public void copyIndex() {
        // Only the first selected index is used.
        List<IndexNode> indexes = selected(IndexNode.class);
        if (indexes.isEmpty()) {
            return;
        }
        IndexNode index = indexes.get(0);
        Document definition = null;
        // Lists the collection's indexes on the server and keeps the one whose name matches; if
        // several match, the last one wins.
        for (Document d : index.getCollectionNode().getDatabase().getConnection().getDatabase(index.getCollectionNode()
                .getDatabaseName()).getCollection(index.getCollectionNode().getName()).listIndexes()) {
            if (index.getIndexName().equals(d.getString("name"))) {
                definition = d;
            }
        }
        // Nothing is copied when no listed index has that name.
        if (definition != null) {
            // The definition goes to the system clipboard as JSON text; the SWT Clipboard is
            // created for this call and disposed once the text is set.
            org.eclipse.swt.dnd.Clipboard cb = new org.eclipse.swt.dnd.Clipboard(tree.getDisplay());
            cb.setContents(new Object[] { definition.toJson() },
                    new org.eclipse.swt.dnd.Transfer[] { org.eclipse.swt.dnd.TextTransfer.getInstance() });
            cb.dispose();
        }
    }

    /**
     * Copies the clipboard's collections (documents and indexes) into the selected database, or
     * its databases into the selected connection. A name already in the target gets a " (copy)"
     * suffix.
     */
    public void pasteItems() {
        // Targets are read here, before the background task starts, because the task must not
        // touch the widget and the selection may change while it runs.
        DatabaseNode target = selectedDatabase();
        ConnectionNode targetConnection = selectedConnection();
        // The second runnable given to runInBackground refreshes the target so that the pasted
        // nodes appear.
        appWindow.runInBackground("Paste", () -> {
            // Collections take precedence, but the copy methods always clear both lists, so only
            // one of them is filled.
            if (!clipboard.collections.isEmpty() && target != null) {
                for (ViewNode source : clipboard.collections) {
                    copyCollection(source, target.getConnection(), target.getName(), null);
                }
            } else if (!clipboard.databases.isEmpty() && targetConnection != null) {
                for (DatabaseNode source : clipboard.databases) {
                    for (ViewNode collection : source.getCollections()) {
                        // Each database's collections go to a database of the same name on the
                        // target connection; names already there get the " (copy)" suffix.
                        copyCollection(collection, targetConnection.getConnection(), source.getName(), null);
                    }
                }
            }
        }, () -> {
            if (target != null) {
                refresh(target);
            } else if (targetConnection != null) {
                refresh(targetConnection);
            }
        });
    }

    /**
     * Copies a collection's documents and indexes (or a view's definition) into a database. With
     * no name given, the source's name is used, with " (copy)" appended while the target has it.
     */
    static void copyCollection(ViewNode source, ConnectionHandle target, String databaseName, String name) {
        MongoDatabase from = source.getConnection().getDatabase(source.getDatabaseName());
        MongoDatabase to = target.getDatabase(databaseName);
        String newName = name != null ? name : source.getName();
        Set<String> existing = to.listCollectionNames().into(new HashSet<>());
        // Example: if the target has "orders" and "orders (copy)", the copy becomes "orders (copy)
        // (copy)". An explicit name skips this loop and may write into an existing collection.
        while (name == null && existing.contains(newName)) {
            newName += " (copy)";
        }
        // The listCollections entry gives the type and options. A missing entry is treated as a
        // plain collection with empty options.
        Document info = from.listCollections().filter(new Document("name", source.getName())).first();
        Document options = info != null ? info.get("options", new Document()) : new Document();
        if ("view".equals(info != null ? info.getString("type") : null)) {
            // A view is recreated from its viewOn and pipeline options, and no documents are
            // copied.
            to.createView(newName, options.getString("viewOn"), options.getList("pipeline", Document.class));
            return;
        }
        MongoCollection<Document> destination = to.getCollection(newName);
        List<Document> batch = new ArrayList<>();
        for (Document document : from.getCollection(source.getName()).find()) {
            batch.add(document);
            // Documents are inserted in batches of 1000. For example, 2500 documents give inserts
            // of 1000, 1000 and 500.
            if (batch.size() == 1000) {
                destination.insertMany(batch);
                batch.clear();
            }
        }
        if (!batch.isEmpty()) {
            destination.insertMany(batch);
        } else if (!existing.contains(newName)) {
            to.createCollection(newName);
        }
        for (Document index : from.getCollection(source.getName()).listIndexes()) {
            // The _id_ index is skipped because the server creates it with the collection.
            if (!"_id_".equals(index.getString("name"))) {
                // the index as listed (TTL, partial filter, collation, text weights... included)
                index.remove("ns");
                to.runCommand(new Document("createIndexes", newName).append("indexes", List.of(index)));
            }
        }
    }

    /** Creates a view on the selected collection from an aggregation pipeline. */
    public void createView() {
        CollectionNode source = selectedCollection();
        DatabaseNode database = selectedDatabase();
        // Needs an enclosing database with a live connection; the source collection may be absent.
        if (database == null || database.getConnection() == null) {
            return;
        }
        // The source field is prefilled with the selected collection's name, or left empty.
        String viewOn = source != null ? source.getName() : "";
        InputDialog nameDialog = new InputDialog(AppWindow.getShell(), "Add View", "View name", "",
                v -> v.isBlank() ? "The name must not be empty" : null);
        // Three dialogs are shown in turn, and cancelling any of them aborts without changes.
        if (nameDialog.open() != Window.OK) {
            return;
        }
        InputDialog sourceDialog = new InputDialog(AppWindow.getShell(), "Add View", "Source collection or view", viewOn,
                v -> v.isBlank() ? "The source must not be empty" : null);
        if (sourceDialog.open() != Window.OK) {
            return;
        }
        InputDialog pipelineDialog = new InputDialog(AppWindow.getShell(), "Add View",
                "Aggregation pipeline (JSON array of stages)", "[]", null);
        if (pipelineDialog.open() != Window.OK) {
            return;
        }
        List<Document> pipeline;
        try {
            pipeline = new ArrayList<>();
            // Wrapping the text as the value of field "p" lets Document.parse read a JSON array;
            // for example, [{"$match":{"a":1}}] gives one stage. A non-document element fails the
            // cast with a RuntimeException and is reported below.
            for (Object stage : Document.parse("{\"p\":" + pipelineDialog.getValue() + "}").getList("p", Object.class)) {
                pipeline.add((Document) stage);
            }
        } catch (RuntimeException e) {
            Dialogs.showError(AppWindow.getShell(), "Add View", "The pipeline is not a JSON array of stages", e);
            return;
        }
        // Values are read from the dialogs here, before the background task runs.
        String name = nameDialog.getValue();
        appWindow.runInBackground("Add View",
                () -> database.getConnection().getDatabase(database.getName()).createView(name, sourceDialog.getValue(), pipeline),
                () -> refresh(database));
    }

    public void addView() {
        createView();
    }

    /** The selected collections and those of the selected databases become the export's units. */
    public void exportCollections() {
        // The selected collections and views come first, followed by all collections of each
        // selected database.
        List<TreeNode> nodes = new ArrayList<>(selected(ViewNode.class));
        for (DatabaseNode database : selected(DatabaseNode.class)) {
            nodes.addAll(database.getCollections());
        }
        t3.utils.export.tab.ExportTabs.open(appWindow.getViewContext(), nodes);
    }

    public void export() {
        appWindow.export();
    }

    /** Opens the connect dialog, which lists the saved connections. */
    public void showConnections() {
        appWindow.openConnectDialog();
    }

    /** Shows whether each server of the selected connection answers. */
    public void openAvailability() {
        ConnectionNode connection = selectedConnection();
        if (connection == null || connection.getConnection() == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Lists each of the connection's specs, one per line, using its string form.
        for (Object spec : connection.getConnection().getSpecs()) {
            text.append(spec).append('\n');
        }
        // The answer line rests on the handle's single isConnected() result, not on a check of
        // each listed spec.
        boolean up = connection.getConnection().isConnected();
        Dialogs.showMessage(AppWindow.getShell(), "Availability",
                connection.getName() + (up ? " answers." : " does not answer.") + "\n\n" + text);
    }

    private Menu createContextMenu() {
        // The Show listener repopulates the menu each time it opens, so the items and their
        // enabled states follow the current selection.
        Menu menu = new Menu(tree);
        menu.addListener(SWT.Show, e -> fillContextMenu(menu));
        return menu;
    }

    private void fillContextMenu(Menu menu) {
        // The old items are disposed first, otherwise they would pile up on each show.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        Object node = getSelectedNode();
        // Permissions are computed once per show and shared by the items below.
        Permissions p = permissions();
        item(menu, "Connect...", true, e -> appWindow.openConnectDialog());
        if (node instanceof ConnectionNode) {
            ConnectionNode connection = (ConnectionNode) node;
            // On a connection node, Refresh goes to the controller's disconnectWithDefaults with
            // the handle and node, not to refresh(node).
            item(menu, "Refresh", true, e -> appWindow.getAppController().disconnectWithDefaults(connection.getConnection(), node));
            item(menu, "Disconnect", true, e -> appWindow.getAppController().disconnectConnection(connection.getConnection()));
            // addSeparator does nothing on an empty menu or after a separator, so sections never
            // produce doubled separators.
            MenuPopulator2.addSeparator(menu);
            item(menu, "Add Database...", canEdit(), e -> appWindow.addDatabase());
            // Items created without a lambda action get a selection-listener object holding this
            // tree.
            MenuItem status = item(menu, "Server Status", true, null);
            status.addSelectionListener(new StatusSelectionListener(this));
            item(menu, "Availability", true, null).addSelectionListener(new AvailabilitySelectionListener(this));
        } else if (node != null) {
            // Any other node reloads its own subtree.
            item(menu, "Refresh", true, e -> refresh((TreeNode) node));
        }
        if (node instanceof DatabaseNode) {
            MenuPopulator2.addSeparator(menu);
            item(menu, "Add Collection...", p.allowViews, e -> appWindow.addCollection("treeMenu"));
            item(menu, "Add GridFS Bucket...", p.allowViews, null).addSelectionListener(new AddBucketSelectionListener(this));
            item(menu, "Drop Database", p.allowDrop, e -> appWindow.dropDatabase());
            item(menu, "Database Statistics", p.allowStatistics, e -> appWindow.showDatabaseStatistics());
            if (AppContext.isFeatureEnabled(Feature.USERS_TAB)) {
                item(menu, "Manage Users", p.allowUserEdit, null).addSelectionListener(new ManageUsersSelectionListener(this));
            }
            item(menu, "Export Collections...", p.allowExport, null)
                    .addSelectionListener(new ExportCollectionsSelectionListener(this));
        }
        // View and collection nodes share Open and Drop; the collection-only items appear only
        // when the node is also a CollectionNode.
        if (node instanceof ViewNode) {
            MenuPopulator2.addSeparator(menu);
            item(menu, "Open Collection Tab", true, null).addSelectionListener(new OpenNodeListener(this, (TreeNode) node));
            if (node instanceof CollectionNode) {
                item(menu, "Add Index...", canEdit(), e -> appWindow.addIndex());
                item(menu, "Add View...", p.allowViewEdit, null).addSelectionListener(new CreateViewSelectionListener(this));
                item(menu, "Rename Collection...", canEdit(), e -> appWindow.renameCollection());
                item(menu, "Duplicate Collection", canEdit(), e -> appWindow.duplicateCollection());
                item(menu, "Clear Collection", canEdit(), e -> appWindow.clearCollection());
                item(menu, "Collection Statistics", true, e -> appWindow.showCollectionStatistics());
            }
            item(menu, "Drop " + (node instanceof CollectionNode ? "Collection" : "View"), canEdit(),
                    e -> appWindow.dropCollection());
        }
        if (node instanceof IndexNode) {
            MenuPopulator2.addSeparator(menu);
            item(menu, "View details", true, e -> appWindow.showIndexDetails());
            // The label and the requested state come from the hidden flag at the time the menu is
            // built; the action asks for the opposite state.
            item(menu, ((IndexNode) node).isHidden() ? "UnHide Index" : "Hide Index", canEdit(),
                    e -> appWindow.setIndexHidden(!((IndexNode) node).isHidden()));
            item(menu, "Drop Index", canEdit(), e -> appWindow.dropIndex());
        }
        // This trailing section appears on every menu, including one opened with nothing selected.
        MenuPopulator2.addSeparator(menu);
        item(menu, "Refresh Tree", true, null).addSelectionListener(new RefreshSelectionListener(this));
        item(menu, "Expand All", true, null).addSelectionListener(new ExpandAllSelectionListener(this));
        item(menu, "Show Connections", true, null).addSelectionListener(new ConnectionsSelectionListener(this));
    }

    /**
     * Creates a push item. A null action means the caller attaches its own listener, which is why
     * the item is returned.
     */
    private static MenuItem item(Menu menu, String text, boolean enabled, org.eclipse.swt.widgets.Listener action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        if (action != null) {
            item.addListener(SWT.Selection, action);
        }
        return item;
    }

    /** Nodes copied in the tree: whole databases, or collections and views. */
    public static class TreeClipboard {
        /**
         * Filled by the copy methods, which always empty both lists first.
         */
        final List<DatabaseNode> databases = new ArrayList<>();
        final List<ViewNode> collections = new ArrayList<>();

        @Override
        public String toString() {
            // Databases decide the label when present. Otherwise the collection count does: 1
            // gives "Collection", while 0 or 2 give "Collections".
            if (!databases.isEmpty()) {
                return databases.size() == 1 ? "Database" : "Databases";
            }
            return collections.size() == 1 ? "Collection" : "Collections";
        }
    }

    private static class NodeContentProvider implements ITreeContentProvider {

        @Override
        public Object[] getElements(Object input) {
            // Input that is not a List shows an empty tree.
            return input instanceof List ? ((List<?>) input).toArray() : new Object[0];
        }

        @Override
        public Object[] getChildren(Object parent) {
            // A failure while reading is logged and shown, and the node then shows no children
            // instead of breaking the viewer.
            try {
                return parent instanceof TreeNode ? ((TreeNode) parent).getChildren().toArray() : new Object[0];
            } catch (RuntimeException e) {
                Logger.error(e, "Could not read the children of {}", parent);
                AppWindow.getInstance().showError(e);
                return new Object[0];
            }
        }

        @Override
        public Object getParent(Object element) {
            return element instanceof TreeNode ? ((TreeNode) element).getParent() : null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // The viewer uses this to decide whether to draw the expand arrow, so nodes can show
            // it before their children are read.
            return element instanceof TreeNode && ((TreeNode) element).hasChildren();
        }
    }

    private static class NodeLabelProvider extends LabelProvider {

        @Override
        public String getText(Object element) {
            // A hidden index gets a suffix, e.g. "age_1 (hidden)"; this is checked before the
            // general TreeNode case.
            if (element instanceof IndexNode && ((IndexNode) element).isHidden()) {
                return ((IndexNode) element).getName() + " (hidden)";
            }
            return element instanceof TreeNode ? ((TreeNode) element).getName() : String.valueOf(element);
        }

        @Override
        public Image getImage(Object element) {
            // The first matching type wins, so CollectionNode is tested before ViewNode, and an
            // unknown type gets no image.
            IconName icon = element instanceof ConnectionNode ? IconName.Server
                    : element instanceof DatabaseNode ? IconName.Database
                    : element instanceof CollectionNode ? IconName.Collection
                    : element instanceof ViewNode ? IconName.View
                    : element instanceof IndexNode ? IconName.Index
                    : element instanceof FolderNode ? IconName.Folder : null;
            return icon != null ? IconRegistry.getImage(icon) : null;
        }
    }
}

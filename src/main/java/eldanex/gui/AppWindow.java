package eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.task.TaskFieldsDialog;
import app.tasks.ui.TaskKind;
import app.tasks.ui.TasksTabComposite;
import app.utils.AppContext;
import app.utils.AppInfo;
import app.utils.connman.ConnectWatcher;
import app.utils.connman.ConnectionHandle;
import eldanex.mongodb.app.AppController;
import t3.common.licensing.LicenseStartup;
import t3.eldanex.gui.notifications.NotificationArea;
import t3.utils.gui.dialogs.account.AccountDialog;
import t3.utils.gui.dialogs.account.pages.AccountPage;
import t3.eldanex.gui.index.editor.IndexEditor;
import t3.common.licensing.ui.LicenseGate;
import t3.compare.engine.ComparisonRunner;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.utils.export.ImportJob;
import t3.utils.progress.ProgressJobs;
import t3.utils.ad.store.UserSettings;
import t3.utils.docsview.DocumentView;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.prefs.AppPreferences;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;
import t3.utils.tree.IndexInfo;
import t3.utils.tree.IndexNode;
import t3.utils.tree.TreeNode;
import t3.utils.tree.ViewNode;
import t3.utils.ui.context.ViewContext;
import t3.utils.ui.tabs.TabHost;

/**
 * The main window: the connection tree on the left, the tab area on the right, the menu bar built
 * by {@link ShellMenuBuilder}, and the actions the menus and the tree run on the selected nodes.
 * File > New Window opens another one; {@link #getInstance()} returns the active one.
 */
public class AppWindow {

    private static AppWindow instance;

    private Shell shell;
    private AppController controller;
    private NavigationTree connectionTree;
    private app.explorer.tree.ResourceTreePanel resourcePanel;
    private ViewContext viewContext;
    private ShellMenuBuilder menuBuilder;
    private List<?> treeNodes = new ArrayList<>();
    private boolean closed;
    private final AtomicInteger runningOperations = new AtomicInteger();
    private final List<Runnable> refreshListeners = new ArrayList<>();
    private final ComparisonRunner comparisonRunner = new ComparisonRunner();
    private final ProgressJobs jobs = new ProgressJobs();
    private final EditorSession editorSession = new EditorSession();
    private TasksTabComposite tasksTab;

    public AppWindow(Shell shell) {
        this.shell = shell;
        instance = this;
    }

    /** Starts the program: resolves the licence, opens the main window and runs it until exit. */
    public static void main(String[] args) {
        Display.setAppName(AppInfo.getAppName());
        Display display = new Display();
        try {
            AppWindow window = open(display);
            window.runEventLoop();
        } finally {
            display.dispose();
        }
        // Worker pools of the connection layer may still hold idle threads; the program ends here.
        System.exit(0);
    }

    /** Creates and shows the main window with its controller, tree and menus. */
    public static AppWindow open(Display display) {
        LicenseStartup.resolveAtStart();
        AppWindow window = new AppWindow(new Shell(display));
        window.create();
        // The MCP tools see the connections open in the active window; with auto-start on, the server starts now.
        t3.mcp.session.McpServerController.getInstance().startWithProgram(new t3.mcp.context.ServiceContext(
                id -> getInstance().controller.findConnection(id), id -> getInstance().controller.connect(id, false)));
        // Bundled tools of older program versions are removed in the background.
        new Thread(t3.utils.tool.ToolLocator.cleanupThirdParty(), "third-party-cleanup").start();
        window.shell.open();
        return window;
    }

    void create() {
        shell.setText(AppInfo.getAppName());
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
        shell.setLayout(layout);
        shell.setSize(1200, 800);
        // Licence notices (expiry, trial) show above the tree and tabs; their link opens My License.
        NotificationArea notices = new NotificationArea(shell,
                () -> AccountDialog.open(shell, AccountPage.PROFILE_AND_LICENSE));
        // The global toolbar (View > Show/Hide Global Toolbar); right-click chooses its buttons.
        org.eclipse.swt.widgets.ToolBar toolBar = new org.eclipse.swt.widgets.ToolBar(shell, SWT.FLAT | SWT.RIGHT);
        GridData toolBarData = new GridData(SWT.FILL, SWT.TOP, true, false);
        toolBar.setLayoutData(toolBarData);
        ToolbarVisibility.addListener(() -> {
            if (toolBar.isDisposed()) {
                return; // its window was closed
            }
            toolBar.setVisible(ToolbarVisibility.isVisible());
            toolBarData.exclude = !ToolbarVisibility.isVisible();
            shell.layout(true, true);
        });
        SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The connection tree above, My Resources (connections, saved queries, tasks, shared folders) below.
        SashForm trees = new SashForm(sash, SWT.VERTICAL);
        connectionTree = new NavigationTree(this, trees);
        resourcePanel = new app.explorer.tree.ResourceTreePanel(this, trees, () -> { });
        trees.setWeights(3, 2);
        viewContext = new ViewContext(shell, sash);
        sash.setWeights(1, 3);

        new AppController(this);
        menuBuilder = new ShellMenuBuilder(this, viewContext, true);
        menuBuilder.createMenuBar(shell);
        viewContext.addTabListener(() -> onTreeSelection(connectionTree.getSelectedNode()));
        new ToolBarMenuManager(toolBar).buildMenu();
        LicenseStartup.postNotices(notices);
        Runnable licenseChanged = () -> {
            LicenseStartup.postNotices(notices);
            menuBuilder.refreshMenus();
        };
        AppContext.addLicenseListener(licenseChanged);
        shell.addDisposeListener(event -> AppContext.removeLicenseListener(licenseChanged));
        // getInstance() follows the active window; when it closes, another open window.
        shell.setData(this);
        shell.addListener(SWT.Activate, event -> instance = this);
        shell.addDisposeListener(event -> {
            List<AppWindow> others = otherWindows();
            if (instance == this && !others.isEmpty()) {
                instance = others.get(0);
            }
        });

        // The views of saved tasks (last and next run) are refreshed once a minute.
        java.util.Timer taskRefreshTimer = new java.util.Timer("task-refresh", true);
        taskRefreshTimer.schedule(new RefreshTimerTask(this), 60_000, 60_000);
        shell.addDisposeListener(event -> taskRefreshTimer.cancel());
        // The clock that starts scheduled tasks at their time runs from the program's start.
        TaskExecutor.instance();

        shell.addListener(SWT.Close, event -> {
            // the exit question belongs to the last main window: closing another one does not end the program
            boolean last = otherWindows().isEmpty();
            event.doit = confirmClose(false)
                    && (AppPreferences.getInstance().skipExitConfirmation() || !last || ViewContext.confirmExit());
            if (event.doit) {
                if (last) {
                    saveSession(List.of(this)); // the last window keeps its tabs; another one leaves them as they were
                }
                shutdownController();
            }
        });
    }

    /** Runs while a main window is open. */
    void runEventLoop() {
        Display display = getShell().getDisplay();
        while (!getShell().isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    // ----- accessors -----

    public static AppWindow getInstance() {
        return instance;
    }

    /** Progress tasks of background jobs (data masking). */
    public t3.utils.tasks.TaskService tasks() {
        return t3.utils.tasks.TaskService.instance();
    }

    /** What background jobs ask of the window: tree refresh and running a job's result. */
    public t3.utils.tasks.WindowServices services() {
        return new t3.utils.tasks.WindowServices(this);
    }

    public t3.utils.tasks.WindowServices statusBar() {
        return services();
    }

    /** The active main window's shell, or null before a window exists. */
    public static Shell getShell() {
        return instance != null ? instance.shell : null;
    }

    public void setShell(Shell shell) {
        this.shell = shell;
    }

    public void setController(AppController controller) {
        this.controller = controller;
    }

    public AppController getAppController() {
        return controller;
    }

    /** File > Manage SQL Connections: the SQL connection manager. */
    public org.eclipse.jface.window.Window getSqlConnectionsView() {
        return new t3.sqlnosql.ui.SqlManagerDialog(shell, app.utils.connman.SqlNosqlManager.getInstance(), null,
                app.utils.connman.DbType.OTHER, false);
    }

    /** The controller's live list of top-level tree nodes; the tree shows it. */
    public void setTreeNodes(List<?> treeNodes) {
        this.treeNodes = treeNodes;
        if (connectionTree != null) {
            connectionTree.setInput(treeNodes);
        }
    }

    public AppPreferences getPreferences() {
        return AppPreferences.getInstance();
    }

    public ViewContext getWindowContext() {
        return viewContext;
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public NavigationTree getConnectionTree() {
        return connectionTree;
    }

    public NavigationTree getTreeActions() {
        return connectionTree;
    }

    public ShellMenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    public boolean isClosed() {
        return closed || shell == null || shell.isDisposed();
    }

    public boolean isOpen() {
        return !isClosed();
    }

    // ----- window state -----

    /** After a connection change: the tree and the menus follow the new state. */
    public void refreshState() {
        connectionTree.refresh();
        onTreeSelection(connectionTree.getSelectedNode());
    }

    public void refreshTree(boolean isActive) {
        connectionTree.refresh();
        if (isActive && !shell.isDisposed()) {
            shell.forceActive();
        }
    }

    public void refresh() {
        refreshState();
    }

    public void refreshAll() {
        for (Object node : treeNodes) {
            if (node instanceof ConnectionNode) {
                connectionTree.refresh((ConnectionNode) node);
            }
        }
    }

    /** Selection in the tree (or a tab opened, closed or selected): the tab area's scope and the menu state follow it. */
    void onTreeSelection(Object node) {
        viewContext.setScope(node);
        if (menuBuilder != null) {
            MenuState state = new MenuState();
            state.collectionTab = node instanceof ViewNode;
            state.refreshView = viewContext.isLoaded();
            state.viewOptions = findDocumentView(viewContext) != null;
            menuBuilder.applyMenuState(state);
            menuBuilder.getMenuState().setTabItemsEnabled(viewContext.isLoaded(), viewContext.canSplit());
        }
    }

    public void selectConnection(ConnectionNode node, boolean isActive) {
        if (node == null || connectionTree.getTree().isDisposed()) {
            return;
        }
        connectionTree.getTreeViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(node), true);
        connectionTree.getTreeViewer().setExpandedState(node, true);
        if (isActive) {
            connectionTree.getTree().setFocus();
        }
    }

    /** Re-reads a database's collections after a change on the server. */
    public void refreshDatabase(ConnectionHandle connection, String databaseName) {
        ConnectionNode node = connectionTree.findConnectionNode(connection);
        DatabaseNode database = node != null ? node.findDatabase(databaseName) : null;
        if (database != null) {
            connectionTree.refresh(database);
        } else if (node != null) {
            connectionTree.refresh(node);
        }
    }

    /** Shows a newly created collection in the tree and selects it. */
    public void addCollection(DatabaseNode database, String collectionName, boolean isTimeSeries,
            List<IndexInfo> indexes, String selectedNode) {
        CollectionNode node = database.addCollection(collectionName, isTimeSeries, indexes);
        if (connectionTree.getTree().isDisposed()) {
            return; // the window closed while the collection was being created
        }
        connectionTree.getTreeViewer().refresh(database);
        connectionTree.getTreeViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(node), true);
    }

    public void showGridFsBucket(DatabaseNode database, String bucketName) {
        connectionTree.refresh(database);
        CollectionNode files = database.findCollection(bucketName + ".files");
        if (files != null) {
            connectionTree.getTreeViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(files), true);
        }
    }

    /** Closes the tabs of a connection before it is closed; false keeps the connection. */
    public boolean closeConnectionTabs(ConnectionHandle connection) {
        for (CTabFolder pane : panes()) {
            for (org.eclipse.swt.custom.CTabItem item : pane.getItems()) {
                // also the tabs of an earlier handle over the same client (before a refresh)
                if (item.getData("connection") instanceof ConnectionHandle
                        && ((ConnectionHandle) item.getData("connection")).getTopologyKey() == connection.getTopologyKey()) {
                    item.dispose();
                }
            }
        }
        return true;
    }

    /** Keeps the open collection tabs of the windows, with their connection's saved id, for the next start. */
    private static void saveSession(List<AppWindow> windows) {
        if (!UserSettings.getInstance().shouldRestoreSession()) {
            return;
        }
        List<String[]> tabs = new ArrayList<>();
        for (CTabFolder pane : windows.stream().flatMap(window -> window.panes().stream()).toList()) {
            for (org.eclipse.swt.custom.CTabItem item : pane.getItems()) {
                if (item.getControl() instanceof DocumentView) {
                    DocumentView view = (DocumentView) item.getControl();
                    tabs.add(new String[] {view.getConnection().getId().toString(), view.getDatabase(), view.getCollection()});
                }
            }
        }
        UserSettings.getInstance().setSessionTabs(tabs.toArray(new String[0][]));
    }

    /** Opens the collection tabs kept for the connection at the last exit, as a double-click on each collection does. */
    public void restoreSession(ConnectionHandle connection) {
        for (String[] tab : UserSettings.getInstance().getSessionTabs()) {
            if (tab[0].equals(connection.getId().toString())) {
                DocumentView.open(viewContext, controller.getDocsViewController(), connection, tab[1], tab[2], null);
            }
        }
    }

    public ConnectWatcher createConnectWatcher() {
        return new ConnectWatcher();
    }

    public void showError(Throwable error) {
        Logger.error(error);
        Dialogs.showError(shell, "Error", error);
    }

    public void reportError(Exception error) {
        showError(error);
    }

    private List<CTabFolder> panes() {
        List<CTabFolder> panes = new ArrayList<>();
        for (Control child : ((Composite) viewContext.getControl()).getChildren()) {
            if (child instanceof CTabFolder) {
                panes.add((CTabFolder) child);
            }
        }
        return panes;
    }

    // ----- views -----

    /** The active tab's content when it is of the given type. */
    public <T> T findView(ViewContext context, Class<T> type) {
        TabHost tab = context != null ? context.currentTab() : null;
        return type.isInstance(tab) ? type.cast(tab) : null;
    }

    public DocumentView findDocumentView(ViewContext context) {
        return findView(context, DocumentView.class);
    }

    public DocumentView getDocumentView(ViewContext context) {
        return findDocumentView(context);
    }

    // ----- closing -----

    /**
     * Asks before closing while operations started from the window, or with all from any main
     * window, are still running.
     */
    public boolean confirmClose(boolean all) {
        int running = runningOperations.get();
        for (AppWindow other : all ? otherWindows() : List.<AppWindow>of()) {
            running += other.runningOperations.get();
        }
        return running == 0 || MessageDialog.openQuestion(shell, "Exit",
                running + " operation(s) are still running. Close anyway?");
    }

    /** Closes every connection and the window, and the other main windows with theirs. */
    public void shutdown() {
        if (!closed) {
            List<AppWindow> windows = otherWindows();
            windows.add(0, this);
            saveSession(windows);
        }
        shutdownController();
        if (!shell.isDisposed()) {
            for (AppWindow other : otherWindows()) {
                other.shutdownController();
                other.shell.dispose();
            }
            shell.dispose();
        }
    }

    /** The other main windows open on this window's display. */
    private List<AppWindow> otherWindows() {
        List<AppWindow> others = new ArrayList<>();
        for (Shell other : shell.getDisplay().getShells()) {
            if (other != shell && !other.isDisposed() && other.getData() instanceof AppWindow) {
                others.add((AppWindow) other.getData());
            }
        }
        return others;
    }

    private void shutdownController() {
        if (closed) {
            return;
        }
        closed = true;
        if (controller != null) {
            controller.dispose();
        }
    }

    // ----- connections -----

    public void openConnectDialog() {
        controller.connectDefault();
    }

    public void connect(t3.utils.connman.spec.ConnectionSpec spec) {
        ConnectionNode node = connectionTree.selectedConnection();
        if (node != null && node.getConnection() != null) {
            controller.connectAsyncProfile(node.getConnection().getConfig(), spec);
        }
    }

    // ----- database operations -----

    public void addDatabase() {
        controller.createDatabase(connectionTree.selectedConnection());
    }

    public void dropDatabase() {
        controller.dropDatabases(connectionTree.selected(DatabaseNode.class));
    }

    public void addCollection(String source) {
        DatabaseNode database = connectionTree.selectedDatabase();
        if (database == null) {
            Dialogs.showMessage(shell, "Add Collection", "Select a database first.");
            return;
        }
        new AddCollectionDialog(shell, controller, database, source).open();
    }

    public void addView() {
        connectionTree.createView();
    }

    public void addGridFsBucket() {
        controller.addGridFsBucket(connectionTree.selectedDatabase());
    }

    /** Drops the selected buckets: each bucket's .files and .chunks collections. */
    public void dropBucket() {
        List<ViewNode> buckets = new ArrayList<>();
        for (CollectionNode node : connectionTree.selected(CollectionNode.class)) {
            if (NavigationTree.isBucketCollection(node.getName())) {
                buckets.add(node);
            }
        }
        if (buckets.isEmpty() || !Dialogs.confirm(shell, "Drop Bucket", "Drop " + buckets.size()
                + " GridFS bucket(s) with all their files?")) {
            return;
        }
        DatabaseNode database = buckets.get(0).getDatabase();
        runInBackground("Drop Bucket", () -> {
            for (ViewNode node : buckets) {
                String bucket = node.getName().substring(0, node.getName().lastIndexOf('.'));
                com.mongodb.client.gridfs.GridFSBuckets.create(node.getConnection().getDatabase(node.getDatabaseName()),
                        bucket).drop();
            }
        }, () -> connectionTree.refresh(database));
    }

    public void renameCollection() {
        controller.renameCollection(connectionTree.selectedCollection());
    }

    /** Copies the selected collection (documents and indexes) under a new name. */
    public void duplicateCollection() {
        CollectionNode node = connectionTree.selectedCollection();
        if (node == null || node.getConnection() == null) {
            return;
        }
        org.eclipse.jface.dialogs.InputDialog dialog = new org.eclipse.jface.dialogs.InputDialog(shell,
                "Duplicate Collection", "Name of the copy of " + node.getName(), node.getName() + "_copy",
                v -> v.isBlank() ? "The name must not be empty"
                        : node.getDatabase().hasCollection(v) ? "A collection with this name exists" : null);
        if (dialog.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        runInBackground("Duplicate Collection",
                () -> NavigationTree.copyCollection(node, node.getConnection(), node.getDatabaseName(), dialog.getValue()),
                () -> connectionTree.refresh(node.getDatabase()));
    }

    public void clearCollection() {
        controller.clearCollections(connectionTree.selected(CollectionNode.class));
    }

    public void dropCollection() {
        controller.dropCollections(connectionTree.selected(ViewNode.class));
    }

    public void showDatabaseStatistics() {
        DatabaseNode database = connectionTree.selectedDatabase();
        if (database != null && database.getConnection() != null) {
            runCommand("Database Statistics: " + database.getName(), database.getConnection(), database.getName(),
                    new Document("dbStats", 1));
        }
    }

    public void showCollectionStatistics() {
        CollectionNode node = connectionTree.selectedCollection();
        if (node != null && node.getConnection() != null) {
            runCommand("Collection Statistics: " + node.getDatabaseName() + "." + node.getName(), node.getConnection(),
                    node.getDatabaseName(), new Document("collStats", node.getName()));
        }
    }

    /** Shows the serverStatus document of the selected connection. */
    public void showStatus() {
        ConnectionNode node = connectionTree.selectedConnection();
        if (node != null && node.getConnection() != null) {
            runCommand("Server Status: " + node.getName(), node.getConnection(), "admin", new Document("serverStatus", 1));
        }
    }

    public void showBuildInfo() {
        ConnectionNode node = connectionTree.selectedConnection();
        if (node != null && node.getConnection() != null) {
            runCommand("Server Build Info: " + node.getName(), node.getConnection(), "admin", new Document("buildInfo", 1));
        }
    }

    /**
     * Runs a server command (serverStatus, buildInfo) on one server of the selected connection: on
     * the connection itself when it has a single server, else on a direct connection to that server.
     */
    public void showServerCommand(t3.utils.connman.spec.ConnectionSpec spec, String command, String title) {
        ConnectionNode node = connectionTree.selectedConnection();
        if (node == null || node.getConnection() == null) {
            return;
        }
        ConnectionHandle connection = node.getConnection();
        String fullTitle = title + ": " + spec.getDisplayName();
        if (connection.getSpecs().size() <= 1) {
            runCommand(fullTitle, connection, "admin", new Document(command, 1));
            return;
        }
        Document[] result = new Document[1];
        runInBackground(fullTitle, () -> {
            ConnectionHandle member = ConnectionHandle.open(connection.getConfig(), spec);
            try {
                result[0] = member.getDatabase("admin").runCommand(new Document(command, 1));
            } finally {
                member.close();
            }
        }, () -> {
            if (result[0] != null) {
                showDocument(fullTitle, result[0]);
            }
        });
    }

    /** Runs a command off the UI thread and shows the server's answer. */
    void runCommand(String title, ConnectionHandle connection, String database, Document command) {
        Document[] result = new Document[1];
        runInBackground(title, () -> result[0] = connection.getDatabase(database).runCommand(command),
                () -> {
                    if (result[0] != null) {
                        showDocument(title, result[0]);
                    }
                });
    }

    /** A dialog showing a document as indented JSON. */
    public void showDocument(String title, Document document) {
        new Dialog(shell) {
            @Override
            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText(title);
            }

            @Override
            protected Control createDialogArea(Composite parent) {
                Composite area = (Composite) super.createDialogArea(parent);
                Text text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
                text.setText(document.toJson(org.bson.json.JsonWriterSettings.builder().indent(true).build()));
                GridData data = new GridData(GridData.FILL_BOTH);
                data.widthHint = 600;
                data.heightHint = 450;
                text.setLayoutData(data);
                return area;
            }

            @Override
            protected void createButtonsForButtonBar(Composite parent) {
                createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
            }

            @Override
            protected boolean isResizable() {
                return true;
            }
        }.open();
    }

    /**
     * Runs work on a background thread; then, on the UI thread, onDone (also after a failure,
     * which is shown first).
     */
    public void runInBackground(String title, Runnable work, Runnable onDone) {
        runningOperations.incrementAndGet();
        Display display = shell.getDisplay();
        Thread thread = new Thread(() -> {
            Throwable failure = null;
            try {
                work.run();
            } catch (RuntimeException e) {
                failure = e;
            } finally {
                runningOperations.decrementAndGet();
            }
            Throwable error = failure;
            if (!display.isDisposed()) {
                display.asyncExec(() -> {
                    if (error != null && !shell.isDisposed()) {
                        Logger.error(error, title);
                        Dialogs.showError(shell, title, error);
                    }
                    if (onDone != null && !isClosed()) {
                        onDone.run();
                    }
                });
            }
        }, title);
        thread.setDaemon(true);
        thread.start();
    }

    // ----- indexes and validators -----

    /** Opens the index editor for a new index on the selected collection and builds the index. */
    public void addIndex() {
        CollectionNode collection = connectionTree.selectedCollection();
        if (collection != null && collection.getConnection() != null) {
            controller.createIndexFromText(collection.getConnection(), collection.getDatabaseName(), collection.getName(),
                    "{}", editor -> {
                        buildIndex(collection, (IndexEditor) editor, null);
                        return null;
                    });
        }
    }

    /** Opens the index editor on the selected index's definition and rebuilds the index from it. */
    public void editIndex() {
        IndexNode index = selectedIndex();
        Document definition = index == null ? null : indexDefinition(index);
        if (definition != null) {
            Document options = new Document(definition);
            options.remove("key");
            options.remove("v");
            options.remove("ns");
            buildIndex(index.getCollectionNode(), new IndexEditor(shell, "Edit Index", definition.get("key", new Document()), options),
                    index.getIndexName());
        }
    }

    /** The first selected index, or null. */
    private IndexNode selectedIndex() {
        List<IndexNode> indexes = connectionTree.selected(IndexNode.class);
        return indexes.isEmpty() ? null : indexes.get(0);
    }

    /** The server's definition of the index, or null when the server no longer lists it. */
    private static Document indexDefinition(IndexNode index) {
        CollectionNode collection = index.getCollectionNode();
        for (Document definition : collection.getConnection().getDatabase(collection.getDatabaseName())
                .getCollection(collection.getName()).listIndexes()) {
            if (index.getIndexName().equals(definition.getString("name"))) {
                return definition;
            }
        }
        return null;
    }

    /** Builds the index of the editor; an edit (editedIndex: the name of the index edited) replaces that index. */
    private void buildIndex(CollectionNode collection, IndexEditor editor, String editedIndex) {
        if (editor.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        controller.createIndex(collection.getConnection(), collection.getDatabaseName(), collection.getName(), editor,
                editedIndex != null, editedIndex != null ? editedIndex : collection.getName(), name -> null,
                error -> showError((Throwable) error));
    }

    /**
     * Reads the selected collection's validator, lets the user edit it (rules, level, action) and
     * applies the edited one.
     */
    public void editValidator() {
        CollectionNode collection = connectionTree.selectedCollection();
        if (collection == null || collection.getConnection() == null) {
            return;
        }
        ConnectionHandle connection = collection.getConnection();
        controller.createIndexDefault(connection, collection.getDatabaseName(), collection.getName(), read -> {
            if (read instanceof Throwable) {
                showError((Throwable) read);
            } else if (read instanceof t3.eldanex.gui.validation.ValidationRule) {
                t3.eldanex.gui.validation.ValidationRule rule = (t3.eldanex.gui.validation.ValidationRule) read;
                if (new ValidatorDialog(shell, collection.getName(), rule).open() == org.eclipse.jface.window.Window.OK) {
                    controller.createValidatedIndex(connection, collection.getDatabaseName(), collection.getName(), rule,
                            applied -> {
                                if (applied instanceof Throwable) {
                                    showError((Throwable) applied);
                                }
                            });
                }
            }
            return null;
        });
    }


    public void dropIndex() {
        controller.dropIndexes(connectionTree.selected(IndexNode.class));
    }

    /** Rebuilds the indexes of the collection of the selected indexes. */
    public void reindex() {
        List<IndexNode> indexes = connectionTree.selected(IndexNode.class);
        if (!indexes.isEmpty()) {
            controller.reindexIndexes(indexes, false);
        }
    }

    public void showIndexDetails() {
        IndexNode index = selectedIndex();
        Document definition = index == null ? null : indexDefinition(index);
        if (definition != null) {
            showDocument("Index " + index.getIndexName(), definition);
        }
    }

    /** Hides or unhides the selected indexes (collMod). */
    public void setIndexHidden(boolean hidden) {
        List<IndexNode> indexes = connectionTree.selected(IndexNode.class);
        if (indexes.isEmpty()) {
            return;
        }
        runInBackground(hidden ? "Hide Index" : "Unhide Index", () -> {
            for (IndexNode index : indexes) {
                CollectionNode owner = index.getCollectionNode();
                index.getConnection().getDatabase(owner.getDatabaseName()).runCommand(new Document("collMod",
                        owner.getName()).append("index", new Document("name", index.getIndexName()).append("hidden", hidden)));
            }
        }, () -> indexes.forEach(index -> connectionTree.refresh(index.getCollectionNode())));
    }

    // ----- tools this program does not hold -----

    /** The one message for menu items whose tool is not part of this program. */
    public void showToolNotAvailable(String tool) {
        Dialogs.showMessage(shell, tool, tool + " is not part of this program.");
    }

    /** Collection > Export...: a new export tab, with a unit for each collection selected in the tree. */
    public void export() {
        t3.utils.export.tab.ExportTabs.open(viewContext, connectionTree.selected(ViewNode.class));
    }

    /** Opens a saved export task in its tab (the open one, if any). */
    public void openExportTask(t3.task.Task task) {
        Object open = SyncRegistry.get().find(task.getId());
        if (open instanceof TabHost && !((TabHost) open).isDisposed() && ((TabHost) open).getTabItem() != null) {
            viewContext.getTabArea().setSelection(((TabHost) open).getTabItem());
            return;
        }
        SyncRegistry.get().bind(t3.utils.export.tab.ExportTabs.open(viewContext, task), task.getId());
    }

    /** Where background jobs report their progress. */
    public ProgressJobs operationsPanel() {
        return jobs;
    }

    /** Brings the window forward, where a job's outcome is shown when it ends. */
    public void revealOperations() {
        if (!shell.isDisposed()) {
            shell.forceActive();
        }
    }

    /** A tab's selection changed: the menus follow the window's state. */
    public void updateActions(boolean selectionValid, boolean collectionTab) {
        if (menuBuilder != null) {
            menuBuilder.refreshMenus();
        }
    }

    /** Collection > Import...: a new "Import from Another Collection" task. */
    public void openImport(CTabFolder tabArea) {
        openTask(TaskKind.COLLECTION_IMPORT);
    }

    public void importCollections(Object scope) {
        openTask(TaskKind.COLLECTION_IMPORT);
    }

    /** Collection > Compare To...: a new Data Compare & Sync task. */
    public void openCompare() {
        openTask(TaskKind.DCS);
    }

    public void openCompareAndSync() {
        openTask(TaskKind.DCS);
    }

    public void analyzeSchema() {
        showToolNotAvailable("Schema Analysis");
    }

    public void openSchemaExplorer() {
        analyzeSchema();
    }

    /** The query profiler's session: there is none, as the profiler is not part of this program. */
    public Object queryProfile() {
        showToolNotAvailable("Query Profiler");
        return null;
    }

    public void openQueryProfiler() {
        queryProfile();
    }

    public void openIntelliShell(String source) {
        showToolNotAvailable("IntelliShell");
    }

    public void openSqlQuery(String source) {
        showToolNotAvailable("SQL Query");
    }

    public void openValueSearch() {
        showToolNotAvailable("Value Search");
    }

    public void openAggregation(String source) {
        showToolNotAvailable("Aggregation Editor");
    }

    public void openMapReduce(String source) {
        showToolNotAvailable("Map-Reduce Editor");
    }

    public void toggleVisualQueryBuilder() {
        showToolNotAvailable("Visual Query Builder");
    }

    public void toggleAiHelper() {
        showToolNotAvailable("AI Helper");
    }

    public void openServerStatusCharts() {
        showToolNotAvailable("Server Status Charts");
    }

    public void openCurrentOperations() {
        showToolNotAvailable("Current Operations");
    }

    public void openHistoryManager() {
        showToolNotAvailable("History Manager");
    }

    public void openQueryManager() {
        showToolNotAvailable("Query Manager");
    }

    public void openTutorial(String name) {
        showToolNotAvailable("The in-app tutorial \"" + name + "\"");
    }

    public void showWhatsNew() {
        showToolNotAvailable("What's New");
    }

    /** Shows the tasks tab, opening it first where it is not open. */
    public void openTasks() {
        if (tasksTab == null || tasksTab.isDisposed()) {
            tasksTab = TasksTabComposite.create(viewContext.getTabArea());
            viewContext.register(tasksTab, "Tasks");
        } else {
            viewContext.getTabArea().setSelection(tasksTab.getTabItem());
        }
    }

    /** The My Resources panel beside the connection tree. */
    public app.explorer.tree.ResourceTreePanel getResourcePanel() {
        return resourcePanel;
    }

    /** The window's services (settings, refresh, results). */
    public static t3.utils.tasks.WindowServices getServices() {
        return getInstance().services();
    }

    /** Opens the tasks tab and asks for a new task, as the tab's New Task item does. */
    public void openNewTask() {
        openTasks();
        tasksTab.getPanel().newTask();
    }

    public TasksTabComposite getTasksTab() {
        return tasksTab;
    }

    /** Opens the editor of a new task of the kind; a saved one shows in the tasks tab. */
    public void openTask(TaskKind kind) {
        switch (kind) {
            case DATA_MASKING:
                if (AppInfo.requireFeature(shell, kind.getAppFeature())) {
                    openDataMasking();
                }
                break;
            case COLLECTION_IMPORT:
            case DCS:
            case RESCHEMA:
                if (AppInfo.requireFeature(shell, kind.getAppFeature())
                        && TaskFieldsDialog.forNew(kind, null).edit()) {
                    openTasks();
                    refreshTasks();
                }
                break;
            default:
                showToolNotAvailable(kind.getDescription());
        }
    }

    public void addRefreshListener(Runnable listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(Runnable listener) {
        refreshListeners.remove(listener);
    }

    /** Tells the views of saved tasks that tasks changed. */
    public void refreshTasks() {
        if (Display.getCurrent() == null) {
            // Called from RefreshTimerTask's timer thread: the views are refreshed on the UI thread.
            Display display = shell.isDisposed() ? null : shell.getDisplay();
            if (display != null && !display.isDisposed()) {
                display.asyncExec(this::refreshTasks);
            }
            return;
        }
        new ArrayList<>(refreshListeners).forEach(Runnable::run);
    }

    public void executeImport(ImportJob job, boolean errorDialog) {
        TaskExecutor.runJob("Import", errorDialog, connections -> job.run(connections) + " documents imported");
    }

    /** Reschema writes at most 1,000 documents per collection where the licence restricts it. */
    public void executeReschema(ReschemaJob job, boolean errorDialog) {
        int limit = LicenseGate.isRestricted() ? 1000 : -1;
        TaskExecutor.runJob("Reschema", errorDialog, connections -> job.run(connections, limit) + " documents written");
    }

    public ComparisonRunner getComparisonRunner() {
        return comparisonRunner;
    }

    public ProgressJobs getJobs() {
        return jobs;
    }

    public EditorSession getEditorSession() {
        return editorSession;
    }

    public void startTask(TaskKind kind) {
        openTask(kind);
    }

    /** Opens a tab with the documents of the collection or view selected in the tree. */
    public void openCollectionTab(String source) {
        Object node = connectionTree.getSelectedNode();
        if (!(node instanceof ViewNode)) {
            Dialogs.showMessage(shell, "Open Collection Tab", "Select a collection in the tree first.");
            return;
        }
        ViewNode collection = (ViewNode) node;
        DocumentView.open(viewContext, controller.getDocsViewController(), collection.getConnection(),
                collection.getDatabaseName(), collection.getName(), null);
    }

    public void manageUsers() {
        openUserRoleManager();
    }

    public void manageRoles() {
        openUserRoleManager();
    }

    /** The users and roles of the database selected in the tree (admin for a connection). */
    private void openUserRoleManager() {
        Object node = connectionTree.getSelectedNode();
        DatabaseNode database = node instanceof DatabaseNode ? (DatabaseNode) node
                : node instanceof ViewNode ? ((ViewNode) node).getDatabase() : null;
        ConnectionHandle connection = database != null ? database.getConnection()
                : node instanceof ConnectionNode ? ((ConnectionNode) node).getConnection() : null;
        if (connection == null) {
            Dialogs.showMessage(shell, "Users and Roles", "Select a connection or database in the connection tree first.");
            return;
        }
        t3.eldanex.gui.userroles.UserRoleManagerTab.open(viewContext, controller.getSshSettings(), connection,
                database != null ? database.getName() : "admin");
    }

    /** The data masking tab of the collection selected in the tree. */
    private void openDataMasking() {
        Object node = connectionTree.getSelectedNode();
        if (!(node instanceof ViewNode)) {
            Dialogs.showMessage(shell, "Data Masking", "Select the collection to mask in the connection tree first.");
            return;
        }
        ViewNode collection = (ViewNode) node;
        t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingTab.open(viewContext,
                collection.getConnection(), collection.getDatabaseName(), collection.getName());
    }

    /** Help > Quickstart: the first steps, starting with connecting to a server. */
    public void showQuickstart(boolean fromMenu) {
        if (MessageDialog.openQuestion(shell, "Quickstart", "To start, connect to a server: File > Connect...\n\n"
                + "The tree then lists its databases; expand one to see its collections, views and indexes, "
                + "and use the Database, Collection and Index menus on the selected node.\n\nConnect now?")) {
            openConnectDialog();
        }
    }

    public GridFsActions gridFs() {
        return new GridFsActions();
    }

    /** The GridFS actions of the Database and GridFS menus. */
    public class GridFsActions {

        /** Opens the GridFS view of the bucket whose files or chunks collection is selected. */
        public void openView() {
            Object node = connectionTree.getSelectedNode();
            String name = node instanceof ViewNode ? ((ViewNode) node).getName() : "";
            if (!name.endsWith(".files") && !name.endsWith(".chunks")) {
                Dialogs.showMessage(shell, "Open GridFS View", "Select the files collection of a GridFS bucket first.");
                return;
            }
            ViewNode collection = (ViewNode) node;
            t3.eldanex.gui.gridfs.License.open(viewContext, controller, collection.getConnection(),
                    collection.getDatabaseName(), name.substring(0, name.lastIndexOf('.')));
        }

        /** Copies the selected buckets' collections to the tree's clipboard. */
        public void copyBucket() {
            connectionTree.copyCollection();
        }
    }

    public void showPreferences() {
        t3.utils.gui.preferences.PreferencesDialog.open(shell);
    }

    public void showSettings() {
        showPreferences();
    }

    /** File > New Window: another main window, with its own controller, tree, tabs and menus. */
    public void newWindow() {
        AppWindow window = new AppWindow(new Shell(shell.getDisplay()));
        window.create();
        window.shell.open();
    }

    public void openTab(String source) {
        openCollectionTab(source);
    }

    /** Opens a tree node: a connection or database expands, a collection opens its tab. */
    public void openNode(Object node) {
        if (node instanceof ViewNode) {
            openCollectionTab("tree");
        } else if (node != null) {
            connectionTree.getTreeViewer().setExpandedState(node, true);
        }
    }

    public void refreshPanel() {
        connectionTree.refresh();
    }

    /** Help > Check for Updates: no update service is reachable from this program. */
    public void checkForUpdates() {
        Dialogs.showMessage(shell, "Check for Updates", "No update service is available to this program.");
    }

    public void showAbout(Shell parent) {
        MessageDialog.openInformation(parent, "About " + AppInfo.getAppName(),
                AppInfo.getAppName() + " " + app.utils.AppContext.getInstance().getVersionName());
    }

    public void showAbout() {
        showAbout(shell);
    }
}

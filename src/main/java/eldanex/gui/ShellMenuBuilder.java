/*
 * Builds and keeps up to date the SWT menu bar of the application shell. It builds the File, Edit,
 * Collection, Index and Help menus itself and hands the other top-level menus to helper builders,
 * which share this builder's active-view supplier and shortcut table. createMenuBar, or create,
 * which uses the active view's shell, must run first, because it makes the bar that every build
 * step and refreshMenus write into. Items that later code enables, relabels or swaps are kept in
 * fields, and creators for feature-gated items return null when the feature is off. Menu listeners
 * get this builder and the created items, and applyMenuState turns a MenuState's flags into enable
 * states and labels.
 */
package eldanex.gui;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

import t3.eldanex.gui.editors.QueryLoader;
import t3.eldanex.gui.editors.QuerySaver;
import t3.eldanex.gui.panes.composite.wrapper.WrapperTab;
import t3.eldanex.gui.whatsnew.WhatsNewView;
import app.tasks.ui.TaskKind;
import app.utils.AppInfo;
import app.utils.Edition;
import app.utils.Feature;
import app.utils.Platform;
import app.utils.ProductVariant;
import app.utils.TaskTab;
import app.utils.TextUtil;
import app.utils.TrackingUrl;
import t3.utils.support.SupportUrlBuilder;
import t3.utils.connman.spec.ConnectionSpec;
import t3.utils.connman.spec.ServerSpec;
import t3.utils.swt.ControlUtil;
import t3.utils.ui.tabs.TabHost;
import t3.utils.ui.context.ViewContext;
import t3.utils.docsview.DocumentView;
import t3.utils.gui.AppMenuItem;
import t3.utils.gui.dialogs.account.AccountDialog;
import t3.utils.gui.dialogs.account.pages.AccountPage;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.gui.osx.CocoaUIEnhancer;
import t3.utils.prefs.AppPreferences;
import t3.utils.prefs.experiments.ExperimentKey;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutTable;
import t3.utils.telemetry.Telemetry;
import t3.utils.tree.ConnectionNode;
import t3.utils.tutorials.InAppTutorial;
import t3.utils.usage.ToolUsageLogger;

/**
 * This class is in charge of creating menus in the shell menu bar, as well as other elements in it.
 */
public class ShellMenuBuilder {

    /**
     * Fixed at construction. It sets the initial enabled state of File > Connect and, on macOS,
     * picks the application-menu route in addExitItem instead of a File > Exit item.
     */
    private final boolean connectEnabled;
    /**
     * Receives most menu actions; many items call its methods directly as runnables.
     */
    final AppWindow appWindow;
    /**
     * Read when an item is selected, not when it is built. Lambdas and the suppliers given to
     * helper builders therefore follow later setActiveView calls without rebuilding the menus.
     */
    ViewContext activeView;
    /**
     * Shared with QueryMenuBuilder and ViewMenu, so each ShortcutBinder.bind made here or by those
     * builders registers in one table, exposed by getShortcutTable.
     */
    private final ShortcutTable shortcutTable = new ShortcutTable();
    private Menu menuBar;
    /**
     * Becomes true after the first createMenuBar finishes. addExitItem checks it so the macOS
     * application menu is installed only during the first build, not again when refreshMenus
     * rebuilds.
     */
    private boolean menuBarBuilt;
    /**
     * Three states for the server items in the File menu: null means not yet set up (start, or
     * after a rebuild), true means one cascade per server, false means plain push items.
     */
    private Boolean multiConnection = null;
    /**
     * The ViewMenu from the latest build. applyMenuState reaches its history, refresh and
     * view-option toggles through getMenuState.
     */
    private ViewMenu menuState;
    /**
     * License edition read at the start of the latest build. refreshMenus compares it with the
     * current license to decide whether to rebuild.
     */
    private Edition edition;

    /**
     * File menu items reassigned on every build. Creators return null for these when the matching
     * feature is disabled.
     */
    private AppMenuItem intelliShellItem;
    private AppMenuItem sqlItem;
    private AppMenuItem tasksItem;
    private AppMenuItem loadMenuItem;
    private AppMenuItem saveMenuItem;

    /**
     * Children of the Load and Save cascades, assigned inside createLoadMenu and createSaveMenu
     * rather than in buildFileMenu.
     */
    private AppMenuItem loadQueryItem;
    private AppMenuItem saveQueryItem;
    private AppMenuItem saveQueryAsItem;
    private AppMenuItem loadFileItem;
    private AppMenuItem saveFileItem;
    private AppMenuItem saveFileAsItem;
    private AppMenuItem loadTaskItem;
    private AppMenuItem saveTaskItem;
    private AppMenuItem saveTaskAsItem;

    /**
     * Package-private, so other classes in this package can reach the Collection menu items
     * directly. Each is reassigned on every build and may be null when its feature is off.
     */
    AppMenuItem collectionTabItem;
    AppMenuItem addEditValidatorItem;
    AppMenuItem aggregationItem;
    AppMenuItem addViewItem;
    AppMenuItem exportItem;
    AppMenuItem importItem;
    private AppMenuItem copyCollectionItem;
    AppMenuItem addIndexItem;
    AppMenuItem mapReduceItem;
    AppMenuItem searchItem;
    private AppMenuItem quickstartItem;
    AppMenuItem visualQueryBuilderItem;
    AppMenuItem aiHelperItem;
    /**
     * The three server items are replaced by recreateItem whenever their style changes. These
     * fields always have to point at the current replacement, or later recreations would look up a
     * disposed item.
     */
    AppMenuItem serverStatusChartsItem;
    AppMenuItem serverStatusItem;
    AppMenuItem serverBuildInfoItem;

    /**
     * Recreated on each buildMenus, so references from an earlier build point at disposed menus.
     */
    private QueryMenuBuilder connectionMenus;
    private GridFsMenuBuilder queryMenus;
    private DocumentMenuBuilder tabMenus;
    private DatabaseMenu collectionMenus;

    /**
     * connectEnabled defaults to false, so Connect starts disabled and the plain Exit item is
     * added on every platform.
     */
    public ShellMenuBuilder(AppWindow appWindow, ViewContext activeView) {
        this(appWindow, activeView, false);
    }

    public ShellMenuBuilder(AppWindow appWindow, ViewContext activeView, boolean connectEnabled) {
        this.activeView = activeView;
        this.appWindow = appWindow;
        this.connectEnabled = connectEnabled;
    }

    /**
     * The menus are built before shell.setMenuBar, and menuBarBuilt is set last. That way
     * addExitItem still sees false during the first build and installs the macOS application menu.
     */
    public void createMenuBar(Shell shell) {
        menuBar = new Menu(shell, SWT.BAR);
        buildMenus();
        shell.setMenuBar(menuBar);
        menuBarBuilt = true;
    }

    /**
     * activeView must be non-null here, because its shell becomes the parent of the menu bar.
     */
    public void create() {
        createMenuBar(activeView.getShell());
    }

    /**
     * Rebuilds the whole bar in place after a license change. It does nothing once the bar is
     * disposed or the window is closed.
     */
    public void refreshMenus() {
        if (menuBar.isDisposed() || appWindow.isClosed()) {
            return;
        }
        // Rebuilds only if the edition changed and either the old or the new edition is FREE. For
        // example, FREE to a paid edition rebuilds, a paid edition to another paid edition returns
        // here, and an unchanged FREE edition returns too.
        if (! ((edition == Edition.FREE || AppInfo.getLicense().getEdition() == Edition.FREE)
                && edition != AppInfo.getLicense().getEdition())) {
            return;
        }
        for (MenuItem item : menuBar.getItems()) {
            item.dispose();
        }
        // Resets to undecided so the next File menu population rebuilds the server items from
        // scratch.
        multiConnection = null;
        buildMenus();
    }

    /**
     * SWT appends each top-level cascade in creation order, so this call order sets the
     * left-to-right order of the bar. The edition is recorded first so refreshMenus can compare
     * against it later.
     */
    private void buildMenus() {
        edition = AppInfo.getLicense().getEdition();
        buildFileMenu();
        buildEditMenu();
        connectionMenus = new QueryMenuBuilder(appWindow, menuBar, this::getActiveView, shortcutTable);
        connectionMenus.build();
        collectionMenus = new DatabaseMenu(appWindow, menuBar, this::getActiveView, this::isActiveViewLoaded);
        collectionMenus.build();
        buildCollectionMenu();
        buildIndexMenu();
        tabMenus = new DocumentMenuBuilder(appWindow, menuBar, this::getActiveView);
        tabMenus.build();
        queryMenus = new GridFsMenuBuilder(appWindow, menuBar, this::getActiveView, this::isActiveViewLoaded);
        queryMenus.build();

        menuState = new ViewMenu(appWindow, menuBar, this::getActiveView, shortcutTable);
        menuState.build();

        buildHelpMenu();
        // Runs last so it sees every menu, including those from the helper builders, and drops any
        // whose items were all feature-gated away.
        removeEmptyMenus();
    }

    /**
     * The server items are first built as plain push items with no listeners. Only
     * addDefaultServerItems or addServerSubmenus, reached through populateConnectionItems, give
     * them actions.
     */
    void buildFileMenu() {
        Menu fileMenu = MenuHelper.newSubmenu(menuBar, "&File");
        createConnectItem(connectEnabled, fileMenu);
        MenuHelper.newLabelItem(fileMenu, "New &Window").addSelectionListener(new AppActionSelectionListener(new MainWindow(appWindow)));

        MenuPopulator2.addSeparator(fileMenu);

        AppMenuItem addDatabaseItem = MenuHelper.newRunnableItem(fileMenu, "&Add Database...", appWindow::addDatabase, SWT.PUSH);

        MenuPopulator2.addSeparator(fileMenu);

        intelliShellItem = createIntelliShellItem(fileMenu);
        sqlItem = createSqlItem(fileMenu);
        tasksItem = createTasksItem(fileMenu);
        searchItem = createSearchItem(fileMenu);
        AppMenuItem connectionsItem = createSqlConnectionsItem(fileMenu);

        MenuPopulator2.addSeparator(fileMenu);

        loadMenuItem = createLoadMenu(fileMenu);
        saveMenuItem = createSaveMenu(fileMenu);

        MenuPopulator2.addSeparator(fileMenu);

        // When the charts feature is off the field is null, and the later population steps skip it
        // through their isNullOrDisposed checks.
        if (AppInfo.isEnabled(Feature.SERVER_STATUS_CHARTS)) {
            serverStatusChartsItem = new AppMenuItem(fileMenu, SWT.PUSH);
            serverStatusChartsItem.setText("Server Status &Charts");
        } else {
            serverStatusChartsItem = null;
        }

        serverStatusItem = new AppMenuItem(fileMenu, SWT.PUSH);
        serverStatusItem.setText("Server Stat&us");

        serverBuildInfoItem = new AppMenuItem(fileMenu, SWT.PUSH);
        serverBuildInfoItem.setText("Server &Build Info");

        addExitItem(connectEnabled, fileMenu);

        // FileMenuListener receives this builder plus the items whose state depends on the
        // selection when the menu opens.
        fileMenu.addMenuListener(new FileMenuListener(this, addDatabaseItem, fileMenu, connectionsItem));
    }

    /**
     * Reads the selection of the given navigation tree and reshapes the three server items to
     * match the number of server specs in the selected connection.
     */
    void populateConnectionItems(Menu fileMenu, NavigationTree currentTree) {
        // Expects the first selected tree item to carry a ConnectionNode as its widget data. Only
        // ServerSpec entries of its connection count as servers.
        Object[] objectArray = Arrays.stream(currentTree.getSelectedItems()).map(Widget::getData).toArray();
        ConnectionNode dbItem = null;
        if (objectArray.length > 0) {
            dbItem = (ConnectionNode) objectArray[0];
        }
        List<ConnectionSpec> connections = dbItem.getConnection().getSpecs().stream()
                .filter(c -> c instanceof ServerSpec)
                .collect(Collectors.toList());
        int connCount = connections.size();
        // More than one server rebuilds the cascades each time, as their items hold the servers of
        // the selected connection. An undecided state, or cascade mode with at most one server,
        // switches to plain items. For example, starting at null, three servers give cascades, then
        // one server gives plain items, and a second pass with one server changes nothing.
        boolean isMultiConn = Boolean.TRUE.equals(multiConnection);
        if (connCount > 1) {
            addServerSubmenus(fileMenu, connections);
        } else if (multiConnection == null || (isMultiConn && connCount <= 1)) {
            addDefaultServerItems(fileMenu);
        }
    }

    /**
     * Switches the server items to plain push items at their current positions. Each recreated
     * item starts with no listeners, so adding one listener here never stacks duplicates over
     * repeated calls.
     */
    private void addDefaultServerItems(Menu fileMenu) {
        multiConnection = false;

        if (! ControlUtil.isNullOrDisposed(serverStatusChartsItem)) {
            serverStatusChartsItem = recreateItem(fileMenu, serverStatusChartsItem, SWT.PUSH);
            serverStatusChartsItem.addSelectionListener(new ServerStatusChartsListener(this));
        }

        serverStatusItem = recreateItem(fileMenu, serverStatusItem, SWT.PUSH);
        serverStatusItem.addSelectionListener(new ServerStatusListener(this));

        serverBuildInfoItem = recreateItem(fileMenu, serverBuildInfoItem, SWT.PUSH);
        serverBuildInfoItem.addSelectionListener(new ServerBuildInfoListener(this));
    }

    /**
     * Switches the server items to cascades, each with one push entry per server spec, labelled
     * with the spec's display name and bound to that spec. For example, three servers with charts
     * enabled give three cascades of three entries each.
     */
    private void addServerSubmenus(Menu fileMenu, List<ConnectionSpec> connections) {
        multiConnection = true;
        Menu serverStatusChartsMenu = null;

        if (! ControlUtil.isNullOrDisposed(serverStatusChartsItem)) {
            serverStatusChartsItem = recreateItem(fileMenu, serverStatusChartsItem, SWT.CASCADE);
            serverStatusChartsMenu = new Menu(serverStatusChartsItem);
            serverStatusChartsItem.setMenu(serverStatusChartsMenu);
        }

        serverStatusItem = recreateItem(fileMenu, serverStatusItem, SWT.CASCADE);
        Menu serverStatusMenu = new Menu(serverStatusItem);
        serverStatusItem.setMenu(serverStatusMenu);

        serverBuildInfoItem = recreateItem(fileMenu, serverBuildInfoItem, SWT.CASCADE);
        Menu buildInfoMenu = new Menu(serverBuildInfoItem);
        serverBuildInfoItem.setMenu(buildInfoMenu);

        for (ConnectionSpec cfg : connections) {
            // These locals shadow the fields on purpose: the fields keep pointing at the cascade
            // items, while the locals are the per-server children.
            if (serverStatusChartsMenu != null) {
                MenuItem serverStatusChartsItem = new MenuItem(serverStatusChartsMenu, SWT.PUSH);
                serverStatusChartsItem.setText(cfg.getDisplayName());
                serverStatusChartsItem.addSelectionListener(new ConnectionStatusChartsListener(this, cfg));
            }

            MenuItem serverStatusItem = new MenuItem(serverStatusMenu, SWT.PUSH);
            serverStatusItem.setText(cfg.getDisplayName());
            serverStatusItem.addSelectionListener(new ConnectionStatusListener(this, cfg));

            MenuItem buildInfoItem = new MenuItem(buildInfoMenu, SWT.PUSH);
            buildInfoItem.setText(cfg.getDisplayName());
            buildInfoItem.addSelectionListener(new ConnectionBuildInfoListener(this, cfg));
        }
    }

    /**
     * SWT fixes an item's style at creation, so changing between push and cascade means disposing
     * the item and creating a new one at the same index. The index is read before dispose, and
     * only the text is carried over; listeners, submenu and image are not. The item must still be
     * a child of fileMenu.
     */
    private AppMenuItem recreateItem(Menu fileMenu, AppMenuItem item, int style) {
        int index = Arrays.asList(fileMenu.getItems()).indexOf(item);
        String oldText = item.getText();
        item.dispose();

        AppMenuItem newItem = new AppMenuItem(fileMenu, style, index);
        newItem.setText(oldText);
        return newItem;
    }

    /**
     * Builds the Collection menu as groups split by separators. The groups that need state changes
     * while the menu is open are bundled and passed to CollectionMenuListener.
     */
    void buildCollectionMenu() {
        Menu menu = MenuHelper.newSubmenu(menuBar, "Co&llection");
        collectionTabItem = createCollectionTabItem(menu);
        aggregationItem = createAggregationEditorItem(menu);
        mapReduceItem = createMapReduceItem(menu);

        MenuPopulator2.addSeparator(menu);

        final DocumentMenuItems docItems = addDialogItems(menu);

        MenuPopulator2.addSeparator(menu);
        visualQueryBuilderItem = createVisualQueryBuilderItem(menu);
        aiHelperItem = createAiHelperItem(menu);

        MenuPopulator2.addSeparator(menu);

        addExportImportItems(menu);

        MenuPopulator2.addSeparator(menu);

        addIndexItems(menu);

        MenuPopulator2.addSeparator(menu);

        final CollectionAnalysisItems analysisItems = addCollectionAnalysisItems(menu);

        MenuPopulator2.addSeparator(menu);

        final CollectionEditItems editItems = addCollectionActions(menu);

        menu.addMenuListener(new CollectionMenuListener(this, docItems, analysisItems, editItems, menu));
    }

    /**
     * Chooses the label and enabled state of the copy item. A collection selection in the tree or
     * tab takes priority over a view selection, and with neither the item shows the default label
     * and is disabled. For example, two selected collections pass true as the plural flag to
     * TextUtil.pluralize, and the item is enabled only if isRunning is true.
     */
    protected void updateCopyCollectionItem(SelectionState selection, SelectionState tabSelection,
            boolean isRunning, SelectionState viewSelection) {
        if (selection.present || tabSelection.present) {
            String copyCollectionLabel = TextUtil.pluralize("Collection", !selection.singular);
            ControlUtil.setText(copyCollectionItem, ("Cop&y " + copyCollectionLabel));
            ControlUtil.setEnabled(copyCollectionItem, isRunning);
        } else if (viewSelection.present) {
            String label = TextUtil.pluralize("View", !viewSelection.singular);
            ControlUtil.setText(copyCollectionItem, "Cop&y " + label);
            ControlUtil.setEnabled(copyCollectionItem, isRunning);
        } else {
            ControlUtil.setText(copyCollectionItem, "Cop&y Collection");
            ControlUtil.setEnabled(copyCollectionItem, false);
        }
        // The text was just replaced, so the item's shortcut binding is refreshed afterwards.
        ShortcutBinder.refresh(copyCollectionItem, MainMenuAction.MAIN_MENU_COLLECTION_COPY);
    }

    /**
     * A view selection takes priority for the label. The item is enabled through
     * MenuHelper.isAnyEnabled on the running flag and all three selections.
     */
    void updateOpenCollectionTabItem(SelectionState viewSelection, SelectionState selection,
            SelectionState tabSelection, boolean isRunning) {
        if (viewSelection.view) {
            ControlUtil.setText(collectionTabItem, "&Open View Tab");
        } else if (selection.view || tabSelection.view) {
            ControlUtil.setText(collectionTabItem, "&Open Collection Tab");
        } else {
            ControlUtil.setText(collectionTabItem, "&Open Collection Tab");
        }
        ControlUtil.setEnabled(collectionTabItem, MenuHelper.isAnyEnabled(isRunning, viewSelection, selection, tabSelection));
    }

    /**
     * These four actions have no feature gate, so the returned group never holds null items.
     */
    @NotNull
    private CollectionEditItems addCollectionActions(Menu menu) {
        AppMenuItem renameItem = MenuHelper.newRunnableItem(menu, "Rena&me Collection...", appWindow::renameCollection,
                SWT.PUSH);
        AppMenuItem duplicateItem = MenuHelper.newRunnableItem(menu, "D&uplicate Collection", appWindow::duplicateCollection,
                SWT.PUSH);
        AppMenuItem clearItem = MenuHelper.newRunnableItem(menu, "C&lear Collection", appWindow::clearCollection, SWT.PUSH);
        AppMenuItem deleteItem = MenuHelper.newRunnableItem(menu, "D&rop Collection", appWindow::dropCollection, SWT.PUSH);
        return new CollectionEditItems(renameItem, duplicateItem, clearItem, deleteItem);
    }

    /**
     * Some entries may be null: the masking, schema, reschema and compare items depend on features
     * being enabled.
     */
    @NotNull
    private CollectionAnalysisItems addCollectionAnalysisItems(Menu menu) {
        AppMenuItem explainItem = MenuHelper.newQueryProfilerItem(menu, ToolUsageLogger.INSTANCE::logQueryProfilerFromShellMenuCollection);
        AppMenuItem showStatsItem = MenuHelper.newRunnableItem(menu, "S&how Collection Statistics", appWindow::showCollectionStatistics,
                SWT.PUSH);
        AppMenuItem dataGenaratorItem = createFeatureItem(menu, "&Mask Collection/View", IconName.DataMasking, TaskKind.DATA_MASKING);
        AppMenuItem analyzeSchemaItem = createAnalyzeSchemaItem(menu);
        AppMenuItem reschemaItem = createFeatureItem(menu, "Reschema...", IconName.Reschema, TaskKind.RESCHEMA);
        AppMenuItem compareItem = createCompareItem(menu);
        return new CollectionAnalysisItems(explainItem, showStatsItem, dataGenaratorItem, analyzeSchemaItem, reschemaItem, compareItem);
    }

    /**
     * Each action looks up the document view of the active view when selected; with no document
     * view, selection does nothing. Insert starts disabled, and the update and delete items start
     * enabled.
     */
    @NotNull
    private DocumentMenuItems addDialogItems(Menu menu) {
        final AppMenuItem insertDocItem = createInsertDocumentItem(menu);
        AppMenuItem updateDocItem = MenuHelper.newRunnableItem(menu, "Update Dialog...", () -> {
            DocumentView docView = appWindow.getDocumentView(activeView);
            if (docView != null) {
                docView.openUpdateDialog(false);
            }
        }, SWT.PUSH);
        AppMenuItem deleteDocItem = MenuHelper.newRunnableItem(menu, "Delete Dialog...", () -> {
            DocumentView docView = appWindow.getDocumentView(activeView);
            if (docView != null) {
                docView.openRemoveDialog(false);
            }
        }, SWT.PUSH);
        return new DocumentMenuItems(insertDocItem, updateDocItem, deleteDocItem);
    }

    /**
     * Add Index is always created. The validator and add-view items are null when their features
     * are off, and the validator action logs its shell-menu origin before opening the editor.
     */
    private void addIndexItems(Menu menu) {
        addIndexItem = MenuHelper.newRunnableItem(menu, "Add &Index...", appWindow::addIndex, SWT.PUSH);
        addEditValidatorItem = MenuHelper.newOptionalItem(menu, "Add / Edit &Validator...", Feature.ADD_EDIT_VALIDATORS,
                () -> { ToolUsageLogger.INSTANCE.logValidatorOpen("shellMenu"); appWindow.editValidator();});
        addViewItem = MenuHelper.newOptionalItem(menu, "Add Vie&w Here...", Feature.AGGREGATION_EDITOR,
                () -> appWindow.getTreeActions().addView());
    }

    /**
     * Import uses the tab area of whichever view is active at selection time. The copy item
     * depends on the tree-copy feature and is later relabelled by updateCopyCollectionItem.
     */
    private void addExportImportItems(Menu menu) {
        exportItem = MenuHelper.newRunnableItem(menu, "&Export...", () -> appWindow.getTreeActions().export(), SWT.PUSH);
        importItem = MenuHelper.newRunnableItem(menu, "&Import...", () -> appWindow.openImport(activeView.getTabArea()), SWT.PUSH);
        copyCollectionItem = MenuHelper.newOptionalItem(menu, "Cop&y Collection",
                Feature.COPY_CONNECTION_TREE_ITEMS, () -> appWindow.getTreeActions().copyCollection());
    }

    /**
     * Every item except Re-index is passed to IndexMenuListener, so Re-index keeps the state it
     * was created with.
     */
    void buildIndexMenu() {
        Menu menu = MenuHelper.newSubmenu(menuBar, "&Index");
        AppMenuItem editIndexItem = MenuHelper.newRunnableItem(menu, "&Edit Index...", appWindow::editIndex, SWT.PUSH);
        AppMenuItem viewDetailsItem = MenuHelper.newRunnableItem(menu, "&View details", appWindow::showIndexDetails, SWT.PUSH);
        AppMenuItem copyItem = MenuHelper.newOptionalItem(menu, "Cop&y Index", Feature.COPY_CONNECTION_TREE_ITEMS,
                () -> appWindow.getTreeActions().copyIndex());
        AppMenuItem dropItem = MenuHelper.newRunnableItem(menu, "&Drop Index", () -> appWindow.dropIndex(), SWT.PUSH);
        AppMenuItem hideItem = MenuHelper.newRunnableItem(menu, "&Hide Index", () -> appWindow.setIndexHidden(true), SWT.PUSH);
        AppMenuItem unhideItem = MenuHelper.newRunnableItem(menu, "&UnHide Index", () -> appWindow.setIndexHidden(false), SWT.PUSH);
        MenuHelper.newRunnableItem(menu, "&Re-index", () -> appWindow.reindex(), SWT.PUSH);
        menu.addMenuListener(new IndexMenuListener(this, editIndexItem, viewDetailsItem, copyItem, dropItem, hideItem, unhideItem));
    }

    /** Edit ▸ Preferences opens the preferences dialog (MAIN_MENU_EDIT_PREFERENCES, Ctrl+P by default). */
    void buildEditMenu() {
        Menu editMenu = MenuHelper.newSubmenu(menuBar, "&Edit");
        AppMenuItem preferencesItem = MenuHelper.newLabelItem(editMenu, "&Preferences...");
        // The listener is given the connection tree as it stands at build time.
        preferencesItem.addSelectionListener(new PreferencesSelectionListener(appWindow.getConnectionTree()));
        ShortcutBinder.bind(preferencesItem, MainMenuAction.MAIN_MENU_EDIT_PREFERENCES, shortcutTable);
    }

    /**
     * Help menu content depends on the product variant, the platform and the GlobalToolbar
     * experiment. The Quickstart item is kept in a field so its enabled state can be updated after
     * preference changes.
     */
    void buildHelpMenu() {
        Menu helpMenu = MenuHelper.newSubmenu(menuBar, "&Help");

        if (!ProductVariant.ROBO.isEnabled()) {
            MenuHelper.newRunnableItem(helpMenu, "My &License",
                    () -> AccountDialog.open(activeView.getShell(), AccountPage.PROFILE_AND_LICENSE), SWT.PUSH);
        }

        if (AppInfo.getLicense().isManaged()) {
        }
        if (!Platform.isMac()) { // on MacOS it's in the application menu
            MenuPopulator2.addSeparator(helpMenu);
            MenuHelper.newRunnableItem(helpMenu, "&About...", () -> appWindow.showAbout(activeView.getShell()), SWT.PUSH);
        }

        MenuPopulator2.addSeparator(helpMenu);

        // The action goes through AppWindow.getInstance rather than the appWindow field.
        // updateQuickstartItem runs right away to apply the current preference.
        quickstartItem = MenuHelper.newRunnableItem(helpMenu, "Quickstart",
                () -> AppWindow.getInstance().showQuickstart(true), SWT.PUSH);
        updateQuickstartItem();

        if (!ProductVariant.ROBO.isEnabled()) {
            MenuHelper.newRunnableItem(helpMenu, "What's New", () -> WhatsNewView.show(activeView.getTabArea()), SWT.PUSH);
        }

        createCheckUpdatesItem(helpMenu);

        // Only variant B of the GlobalToolbar experiment adds the three support links.
        if (AppPreferences.getInstance().getVariant(ExperimentKey.GlobalToolbar).equals("B")) {
            MenuPopulator2.addSeparator(helpMenu);
            createHelpLinkItem(helpMenu, "Contact Support", SupportUrlBuilder.buildSupportUrl());
            createHelpLinkItem(helpMenu, "Submit a Feature Request", TrackingUrl.featureRequest);
            createHelpLinkItem(helpMenu, "Submit Feedback", TrackingUrl.getInTouch);
        }

        // Tutorials, knowledge base and the how-to links appear only outside the ROBO variant.
        if (!ProductVariant.ROBO.isEnabled()) {
            MenuPopulator2.addSeparator(helpMenu);
            createInAppTutorialsMenu(helpMenu);
            createHelpLinkItem(helpMenu, "Knowledge Base", TrackingUrl.knowledgeBase);
            MenuPopulator2.addSeparator(helpMenu);
            createHelpLinkItem(helpMenu, "How to Set Up Your Tidewater Licenses",
                    TrackingUrl.licenseSetupHelp);
            createHelpLinkItem(helpMenu, "Getting Started with " + AppInfo.getAppName(),
                    TrackingUrl.gettingStarted);
            createHelpLinkItem(helpMenu, "How to Query MongoDB with SQL", TrackingUrl.sqlQueryHelp);
            createHelpLinkItem(helpMenu, "Migration From SQL", TrackingUrl.migrationFromSql);
        }
    }

    /**
     * Removes a trailing separator from each cascade menu and disposes cascade items whose menu is empty.
     */
    public void removeEmptyMenus() {
        // getItems returns an array, so disposing items inside the loop does not disturb the
        // iteration. Only top-level cascades are examined, so nested submenus such as Load and
        // Save are left as they are. At most one trailing separator is removed: a menu holding
        // only a separator loses it and then its empty cascade is disposed.
        for (MenuItem item : menuBar.getItems()) {
            if ((item.getStyle() & SWT.CASCADE) != 0) {
                Menu menu = item.getMenu();
                if (menu.getItemCount() != 0) {
                    MenuItem last = menu.getItem(menu.getItemCount() - 1);
                    if ((last.getStyle() & SWT.SEPARATOR) != 0) {
                        last.dispose();
                    }
                }
                if (menu.getItemCount() == 0) {
                    item.dispose();
                }
            }
        }
    }

    /**
     * Public so callers can apply a changed Quickstart preference. It does nothing if the Help
     * menu was never built or the item was disposed by a rebuild.
     */
    public void updateQuickstartItem() {
        if (ControlUtil.isNullOrDisposed(quickstartItem)) {
            return;
        }
        quickstartItem.setEnabled(AppPreferences.getInstance().isQuickstartEnabled());
        if (!quickstartItem.getEnabled()) {
            quickstartItem.setToolTipText("Disabled in Preferences");
        }
    }

    /**
     * Converts one MenuState into item states. The order matters: setLoadSaveMenusEnabled may
     * disable the Load cascade, and the later load setters can only turn it back on. For example,
     * with only loadFile set, Load and Save are disabled first and then setLoadFileEnabled
     * re-enables Load and Load file. The SQL and Tasks items are not touched here.
     */
    public void applyMenuState(MenuState menuState) {
        setCollectionTabEnabled(menuState.collectionTab);
        setAggregationEnabled(menuState.aggregation);
        setIntelliShellEnabled(menuState.intelliShell);
        setMapReduceEnabled(menuState.mapReduce);
        setVisualQueryBuilderEnabled(menuState.visualQueryBuilder);
        setAiHelperEnabled(menuState.aiHelper);
        // History management is offered whenever any of query history, IntelliShell, saved queries
        // or aggregation applies.
        getMenuState().setHistoryManagerEnabled(menuState.queryHistory || menuState.intelliShell || menuState.savedQueries || menuState.aggregation);
        getMenuState().setRefreshViewEnabled(menuState.refreshView);
        setLoadSaveMenusEnabled(menuState.saveFile || menuState.saveQuery || menuState.saveScript || menuState.loadSaveTask);
        setSaveFileEnabled(menuState.saveFile);
        // With saveScript alone, the save items are enabled and relabelled for scripts, while Save
        // file stays disabled because saveFile is false.
        setSaveQueryEnabled(menuState.saveQuery || menuState.saveScript, menuState.saveScript);
        setLoadFileEnabled(menuState.saveFile || menuState.loadFile || menuState.loadScript);
        setLoadQueryEnabled(menuState.saveQuery || menuState.saveScript || menuState.loadFile || menuState.loadScript, menuState.saveScript || menuState.loadScript);
        setLoadSaveTaskEnabled(menuState.loadSaveTask);
        getMenuState().setViewOptionsEnabled(menuState.viewOptions);
    }

    public void setCollectionTabEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(collectionTabItem, isEnabled);
    }

    public void setAggregationEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(aggregationItem, isEnabled);
    }

    public void setIntelliShellEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(intelliShellItem, isEnabled);
    }

    public void setSqlEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(sqlItem, isEnabled);
    }

    public void setTasksEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(tasksItem, isEnabled);
    }

    public void setMapReduceEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(mapReduceItem, isEnabled);
    }

    public void setVisualQueryBuilderEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(visualQueryBuilderItem, isEnabled);
    }

    public void setAiHelperEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(aiHelperItem, isEnabled);
    }

    public void setLoadSaveMenusEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(loadMenuItem, isEnabled);
        ControlUtil.setEnabled(saveMenuItem, isEnabled);
    }

    public void setSaveFileEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(saveFileItem, isEnabled);
        ControlUtil.setEnabled(saveFileAsItem, isEnabled);
    }

    /**
     * Can only raise the parent Load cascade, never lower it, so disabling the file item leaves
     * Load in whatever state setLoadSaveMenusEnabled set.
     */
    public void setLoadFileEnabled(boolean isEnabled) {
        if (isEnabled) {
            ControlUtil.setEnabled(loadMenuItem, true); // keeps the parent Load menu enabled
        }
        ControlUtil.setEnabled(loadFileItem, isEnabled);
    }

    /**
     * The labels follow isScript even when the items are disabled, so the wording is correct as
     * soon as they become enabled.
     */
    public void setSaveQueryEnabled(boolean isEnabled, boolean isScript) {
        ControlUtil.setEnabled(saveQueryItem, isEnabled);
        ControlUtil.setEnabled(saveQueryAsItem, isEnabled);
        ControlUtil.setText(saveQueryItem, isScript ? "&Save script" : "&Save query");
        ControlUtil.setText(saveQueryAsItem, isScript ? "Save script &as" : "Save query &as");
    }

    /**
     * Same parent handling as setLoadFileEnabled, and the label switches between query and script.
     */
    public void setLoadQueryEnabled(boolean isEnabled, boolean isScript) {
        if (isEnabled) {
            ControlUtil.setEnabled(loadMenuItem, true); // keeps the parent Load menu enabled
        }
        ControlUtil.setEnabled(loadQueryItem, isEnabled);
        ControlUtil.setText(loadQueryItem, isScript ? "&Load script" : "&Load query");
    }

    public void setLoadSaveTaskEnabled(boolean isEnabled) {
        ControlUtil.setEnabled(loadTaskItem, isEnabled);
        ControlUtil.setEnabled(saveTaskItem, isEnabled);
        ControlUtil.setEnabled(saveTaskAsItem, isEnabled);
    }

    public ViewMenu getMenuState() {
        return menuState;
    }

    /**
     * Existing items need no rebuild, because every action and supplier reads this field when it
     * runs.
     */
    public void setActiveView(ViewContext activeView) {
        this.activeView = activeView;
    }

    /**
     * Returns true iff there is an active view and it is loaded.
     */
    public boolean isActiveViewLoaded() {
        return activeView != null && activeView.isLoaded();
    }

    public ViewContext getActiveView() {
        return activeView;
    }

    public ShortcutTable getShortcutTable() {
        return shortcutTable;
    }

    protected static final String SHELL_MENU_KEY = "shellMenu";

    /** File > Connect...: the connect dialog. */
    void connect() {
        appWindow.openConnectDialog();
    }

    /**
     * The shortcut is bound even when the item starts disabled.
     */
    protected AppMenuItem createConnectItem(boolean connectEnabled, Menu fileMenu) {
        AppMenuItem item = MenuHelper.newLabelItem(fileMenu, "Co&nnect...");
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_FILE_CONNECT, shortcutTable);
        item.addSelectionListener(new ConnectListener(this));
        item.setEnabled(connectEnabled);
        return item;
    }

    /**
     * Builds the Load cascade and assigns its children to fields. The query and task children are
     * null when their features are off, and the setters that applyMenuState calls rely on these
     * fields being assigned by this method.
     */
    protected AppMenuItem createLoadMenu(Menu menu) {
        Menu loadMenu = new Menu(menu);
        AppMenuItem loadMenuItem = new AppMenuItem(menu, SWT.CASCADE);
        loadMenuItem.setImage(IconRegistry.getImage(IconName.Open));
        loadMenuItem.setText("&Load");
        loadMenuItem.setMenu(loadMenu);

        loadQueryItem = createLoadQueryItem(loadMenu);
        loadFileItem = createLoadFileItem(loadMenu);
        loadTaskItem = createLoadTaskItem(loadMenu);

        return loadMenuItem;
    }

    /**
     * Builds the Save cascade in three groups, query, file and task, separated, and assigns each
     * child to its field. The query and task entries are null when their features are off.
     */
    protected AppMenuItem createSaveMenu(Menu menu) {
        Menu saveMenu = new Menu(menu);
        AppMenuItem saveMenuItem = new AppMenuItem(menu, SWT.CASCADE);
        saveMenuItem.setImage(IconRegistry.getImage(IconName.Save));
        saveMenuItem.setText("&Save");
        saveMenuItem.setMenu(saveMenu);

        saveQueryItem = createSaveQueryItem(saveMenu);
        saveQueryAsItem = createSaveQueryAsItem(saveMenu);

        MenuPopulator2.addSeparator(saveMenu);

        saveFileItem = createSaveFileItem(saveMenu);
        saveFileAsItem = createSaveFileAsItem(saveMenu);

        MenuPopulator2.addSeparator(saveMenu);

        saveTaskItem = createSaveTaskItem(saveMenu);
        saveTaskAsItem = createSaveTaskAsItem(saveMenu);

        return saveMenuItem;
    }

    protected AppMenuItem createLoadFileItem(Menu menu) {
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Load file");
        item.setImage(IconRegistry.getImage(IconName.OpenFile));
        item.addSelectionListener(new LoadFileListener(this));
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_FILE_OPEN_FILE, shortcutTable);
        return item;
    }

    /**
     * Null when saved queries are off. On selection it unwraps one WrapperTab level and loads only
     * if the resulting tab is a QueryLoader; any other active tab ignores the selection.
     */
    protected AppMenuItem createLoadQueryItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.SAVED_QUERIES_AND_HISTORY)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Load query");
        item.setImage(IconRegistry.getImage(IconName.Open));
        item.addListener(SWT.Selection, event -> {
            TabHost tabHost = activeView.getTabs().getActiveTab();
            if (tabHost instanceof WrapperTab) { tabHost = ((WrapperTab) tabHost).getWrappedTab(); }
            if (tabHost instanceof QueryLoader) { ((QueryLoader) tabHost).loadQuery(); }
        });
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_QUERY_LOAD_QUERY, shortcutTable);
        return item;
    }

    /**
     * Null when tasks are off. It acts only when the active tab is a TaskTab.
     */
    protected AppMenuItem createLoadTaskItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.TASKS)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Load task");
        item.setImage(IconRegistry.getImage(IconName.OpenTask));
        item.addListener(SWT.Selection, event -> {
            TabHost tabHost = activeView.getTabs().getActiveTab();
            if (tabHost instanceof TaskTab) { ((TaskTab) tabHost).loadTask(); }
        });
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_TASK_LOAD_TASK, shortcutTable);
        return item;
    }

    protected AppMenuItem createSaveFileItem(Menu menu) {
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Save file");
        item.setImage(IconRegistry.getImage(IconName.SaveAsFile));
        item.addSelectionListener(new SaveFileListener(this));
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_FILE_SAVE_FILE, shortcutTable);
        return item;
    }

    protected AppMenuItem createSaveFileAsItem(Menu menu) {
        AppMenuItem item = MenuHelper.newLabelItem(menu, "Save file &as");
        item.setImage(IconRegistry.getImage(IconName.SaveAsFile));
        item.addSelectionListener(new SaveFileAsListener(this));
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_FILE_SAVE_FILE_AS, shortcutTable);
        return item;
    }

    /**
     * Acts only if the active tab itself is a QuerySaver; unlike load, no WrapperTab unwrapping
     * happens here.
     */
    protected AppMenuItem createSaveQueryItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.SAVED_QUERIES_AND_HISTORY)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Save query");
        item.setImage(IconRegistry.getImage(IconName.Save));
        item.addListener(SWT.Selection, event -> {
            TabHost tabHost = activeView.getTabs().getActiveTab();
            if (tabHost instanceof QuerySaver) { ((QuerySaver) tabHost).saveQuery(); }
        });
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY, shortcutTable);
        return item;
    }

    /**
     * Same tab check as Save query, but it calls saveQueryAs.
     */
    protected AppMenuItem createSaveQueryAsItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.SAVED_QUERIES_AND_HISTORY)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "Save query &as");
        item.setImage(IconRegistry.getImage(IconName.Save));
        item.addListener(SWT.Selection, event -> {
            TabHost tabHost = activeView.getTabs().getActiveTab();
            if (tabHost instanceof QuerySaver) { ((QuerySaver) tabHost).saveQueryAs(); }
        });
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY_AS, shortcutTable);
        return item;
    }

    /**
     * Null when tasks are off, and it acts only when the active tab is a TaskTab.
     */
    protected AppMenuItem createSaveTaskItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.TASKS)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Save task");
        item.setImage(IconRegistry.getImage(IconName.SaveAsTask));
        item.addListener(SWT.Selection, event -> {
            TabHost tabHost = activeView.getTabs().getActiveTab();
            if (tabHost instanceof TaskTab) { ((TaskTab) tabHost).saveTask(); }
        });
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_TASK_SAVE_TASK, shortcutTable);
        return item;
    }

    /**
     * Same gate and tab check as Save task, calling saveTaskAs.
     */
    protected AppMenuItem createSaveTaskAsItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.TASKS)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "Save task &as");
        item.setImage(IconRegistry.getImage(IconName.SaveAsTask));
        item.addListener(SWT.Selection, event -> {
            TabHost tabHost = activeView.getTabs().getActiveTab();
            if (tabHost instanceof TaskTab) { ((TaskTab) tabHost).saveTaskAs(); }
        });
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_TASK_SAVE_TASK_AS, shortcutTable);
        return item;
    }

    /**
     * Null when value search is off. Otherwise it is a push item with the search shortcut and
     * icon.
     */
    private AppMenuItem createSearchItem(Menu parentMenu) {
        if (!AppInfo.isEnabled(Feature.VALUE_SEARCH)) {
            return null;
        }
        AppMenuItem item = new AppMenuItem(parentMenu, SWT.PUSH);
        item.setText("Search in...");
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_FILE_OPEN_VALUESEARCH, shortcutTable);
        item.setImage(IconRegistry.getImage(IconName.Search));
        item.addSelectionListener(new SearchListener(this));
        return item;
    }

    /**
     * Null when SQL import is off. The action looks up the window through AppWindow.getInstance at
     * selection time.
     */
    private AppMenuItem createSqlConnectionsItem(Menu parentMenu) {
        if (!AppInfo.isEnabled(Feature.SQL_IMPORT)) {
            return null;
        }
        AppMenuItem item =
                new AppMenuItem(parentMenu, SWT.PUSH);
        item.setText("Manage S&QL Connections");
        item.addSelectionListener(SelectionListener.widgetSelectedAdapter(e ->
                AppWindow.getInstance().getSqlConnectionsView().open()));
        return item;
    }

    /**
     * On macOS with connect enabled, the About and Quit entries go into the application menu
     * instead of File > Exit. That setup happens only on the first build, so a rebuild adds
     * neither an Exit item nor its separator. The quit callback checks three gates in order: close
     * confirmation, then the exit prompt unless preferences skip it, then shutdown. A refusal at
     * any gate sets doit to false and the later steps are skipped.
     */
    protected void addExitItem(boolean connectEnabled, Menu fileMenu) {
        if (Platform.isMac() && connectEnabled) { // replace File>Exit with About and Quit in the application menu
            if (menuBarBuilt) {
                return;
            }
            final CocoaUIEnhancer cocoaUIEnhancer = new CocoaUIEnhancer(applicationTitle());
            final AboutHandler handlerAbout = new AboutHandler(this);
            final QuitHandler handlerQuit = new QuitHandler(this);
            cocoaUIEnhancer.installApplicationMenu(AppWindow.getShell().getDisplay(), event -> {
                if (event.doit) {
                    event.doit = appWindow.confirmClose(true);
                }
                if (event.doit && !AppPreferences.getInstance().skipExitConfirmation()) {
                    event.doit = ViewContext.confirmExit();
                }
                if (event.doit) {
                    appWindow.shutdown();
                }
            }, handlerAbout, handlerQuit);
        } else {
            MenuPopulator2.addSeparator(fileMenu);
            AppMenuItem item = MenuHelper.newLabelItem(fileMenu, "E&xit");
            ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_FILE_EXIT, shortcutTable);
            item.addSelectionListener(new ExitListener(this));
        }
    }

    /**
     * The title is the application name, with a fixed suffix added unless the ROBO variant is
     * enabled.
     */
    @NotNull
    private static String applicationTitle() {
        String app = AppInfo.getAppName();
        if (!ProductVariant.ROBO.isEnabled()) {
            app += " for MongoDB";
        }
        return app;
    }

    /**
     * Null when IntelliShell is off. createMenuItem supplies the label, icon and shortcut, and the
     * listener is added here.
     */
    protected AppMenuItem createIntelliShellItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.INTELLISHELL)) {
            return null;
        }
        AppMenuItem item = createMenuItem(menu, "Open Inte&lliShell", IconName.IntelliShell, MainMenuAction.MAIN_MENU_FILE_OPEN_INTELLISHELL);
        item.addSelectionListener(new OpenIntelliShellListener(this));
        return item;
    }

    /**
     * Null when tasks are off, built the same way as the IntelliShell item.
     */
    protected AppMenuItem createTasksItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.TASKS)) {
            return null;
        }
        AppMenuItem item = createMenuItem(menu, "Open &Tasks", IconName.Tasks,
                MainMenuAction.MAIN_MENU_FILE_OPEN_TASKS);
        item.addSelectionListener(new OpenTasksListener(this));
        return item;
    }

    /**
     * Null when SQL query is off. Its enabled state is changed only through setSqlEnabled.
     */
    protected AppMenuItem createSqlItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.SQL_QUERY)) {
            return null;
        }
        AppMenuItem item = createMenuItem(menu, "Open S&QL", IconName.SQLQuery,
                MainMenuAction.MAIN_MENU_FILE_OPEN_SQL);
        item.addSelectionListener(new OpenSqlListener(this));
        return item;
    }

    /**
     * newOptionalItem returns null when the feature is off, so the icon is set only on a real
     * item.
     */
    protected AppMenuItem createCompareItem(Menu menu) {
        AppMenuItem item = MenuHelper.newOptionalItem(menu, "&Compare To...", Feature.COMPARE_AND_SYNC, appWindow::openCompare);
        if (item != null) {
            item.setImage(IconRegistry.getImage(IconName.DCS));
        }
        return item;
    }

    /**
     * Same null pattern as createCompareItem, gated on the schema feature.
     */
    protected AppMenuItem createAnalyzeSchemaItem(Menu menu) {
        AppMenuItem item = MenuHelper.newOptionalItem(menu, "&Analyze Schema...", Feature.SCHEMA_EXPLORER, appWindow::analyzeSchema);
        if (item != null) {
            item.setImage(IconRegistry.getImage(IconName.SchemaExplorer));
        }
        return item;
    }

    /**
     * A task kind with no app feature is always shown; otherwise the feature must be enabled.
     * Returns null in the remaining case.
     */
    protected AppMenuItem createFeatureItem(Menu menu, String itemName, IconName iconName, TaskKind taskKind) {
        if (taskKind.getAppFeature() == null || AppInfo.isEnabled(taskKind.getAppFeature())) {
            AppMenuItem item = MenuHelper.newLabelItem(menu, itemName);
            item.setImage(IconRegistry.getImage(iconName));
            item.addSelectionListener(new OpenTaskKindListener(this, taskKind));
            return item;
        }
        return null;
    }

    /**
     * Starts disabled until setVisualQueryBuilderEnabled or applyMenuState turns it on.
     */
    protected AppMenuItem createVisualQueryBuilderItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.VISUAL_QUERY_BUILDER)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Show Visual Query Builder");
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_COLLECTION_TOGGLE_VQB, shortcutTable);
        item.setEnabled(false);
        item.addSelectionListener(new ToggleQueryBuilderListener(this));
        return item;
    }

    /**
     * Two gates: the feature must be enabled and the helper must not be disabled through
     * Telemetry. The item starts disabled like the query builder item.
     */
    protected AppMenuItem createAiHelperItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.AI_HELPER)) {
            return null;
        }
        if (Telemetry.isAiHelperDisabled()) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Show AI Helper");
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_COLLECTION_TOGGLE_AI_HELPER, shortcutTable);
        item.setEnabled(false);
        item.addSelectionListener(new ToggleAiHelperListener(this));
        return item;
    }

    /**
     * The action finds the document view at selection time. The item starts disabled until menu
     * listeners enable it.
     */
    protected AppMenuItem createInsertDocumentItem(Menu menu) {
        final AppMenuItem item = MenuHelper.newRunnableItem(menu, "Insert &Document...", () -> {
            DocumentView docView = appWindow.getDocumentView(activeView);
            if (docView != null) {
                docView.insertDocument();
            }
        }, SWT.PUSH);
        item.setEnabled(false);
        return item;
    }

    /**
     * Null when map-reduce is off.
     */
    protected AppMenuItem createMapReduceItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.MAP_REDUCE)) {
            return null;
        }
        AppMenuItem item = createMenuItem(menu, "Open &Map-Reduce", IconName.MapReduceColor, MainMenuAction.MAIN_MENU_COLLECTION_OPEN_MAP_REDUCE);
        item.addSelectionListener(new OpenMapReduceListener(this));
        return item;
    }

    /**
     * Null when the aggregation editor is off.
     */
    protected AppMenuItem createAggregationEditorItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.AGGREGATION_EDITOR)) {
            return null;
        }
        AppMenuItem item = createMenuItem(menu, "Open &Aggregation Editor", IconName.Aggregation,
                MainMenuAction.MAIN_MENU_COLLECTION_OPEN_AGGREGATION_EDITOR);
        item.addSelectionListener(new OpenAggregationListener(this));
        return item;

    }

    /**
     * Null when the collection-tab feature is off. Its label is later switched by
     * updateOpenCollectionTabItem.
     */
    protected AppMenuItem createCollectionTabItem(Menu menu) {
        if (!AppInfo.isEnabled(Feature.COLLECTION_TAB)) {
            return null;
        }
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Open Collection Tab");
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_COLLECTION_OPEN_COLLECTION_TAB, shortcutTable);
        ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_COLLECTION_OPEN_COLLECTION_TAB, shortcutTable);
        item.addSelectionListener(new OpenCollectionTabListener(this));
        item.setImage(IconRegistry.getImage(IconName.Collection));
        return item;
    }

    /**
     * Creates an AppMenuItem but returns it as a plain MenuItem. Every help link uses this
     * builder.
     */
    protected MenuItem createHelpLinkItem(Menu helpMenu, String menuLabel, TrackingUrl trackingUrl) {
        AppMenuItem item = MenuHelper.newLabelItem(helpMenu, menuLabel);
        item.addSelectionListener(new HelpLinkListener(this, trackingUrl));
        return item;
    }

    /**
     * An unsupported distribution is checked first, so its suffix wins if the administrator also
     * disabled checks. Boolean.TRUE.equals treats a null result from Telemetry as not disabled.
     * The listener is attached before any disabling and receives the item itself.
     */
    protected AppMenuItem createCheckUpdatesItem(Menu parentMenu) {
        AppMenuItem item = MenuHelper.newLabelItem(parentMenu, "Check for Updates...");
        item.addSelectionListener(new CheckUpdatesListener(this, item));
        if (AppInfo.getDistribution().isUpdateCheckUnsupported()) {
            item.setEnabled(false);
            item.setText(item.getText() + " (not available in this edition)");
        } else if (Boolean.TRUE.equals(Telemetry.isUpdateCheckDisabled())) {
            item.setText(item.getText() + " (Disabled by Administrator)");
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * Builds a cascade of five tutorial entries. Style NONE gives push items, and each entry opens
     * its tutorial in the active view's tab area at selection time.
     */
    private void createInAppTutorialsMenu(Menu parentMenu) {
        Menu tutorialsMenu = new Menu(parentMenu);
        AppMenuItem item = new AppMenuItem(parentMenu, SWT.CASCADE);
        item.setText("In-app tutorials");
        item.setMenu(tutorialsMenu);
        AppMenuItem aggregationTutorialItem = new AppMenuItem(tutorialsMenu, SWT.NONE);
        AppMenuItem dataMaskingTutorialItem = new AppMenuItem(tutorialsMenu, SWT.NONE);
        AppMenuItem migrationToSqlTutorialItem = new AppMenuItem(tutorialsMenu, SWT.NONE);
        AppMenuItem migrationFromSqlTutorialItem = new AppMenuItem(tutorialsMenu, SWT.NONE);
        AppMenuItem reschemaTutorialItem = new AppMenuItem(tutorialsMenu, SWT.NONE);

        aggregationTutorialItem.setText("Aggregation");
        dataMaskingTutorialItem.setText("Data Masking");
        migrationToSqlTutorialItem.setText("Migration to SQL");
        migrationFromSqlTutorialItem.setText("Migration from SQL");
        reschemaTutorialItem.setText("Reschema");

        aggregationTutorialItem.addListener(SWT.Selection,
                event -> InAppTutorial.AGGREGATION.createInAppTutorialTab(activeView.getTabArea()));
        dataMaskingTutorialItem.addListener(SWT.Selection,
                event -> InAppTutorial.DATA_MASKING.createInAppTutorialTab(activeView.getTabArea()));
        migrationToSqlTutorialItem.addListener(SWT.Selection,
                event -> InAppTutorial.MIGRATION_TO_SQL.createInAppTutorialTab(activeView.getTabArea()));
        migrationFromSqlTutorialItem.addListener(SWT.Selection,
                event -> InAppTutorial.MIGRATION_FROM_SQL.createInAppTutorialTab(activeView.getTabArea()));
        reschemaTutorialItem.addListener(SWT.Selection,
                event -> InAppTutorial.RESCHEMA.createInAppTutorialTab(activeView.getTabArea()));
    }

    /**
     * Shared by the open-editor creators. Callers attach the listener themselves.
     */
    @NotNull
    private AppMenuItem createMenuItem(Menu menu, String label, IconName iconName, MainMenuAction action) {
        AppMenuItem item = MenuHelper.newLabelItem(menu, label);
        item.setImage(IconRegistry.getImage(iconName));
        ShortcutBinder.bind(item, action, shortcutTable);
        return item;
    }

}

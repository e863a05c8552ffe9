/*
 * Builds a JFace tree of connections with a fixed set of columns, sorting, and hooks that callers
 * fill in for selection, double-click, delete and context menus. The constructor sets the compact
 * and column-layout flags before createColumns runs. createColumns creates the columns, wires
 * label providers and sort listeners to one shared ConnectionTreeComparator, restores the saved
 * sort column and direction, and installs the column layout on the host composite. User events on
 * the tree are forwarded to the Runnable and Consumer fields set from outside. Selection is read
 * back as nodes or connection info, with group nodes resolved by the subclass through resolveItem.
 */
package app.utils.connman;

import static t3.utils.swt.ControlUtil.isNullOrDisposed;
import static t3.utils.swt.ControlUtil.wrap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import eldanex.gui.AppWindow;
import app.sharing.ConnectionContext;
import app.sharing.FolderState;
import app.explorer.tree.ConnectionNode;
import app.explorer.tree.GroupNode;
import app.explorer.tree.TreeNode;
import app.explorer.tree.TreePanelBase;
import app.utils.Feature;
import app.utils.Platform;
import t3.utils.prefs.AppPreferences;
import t3.utils.shortcuts.DefaultShortcuts;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutTable;
import t3.utils.swt.ComboFactoryHolder;
import t3.utils.swt.GridDataBuilder;

/**
 * Base tree component listing connections.
 */
public abstract class ConnectionTreeBase extends TreePanelBase {

    /**
     * When true, createColumns also adds the Shortcut column right away; otherwise it only appears
     * once getShortcutColumn is called.
     */
    private final boolean useColumnLayout;
    /**
     * When true, only the Name, DB Server and Security columns are created, with different pixel
     * widths.
     */
    private final boolean compactColumns;
    /**
     * Installed as the viewer's comparator in createColumns; its sortColumn and sortDirection
     * fields are restored from and saved to preferences.
     */
    protected ConnectionTreeComparator sorter;
    private ColorProvider colorProvider;
    StatusListener statusListener;
    /**
     * Composite returned from createPaddedComposite; createColumns installs the TreeColumnLayout
     * on it and getShortcutColumn reads that layout back.
     */
    private Composite columnHost;
    private Consumer selectionHandler;
    private Runnable doubleClickAction;
    private Runnable deleteAction;
    Consumer contextHandler;
    /**
     * Null until created, and disposed by removeSortColumn; createShortcutColumn treats both
     * states as absent and builds a new column.
     */
    private TreeColumn shortcutColumn;

    public ConnectionTreeBase(Composite parent, boolean columnLayout, ConnectionContext ctx) {
        this(parent, columnLayout, ctx, false);
    }

    public ConnectionTreeBase(Composite parent, boolean columnLayout, ConnectionContext ctx,
            boolean compact) {
        // Windows gets its own combo factory; other platforms use the default one.
        super(AppWindow.getInstance(), parent,
              Platform.isWindows() ? ComboFactoryHolder.WINDOWS_FACTORY : ComboFactoryHolder.DEFAULT_FACTORY,
              ctx, false);
        // Both flags must be set before createColumns, which reads them to decide which columns to
        // build.
        this.compactColumns = compact;
        this.useColumnLayout = columnLayout;
        createColumns();
        applyContentProvider(contentProvider);
        // Every SWT selection event on the tree reports to the selection handler whether anything
        // is selected.
        queryTree.addListener(SWT.Selection, event -> notifySelectionChanged());
    }

    @Override
    protected Composite createPaddedComposite(Composite parent) {
        this.columnHost = new Composite(parent, SWT.NONE);
        columnHost.setLayoutData(GridDataBuilder.builder().fill(true, true).build());
        return columnHost;
    }

    @Override
    protected void registerCommands(Tree tree, ShortcutTable shortcuts) {
        super.registerCommands(tree, shortcuts);
        // The open shortcut runs the same action as a mouse double-click, and the remove-item menu
        // action runs the delete action; both do nothing until the matching setter is called.
        shortcuts.register(DefaultShortcuts.openKey()).onAction(this::fireDoubleClick);
        shortcuts.bind(MainMenuAction.GENERAL_REMOVE_ITEM).onAction(this::fireDelete);
    }

    @Override
    protected void setupContextMenu(Tree tree) {
        Menu menu = new Menu(tree);
        tree.setMenu(menu);
        // No items are added here; the listener attached to the menu is given both this tree and
        // the menu.
        menu.addMenuListener(new ContextMenuListener(this, menu));
    }

    @Override
    protected void setupDoubleClick() {
        queryTree.addMouseListener(MouseListener.mouseDoubleClickAdapter(e -> fireDoubleClick()));
    }

    public void setDoubleClickAction(Runnable action) {
        this.doubleClickAction = action;
    }

    private void fireDoubleClick() {
        if (doubleClickAction != null) {
            doubleClickAction.run();
        }
    }

    public void setDeleteAction(Runnable action) {
        this.deleteAction = action;
    }

    private void fireDelete() {
        if (deleteAction != null) {
            deleteAction.run();
        }
    }

    public void setContextHandler(Consumer handler) {
        this.contextHandler = handler;
    }

    /**
     * Removes the shortcut column. If it was the sort column, the sorter is reset
     * and the sort state is saved.
     */
    public void removeSortColumn() {
        // The sorter is only reset when the shortcut column is the active sort column; otherwise
        // the current sort is kept and only the column goes away. Reset and refresh reorder the
        // rows before the new state is persisted.
        final TreeColumn currentSortColumn = this.queryTree.getSortColumn();
        if (currentSortColumn == this.shortcutColumn) {
            sorter.reset();
            this.queryTree.setSortColumn(null);
            this.treeViewer.refresh();
            saveSortState();
        }
        this.shortcutColumn.dispose();
    }

    public TreeColumn getShortcutColumn() {
        // The cast holds once createColumns has set a TreeColumnLayout on columnHost, so this must
        // not be called before construction finishes.
        TreeColumnLayout layout = (TreeColumnLayout)columnHost.getLayout();
        return createShortcutColumn(layout);
    }

    private TreeColumn createShortcutColumn(TreeColumnLayout layout) {
        // Returns the existing column while it is still alive, so repeated calls never add a
        // second Shortcut column; after removeSortColumn disposes it, a new one is appended at the
        // end of the tree.
        if (!isNullOrDisposed(shortcutColumn)) {
            return shortcutColumn;
        }

        shortcutColumn = new TreeColumn(queryTree, SWT.NONE);
        shortcutColumn.setText("Shortcut");

        // The layout reserves 110 pixels for the column, while setWidth below gives it 100 pixels
        // directly.
        layout.setColumnData(shortcutColumn, new ColumnPixelData(110));
        TreeViewerColumn shortcutViewerColumn =
                new TreeViewerColumn(treeViewer, shortcutColumn);
        applyLabelProvider(shortcutViewerColumn,
                           new ColumnTextProvider(this, ConnectionNode::getShortcut));
        addSortListener(shortcutColumn, SortColumn.QUICK_CONNECT_SHORTCUT);
        shortcutColumn.setWidth(100);
        return shortcutColumn;
    }

    /**
     * Builds columns in display order: Name, DB Server, Security, then, unless compact, Last
     * connected and Last modified, and Last modified by only when team sharing is also enabled;
     * the Shortcut column comes last when column layout is requested. createPaddedComposite must
     * already have set columnHost, since the layout is installed on it at the end.
     */
    protected void createColumns() {
        final TreeColumnLayout layout = new TreeColumnLayout();

        TreeColumn nameColumn = new TreeColumn(queryTree, SWT.NONE);
        nameColumn.setText("Name");
        TreeColumn serverColumn = new TreeColumn(queryTree, SWT.NONE);
        serverColumn.setText("DB Server");
        TreeColumn securityColumn = new TreeColumn(queryTree, SWT.NONE);
        securityColumn.setText("Security");

        TreeColumn lastConnectedColumn = null;
        if (!this.compactColumns) {
            lastConnectedColumn = new TreeColumn(queryTree, SWT.NONE);
            lastConnectedColumn.setText("Last connected");
        }

        TreeColumn lastModifiedColumn = null;
        if (!this.compactColumns) {
            lastModifiedColumn = new TreeColumn(queryTree, SWT.NONE);
            lastModifiedColumn.setText("Last modified");
        }

        TreeColumn modifiedByColumn = null;
        if (Feature.TEAM_SHARING.isEnabled() && !this.compactColumns) {
            modifiedByColumn = new TreeColumn(queryTree, SWT.NONE);
            modifiedByColumn.setText("Last modified by");
        }

        // Example: compact mode gives Name, DB Server and Security 232, 165 and 173 pixels, 570 in
        // all; full mode gives them 165, 110 and 200, and each optional column 110.
        layout.setColumnData(nameColumn, new ColumnPixelData(this.compactColumns ? 232 : 165));
        layout.setColumnData(serverColumn, new ColumnPixelData(this.compactColumns ? 165 : 110));
        layout.setColumnData(securityColumn, new ColumnPixelData(this.compactColumns ? 173 : 200));
        if (lastConnectedColumn != null) {
            layout.setColumnData(lastConnectedColumn, new ColumnPixelData(110));
        }
        if (lastModifiedColumn != null) {
            layout.setColumnData(lastModifiedColumn, new ColumnPixelData(110));
        }
        if (modifiedByColumn != null) {
            layout.setColumnData(modifiedByColumn, new ColumnPixelData(110));
        }

        TreeViewerColumn treeNameColumn = new TreeViewerColumn(treeViewer, nameColumn);
        TreeViewerColumn serverViewerColumn = new TreeViewerColumn(treeViewer, serverColumn);
        TreeViewerColumn securityViewerColumn = new TreeViewerColumn(treeViewer, securityColumn);
        TreeViewerColumn lastConnectedViewerColumn =
                lastConnectedColumn != null
                ? new TreeViewerColumn(treeViewer,lastConnectedColumn)
                : null;

        TreeViewerColumn lastModifiedViewerColumn =
                lastModifiedColumn != null
                ? new TreeViewerColumn(treeViewer,lastModifiedColumn)
                : null;

        TreeViewerColumn lastModifiedByViewerColumn =
                modifiedByColumn != null
                ? new TreeViewerColumn(treeViewer,modifiedByColumn)
                : null;

        // Optional viewer columns may be null here; applyLabelProvider skips them.
        applyDefaultLabel(treeNameColumn);
        applyLabelProvider(serverViewerColumn,
                           new ColumnTextProvider(this, ConnectionNode::getServer));
        applyLabelProvider(securityViewerColumn,
                           new SecurityTextProvider(this, ConnectionNode::getSecurity));
        applyLabelProvider(lastConnectedViewerColumn,
                           new ColumnTextProvider(this, ConnectionNode::getLastConnected));
        applyLabelProvider(lastModifiedViewerColumn,
                           new ColumnTextProvider(this, ConnectionNode::getLastModified));
        applyLabelProvider(lastModifiedByViewerColumn,
                           new ColumnTextProvider(this, ConnectionNode::getLastModifiedBy));

        sorter = new ConnectionTreeComparator();

        // Only these columns and the shortcut column are sortable; the two last-modified columns
        // get no sort listener.
        addSortListener(nameColumn, SortColumn.NAME);
        addSortListener(serverColumn, SortColumn.SERVER);
        addSortListener(securityColumn, SortColumn.SECURITY);
        if (lastConnectedColumn != null) {
            addSortListener(lastConnectedColumn, SortColumn.LAST_ACCESSED);
        }

        // The comparator must be installed and the saved state loaded before the switch below,
        // which reads sorter.sortColumn to mark the header.
        treeViewer.setComparator(sorter);
        loadSortState();

        if (this.useColumnLayout) {
            createShortcutColumn(layout);
        }

        // Marks the header of the restored sort column; if that column was not created
        // (LAST_ACCESSED in compact mode, or QUICK_CONNECT_SHORTCUT without column layout) the
        // tree is given null and no header is marked.
        switch (sorter.sortColumn) {
            case NAME ->
                    queryTree.setSortColumn(nameColumn);
            case SERVER ->
                    queryTree.setSortColumn(serverColumn);
            case SECURITY ->
                    queryTree.setSortColumn(securityColumn);
            case LAST_ACCESSED ->
                    queryTree.setSortColumn(lastConnectedColumn);
            case QUICK_CONNECT_SHORTCUT ->
                    queryTree.setSortColumn(shortcutColumn);
        }

        ColumnViewerToolTipSupport.enableFor(treeViewer);
        queryTree.setSortDirection(sorter.sortDirection);
        columnHost.setLayout(layout);
    }

    private void applyDefaultLabel(TreeViewerColumn column) {
        applyLabelProvider(column, new NameLabelProvider(this));
    }

    /**
     * Null columns come from options that were turned off, so they are skipped instead of being
     * dereferenced.
     */
    private void applyLabelProvider(TreeViewerColumn column, ColumnTextProvider provider) {
        if (column == null) {
            return;
        }
        column.setLabelProvider(wrap(provider));
    }

    protected void addSortListener(TreeColumn column, SortColumn sortColumn) {
        column.addSelectionListener(new SortSelectionListener(this, sortColumn, column));
    }

    /**
     * Starts from the comparator's current values and only overrides them when the saved column
     * name parses. An unknown name throws IllegalArgumentException and a null name
     * NullPointerException, both leaving the defaults. Example: saved "SERVER" with direction
     * SWT.NONE gives SERVER with the default direction.
     */
    private void loadSortState() {
        SortColumn sortColumn = sorter.sortColumn;
        int sortDirection = sorter.sortDirection;

        AppPreferences prefs = AppPreferences.getInstance();
        final String columnName = prefs.getSortColumn();
        final int direction = prefs.getSortDirection();
        try {
            sortColumn = SortColumn.valueOf(columnName);
            if (direction != SWT.NONE) {
                sortDirection = direction;
            }
        } catch (IllegalArgumentException | NullPointerException ignored) {}

        sorter.sortColumn = sortColumn;
        sorter.sortDirection = sortDirection;
    }

    public void saveSortState() {
        final AppPreferences prefs = AppPreferences.getInstance();
        // Stores the enum constant name so loadSortState can read it back with SortColumn.valueOf.
        prefs.setSortColumn(sorter.sortColumn.name());
        prefs.setSortDirection(sorter.getSortDirection());
        prefs.save();
    }

    public void setSelectionHandler(Consumer selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    protected void notifySelectionChanged() {
        // Passes true when at least one item is selected, false when the selection is empty.
        selectionHandler.accept(queryTree.getSelectionCount() > 0);
    }

    public final Tree getTree() {
        return queryTree;
    }

    public final TreeViewer getTreeViewer() {
        return treeViewer;
    }

    public void setColorProvider(ColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void refreshTree() {
        // Skips the refresh once the panel, the viewer or the tree is gone.
        if (isDisposed() || treeViewer == null || queryTree.isDisposed()) {
            return;
        }
        this.contentProvider.refreshTree();
    }

    protected Color foregroundFor(Object element, Color defaultColor) {
        // Only connection nodes wrapping a FolderState get a custom color, and only when a color
        // provider was set; all other elements keep the given default.
        if (element instanceof ConnectionNode wrapper
            && this.colorProvider != null
            && wrapper.getData() instanceof FolderState folder) {
            return this.colorProvider.getForeground(folder, defaultColor);
        }
        return defaultColor;
    }

    /**
     * Widths are looked up by column header text: for example {"Name": 200} resizes only the Name
     * column and leaves the others as they are. An empty map or a disposed tree does nothing.
     */
    public void applyColumnWidths(Map columnWidths) {
        if (columnWidths.isEmpty()) {
            return;
        }

        if (isNullOrDisposed(queryTree)) {
            return;
        }

        final TreeColumn[] columns = queryTree.getColumns();

        for (TreeColumn col : columns) {
            applyColumnWidth(columnWidths, col);
        }
    }

    public void applyColumnWidth(Map columnWidths, TreeColumn column) {
        // Values must be Integer; a column without an entry keeps its width.
        Integer width = (Integer)columnWidths.get(column.getText());
        if (width != null) {
            column.setWidth(width);
        }
    }

    public TreeColumn[] getColumns() {
        if (isNullOrDisposed(queryTree)) {
            // An empty array rather than null, so callers can iterate without a check.
            return new TreeColumn[0];
        }
        return queryTree.getColumns();
    }

    public TreeItem[] getSelectedItems() {
        return queryTree.getSelection();
    }

    public TreeNode getSelectedNode() {
        // Only the first selected element counts; anything that is not a TreeNode gives null.
        final IStructuredSelection selection = (IStructuredSelection) treeViewer.getStructuredSelection();
        final Object first = selection.getFirstElement();

        if (first instanceof TreeNode node) {
            return node;
        }

        return null;
    }

    public ConnectionInfo getSelectedConnection() {
        final IStructuredSelection selection = treeViewer.getStructuredSelection();
        final Object first = selection.getFirstElement();

        if (first instanceof ConnectionNode wrapper) {
            // join blocks the calling thread until the connection info is available and throws a
            // CompletionException if the lookup failed.
            return wrapper.getConnectionInfoAsync().join();
        }

        final Object groupFirst = selection.getFirstElement();
        if (groupFirst instanceof GroupNode groupNode) {
            // Group nodes are turned into connection info by the subclass.
            return resolveItem(groupNode);
        }

        return null;
    }

    public abstract ConnectionInfo resolveItem(GroupNode groupNode);

    public final List getSelectedValues() {
        // Joins each selected connection's lookup in selection order; non-connection items are
        // dropped, and the list from toList cannot be modified.
        return selectedDataStream()
                .map(ConnectionNode::getConnectionInfoAsync)
                .map(CompletableFuture::join)
                .toList();
    }

    public final Stream<ConnectionNode> selectedDataStream() {
        // Each TreeItem's data holds the element the viewer put there, so filtering by type keeps
        // only connection nodes.
        return Arrays.stream(queryTree.getSelection())
                .map(Widget::getData)
                .filter(ConnectionNode.class::isInstance)
                .map(ConnectionNode.class::cast);
    }
}

/*
 * Base panel that builds a tree widget and its viewer and wires up label and content providers,
 * drag and drop, and a context menu rebuilt on each show. It also sets up double-click opening and
 * keyboard shortcuts, and leaves menu contents and find handling to subclasses. The content
 * provider loads asynchronously, and only then is the viewer input set on the UI thread;
 * getLoadFuture exposes that load. Expand and collapse actions, whether from menus or shortcuts,
 * all go to the content provider.
 */
package app.explorer.tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import eldanex.gui.AppWindow;
import eldanex.mongodb.app.AppController;
import app.sharing.ConnectionContext;
import t3.utils.gui.AppMenuItem;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutTable;
import t3.utils.swt.ComboFactoryHolder;
import t3.utils.swt.ControlUtil;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;

public abstract class TreePanelBase extends Composite {

    protected final AppWindow appWindow;
    public final Tree queryTree;
    public final TreeViewer treeViewer;

    /**
     * Created by createContentProvider during construction and shared by the menus, the shortcuts
     * and the reload and refresh calls.
     */
    public ConnectionViewerBase contentProvider;
    /**
     * Set only by applyContentProvider, so it stays null when the constructor skips that step.
     */
    private CompletableFuture loadFuture;

    public TreePanelBase(AppWindow appWindow, Composite parent, ComboFactoryHolder comboFactoryHolder) {
        this(appWindow, parent, comboFactoryHolder, null);
    }

    public TreePanelBase(AppWindow appWindow, Composite parent, ComboFactoryHolder comboFactoryHolder, ConnectionContext context) {
        // Defaults makeBidiEditable to true, so the content provider is applied and loading
        // starts.
        this(appWindow, parent, comboFactoryHolder, context, true);
    }

    public TreePanelBase(AppWindow appWindow, Composite parent, ComboFactoryHolder comboFactoryHolder, ConnectionContext context, boolean makeBidiEditable) {
        // The overridable create and setup methods run from here, before any subclass field
        // initialisers, so overrides must not rely on subclass fields.
        super(parent, SWT.NONE);

        this.appWindow = appWindow;

        this.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        this.setLayout(LayoutBuilder.create().build());

        queryTree = createTree(comboFactoryHolder);
        // The viewer must exist before createContentProvider, which passes treeViewer to the
        // provider.
        treeViewer = createViewer(queryTree);
        // Top-level items start expanded, showing their children.
        treeViewer.setAutoExpandLevel(2);
        contentProvider = createContentProvider(context);
        applyLabelProvider(createLabelProvider());
        // When false, the provider is built but never set on the viewer, and no load starts.
        if (makeBidiEditable) applyContentProvider(contentProvider);
        setupDragDrop(treeViewer);
        setupContextMenu(queryTree);
        setupDoubleClick();
        // Key bindings come after the content provider is created because registerCommands takes
        // method references on it, which needs it to be non-null.
        setupKeyBindings(queryTree);

        treeViewer.addTreeListener(new TreeExpandListener(this));
    }

    public void reloadTree() {
        contentProvider.reload();
    }

    public void refreshTree() {
        contentProvider.refresh();
    }

    ////// Initialization Methods //////

    protected Composite createPaddedComposite(Composite parent) {
        Composite compositePadded = new Composite(parent, SWT.NONE);
        compositePadded.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        compositePadded.setLayout(LayoutBuilder.create().build());
        return compositePadded;
    }

    protected TreeViewer createViewer(Tree tree) {
        return new TreeViewer(tree);
    }

    protected AppController getMongoApp() {
        return appWindow.getAppController();
    }

    protected TreeLabelProvider createLabelProvider() {
        return new TreeLabelProvider();
    }

    protected ConnectionViewerBase createContentProvider(ConnectionContext context) {
        return new ConnectionViewerBase(appWindow, treeViewer, context);
    }

    private Tree createTree(ComboFactoryHolder comboFactoryHolder) {
        Composite treePanel = createPaddedComposite(this);
        // The holder creates the control; the cast requires that control to be a Tree.
        Tree tree = (Tree) comboFactoryHolder.createControl(treePanel);
        tree.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        return tree;
    }

    private void applyLabelProvider(TreeLabelProvider treeLabelProvider) {
        treeViewer.setLabelProvider(treeLabelProvider);
    }

    protected void applyContentProvider(ConnectionViewerBase contentProvider) {
        treeViewer.setContentProvider(contentProvider);
        // The input is built only after loading finishes, and it is set through asyncExec because
        // the future may complete off the UI thread. Failures are logged, and the future then
        // completes with null.
        loadFuture = contentProvider.loadAsync()
                .thenRun(() -> ControlUtil.asyncExec(queryTree, () -> treeViewer.setInput(contentProvider.createInput(false))))
                .exceptionally(ex -> {
                    Logger.error(ex);
                    return null;
                });
    }

    public CompletableFuture getLoadFuture() {
        return loadFuture;
    }

    /**
     * set up drag and drop support (copy, move operation codes)
     */
    private void setupDragDrop(TreeViewer treeViewer) {
        // The same operation set and the text transfer serve both the drag source and the drop
        // target.
        Transfer[] types = new Transfer[]{TextTransfer.getInstance()};
        // One handler per panel, shared by the source and target listeners.
        DragDropHandler dragDropHandler = new DragDropHandler(treeViewer);
        int operations = 19;
        treeViewer.addDragSupport(operations, types, dragDropHandler.createDragSource());
        treeViewer.addDropSupport(operations, types, dragDropHandler.createDropTarget());
    }

    private void setupKeyBindings(Tree tree) {
        ShortcutTable shortcutTable = new ShortcutTable();
        registerCommands(tree, shortcutTable);
        // Because registerCommands is overridable, subclasses can add to the table before it is
        // installed on the tree.
        ShortcutBinder.install(tree, shortcutTable);
    }

    protected void registerCommands(Tree tree, ShortcutTable shortcutTable) {
        shortcutTable
                .forAction(MainMenuAction.GENERAL_EXPAND_ALL)
                .handle(contentProvider::expandAll);
        shortcutTable
                .forAction(MainMenuAction.GENERAL_COLLAPSE_ALL)
                .handle(contentProvider::collapseAll);
        shortcutTable
                .forAction(MainMenuAction.FIND_REPLACE_OPEN_FIND)
                .handle(this::onFindOpen);
    }

    protected void setupContextMenu(Tree tree) {
        final Menu contextMenu = new Menu(tree.getShell(), SWT.POP_UP);
        tree.setMenu(contextMenu);

        contextMenu.addMenuListener(MenuListener.menuShownAdapter(evt -> {
            // Items from the previous show are disposed, so the menu is rebuilt for the current
            // selection each time.
            Arrays.stream(contextMenu.getItems()).forEach(Widget::dispose);

            TreeItem[] selection = tree.getSelection();
            if (selection == null || selection.length == 0) return;

            // Only the first selected item decides the menu contents.
            Object treeData = selection[0].getData();

            if (treeData instanceof TreeNode) {
                populateMenu(contextMenu, (TreeNode) treeData);
            } else {
                Logger.error("Unknown element found in Query Manager: " + treeData);
            }
        }));
    }

    protected void setupDoubleClick() {
        queryTree.addMouseListener(MouseListener.mouseDoubleClickAdapter(evt -> {
            // Only primary-button double clicks open items.
            if (evt.button != 1) return;

            TreeItem[] selection = queryTree.getSelection();
            if (selection == null || selection.length == 0) return;

            Object treeData = selection[0].getData();

            if (treeData instanceof TreeNode) {
                openItem((TreeNode) treeData);
            } else {
                Logger.error("Unknown element found in My Resources tree: " + treeData);
            }
        }));
    }

    /**
     * Double clicking a node opens it
     */
    protected void openItem(TreeNode element) {
        // The node dispatches itself to a command context for this panel; nodes that do not
        // implement Visitable do nothing.
        element.accept(new PanelCommandContext(this));
    }

    protected void toggleExpanded(TreeNode treeNode) {
        treeViewer.setExpandedState(treeNode, !treeViewer.getExpandedState(treeNode));
    }

    ////// Menu Operations //////

    public MenuItem addMenuItem(Menu contextMenu, String name, Consumer consumer) {
        // Passes a null icon, so the item gets a blank image.
        return addIconMenuItem(contextMenu, name, null, consumer);
    }

    public AppMenuItem addIconMenuItem(Menu contextMenu, String name, IconName iconName, Consumer consumer) {
        AppMenuItem menuItem = new AppMenuItem(contextMenu, SWT.PUSH);
        menuItem.setText(name);
        if (iconName == null) menuItem.useBlankImage();
        else menuItem.setImage(IconRegistry.getImage(iconName));
        // The consumer runs on selection and receives the SWT selection event.
        menuItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(consumer));

        return menuItem;
    }

    public MenuItem buildNodeMenu(TreeNode treeNode, Menu contextMenu) {
        Collection<TreeNode> childNodes = treeNode.getChildren();
        // The recursive options appear only when some child has children of its own.
        boolean hasFolders = childNodes.stream().anyMatch(c -> !c.getChildren().isEmpty());
        MenuItem expandOrCollapse;

        // An expanded node offers collapse items; a collapsed node offers expand items.
        if (treeViewer.getExpandedState(treeNode)) {
            expandOrCollapse = addMenuItem(contextMenu, "&Collapse", evt -> contentProvider.collapse(treeNode));
            if (hasFolders) {
                ShortcutBinder.bind(
                        addMenuItem(contextMenu, "&Collapse recursively", evt -> contentProvider.collapseRecursively()),
                        MainMenuAction.GENERAL_COLLAPSE_RECURSIVELY
                );
            }
        } else {
            expandOrCollapse = addMenuItem(contextMenu, "&Expand", evt -> contentProvider.expand(treeNode));
            if (hasFolders) {
                ShortcutBinder.bind(
                        addMenuItem(contextMenu, "&Expand recursively", evt -> contentProvider.expandRecursively()),
                        MainMenuAction.GENERAL_EXPAND_RECURSIVELY
                );
            }
        }

        if (treeNode instanceof GroupNode) {
            Object[] root = treeViewer.getExpandedElements();
            // Offered only when the provider knows more folders than the viewer has expanded, for
            // example 5 folders with 3 expanded.
            if (contentProvider.getAllFolders().size() > root.length) {
                ShortcutBinder.bind(
                        addMenuItem(contextMenu, "&Expand all folders", evt -> contentProvider.expandAll()),
                        MainMenuAction.GENERAL_EXPAND_ALL
                );
            }
            // Collapse all is offered only when at least one element is expanded.
            if (root.length > 0) {
                ShortcutBinder.bind(
                        addMenuItem(contextMenu, "&Collapse all folders", evt -> contentProvider.collapseAll()),
                        MainMenuAction.GENERAL_COLLAPSE_ALL
                );
            }
        }

        // A node without children keeps the item, but greyed out.
        expandOrCollapse.setEnabled(!childNodes.isEmpty());

        // The returned item is the plain expand or collapse one, not the recursive or all-folders
        // items.
        return expandOrCollapse;
    }

    //// Overridable Hooks ////

    protected void onFindOpen() {
    }
    /**
     * Called with the first selected node after the menu has been emptied; the base panel adds
     * nothing.
     */
    protected void populateMenu(Menu contextMenu, TreeNode treeNode) {
    }
}

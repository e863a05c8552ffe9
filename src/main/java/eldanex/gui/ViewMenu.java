/*
 * Builds the View submenu and keeps it in step with the document view of the current context.
 * build() creates the items in menu order and stores them in fields, and it must run before
 * updateMenu(), which reads those fields. updateMenu() re-reads the context, enables or disables
 * the document-dependent items, and sets the tree, table and JSON check marks. The public setters
 * let other code switch the refresh-view, tab, split and history items. Document actions look up
 * the context and document view when they fire, so they act on whatever is current then and do
 * nothing when no document view exists.
 */
package eldanex.gui;

import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_ENABLE_JSON_VIEW;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_ENABLE_TABLE_VIEW;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_ENABLE_TREE_VIEW;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_NEXT_TAB;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_PREVIOUS_TAB;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_REFRESH_DOCUMENT;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_REFRESH_VIEW;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_STEP_INTO_CELL;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_STEP_INTO_COLUMN;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_STEP_OUT;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import app.utils.AppContext;
import app.utils.Feature;
import t3.utils.swt.ControlUtil;
import t3.utils.controls.split.Traversable;
import t3.utils.ui.context.ViewContext;
import t3.utils.docsview.DocumentState;
import t3.utils.docsview.DocumentView;
import t3.utils.docsview.ViewMode;
import t3.utils.gui.AppMenuItem;
import t3.utils.gui.SplitPaneControl;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutTable;

public class ViewMenu {

    Menu viewMenu;
    AppMenuItem refreshViewItem;
    AppMenuItem treeViewItem;
    AppMenuItem tableViewItem;
    AppMenuItem jsonViewItem;

    AppMenuItem nextTabItem;
    AppMenuItem previousTabItem;
    AppMenuItem closeTabItem;
    AppMenuItem closeTabNoPromptItem;
    private AppMenuItem splitHorizontalItem;
    private AppMenuItem splitVerticalItem;

    private StepMenuItems stepItems;
    private MenuItem refreshDocumentItem;

    /**
     * Stays null when the saved-queries-and-history feature is absent.
     */
    AppMenuItem historyManagerItem;
    /**
     * Stays null when AppContext reports the global toolbar as unavailable; updateMenu checks for
     * null before it relabels the item.
     */
    AppMenuItem globalToolbarItem;

    final AppWindow appWindow;
    private final Menu parentMenu;
    /**
     * This is a raw Supplier, and every use casts its result to ViewContext, so it must supply
     * ViewContext instances or those casts throw ClassCastException.
     */
    final Supplier contextSupplier;
    /**
     * Used only while items are created, to bind their shortcuts; the later rebinding in
     * updateMenu and updateStepItems uses the two-argument bind without it.
     */
    private final ShortcutTable shortcutTable;

    ViewMenu(AppWindow appWindow, Menu parentMenu, Supplier contextSupplier, ShortcutTable shortcutTable) {
        this.appWindow = appWindow;
        this.parentMenu = parentMenu;
        this.contextSupplier = contextSupplier;
        this.shortcutTable = shortcutTable;
    }

    void build() {
        // The order of the calls below is the visual order of the menu, with separators between
        // the refresh, step, view-mode, tab, split, history and toolbar groups.
        viewMenu = MenuHelper.newSubmenu(parentMenu, "&View");

        this.refreshViewItem = createRefreshViewItem(viewMenu);

        // Resolves the document view at click time rather than capturing one now, so it refreshes
        // whichever document is current and does nothing when there is none.
        this.refreshDocumentItem = MenuHelper.newRunnableItem(viewMenu, "Refres&h Document", () -> {
            DocumentView documentView = appWindow.getDocumentView((ViewContext) contextSupplier.get());

            if (documentView != null) {
                documentView.refresh();
            }

        }, SWT.PUSH);

        MenuPopulator2.addSeparator(viewMenu);

        stepItems = createStepItems(viewMenu);

        MenuPopulator2.addSeparator(viewMenu);

        // Must come before the listener registration that follows, which reads the three item
        // fields this call assigns.
        createViewItems(viewMenu);

        // add selection listeners
        addViewSelectionListeners(this.treeViewItem, this.tableViewItem, this.jsonViewItem);

        MenuPopulator2.addSeparator(viewMenu);
        createTabItems(viewMenu);

        MenuPopulator2.addSeparator(viewMenu);
        // The split items are enabled only through setTabItemsEnabled's splitEnabled flag. Split
        // Vertically passes SWT.HORIZONTAL and Split Horizontally passes SWT.VERTICAL to split,
        // and the context is fetched separately for the target and for the call.
        this.splitVerticalItem = MenuHelper.newDisabledItem(viewMenu, "Split Vertically", () -> ((ViewContext) contextSupplier.get()).split(((ViewContext) contextSupplier.get()).getSplitTraversable(), SWT.HORIZONTAL));
        this.splitHorizontalItem = MenuHelper.newDisabledItem(viewMenu, "Split Horizontally", () -> ((ViewContext) contextSupplier.get()).split(((ViewContext) contextSupplier.get()).getSplitTraversable(), SWT.VERTICAL));

        MenuPopulator2.addSeparator(viewMenu);
        // May store null when the feature is missing; see createHistoryManagerItem.
        this.historyManagerItem = createHistoryManagerItem(viewMenu);

        MenuPopulator2.addSeparator(viewMenu);
        this.globalToolbarItem = createGlobalToolbarItem(viewMenu);

        viewMenu.addMenuListener(new ToolsMenuListener(this));
    }// ------------------------------------------------------------------------

    final void updateMenu() {
        // The array lists the items whose enabled state comes from the public setters or from the
        // steps below, not from this blanket call.
        MenuHelper.setEnabledExcept(viewMenu, true, new MenuItem[]{this.refreshViewItem, this.treeViewItem, this.tableViewItem, this.jsonViewItem, this.nextTabItem, this.previousTabItem, this.closeTabItem, this.closeTabNoPromptItem, this.splitHorizontalItem, this.splitVerticalItem, this.historyManagerItem, this.globalToolbarItem});

        DocumentView documentView = appWindow.getDocumentView((ViewContext) contextSupplier.get());

        // Without a document view these keep null and false, which later disables Refresh Document
        // and all three step items.
        DocumentState state = null;
        boolean loaded = false;

        if (documentView != null) {
            state = documentView.getState();
            loaded = documentView.isLoaded();

            this.setViewOptionsEnabled(true);

            // update selection status of view menu items
            this.treeViewItem.setSelection(documentView.isTreeSelected());
            this.tableViewItem.setSelection(documentView.isTableSelected());
            this.jsonViewItem.setSelection(documentView.isJsonSelected());
        } else {
            this.setViewOptionsEnabled(false);
            // With no document, all three check marks are cleared, so none of them shows a stale
            // mode.
            this.treeViewItem.setSelection(false);
            this.tableViewItem.setSelection(false);
            this.jsonViewItem.setSelection(false);
        }

        // set shortcuts on menu items
        ShortcutBinder.bind(this.refreshDocumentItem, MAIN_MENU_VIEW_REFRESH_DOCUMENT);

        if (state != null) {
            // Both conditions are needed: a state that can refresh on a view that is not yet
            // loaded gives true && false, so the item stays disabled.
            this.refreshDocumentItem.setEnabled(state.canRefresh() && loaded);
        } else {
            this.refreshDocumentItem.setEnabled(false);
        }

        // update step menu items
        this.updateStepItems(state);

        // The label follows current visibility: visible gives "Hide Global Toolbar" and hidden
        // gives "Show Global Toolbar"; this is skipped when the item was never created.
        if (null != globalToolbarItem)
            globalToolbarItem.setText(ToolbarVisibility.isVisible() ? "Hide Global Toolbar" : "Show Global Toolbar");

    }// ------------------------------------------------------------------------

    private void updateStepItems(DocumentState state) {
        // Shortcuts are bound again on every update, using the two-argument form without the
        // shortcut table passed at construction.
        ShortcutBinder.bind(this.stepItems.getStepIntoColumnItem(), MAIN_MENU_VIEW_STEP_INTO_COLUMN);
        ShortcutBinder.bind(this.stepItems.getStepIntoCellItem(), MAIN_MENU_VIEW_STEP_INTO_CELL);
        ShortcutBinder.bind(this.stepItems.getStepOutItem(), MAIN_MENU_VIEW_STEP_OUT);

        // Each step item follows only its own capability on the state; a null state, meaning no
        // document view, disables all three.
        if (state != null) {
            this.stepItems.getStepIntoColumnItem().setEnabled(state.canStepIntoColumn());
        } else {
            this.stepItems.getStepIntoColumnItem().setEnabled(false);
        }

        if (state != null) {
            this.stepItems.getStepIntoCellItem().setEnabled(state.canStepIntoCell());
        } else {
            this.stepItems.getStepIntoCellItem().setEnabled(false);
        }

        if (state != null) {
            this.stepItems.getStepOutItem().setEnabled(state.canStepOut());
        } else {
            this.stepItems.getStepOutItem().setEnabled(false);
        }

    }// ------------------------------------------------------------------------

    private void createTabItems(Menu menu) {
        // Both lambdas fetch the context on each run, so traversal acts on the pane control and
        // traversable current at that moment; Next passes TRAVERSE_PAGE_NEXT and Previous passes
        // TRAVERSE_PAGE_PREVIOUS.
        this.nextTabItem = createNextTabItem(menu, () -> traverseAction(((ViewContext) contextSupplier.get()).getPaneControl(), ((ViewContext) contextSupplier.get()).getPaneTraversable(), SWT.TRAVERSE_PAGE_NEXT));
        this.previousTabItem = createPreviousTabItem(menu, () -> traverseAction(((ViewContext) contextSupplier.get()).getPaneControl(), ((ViewContext) contextSupplier.get()).getPaneTraversable(), SWT.TRAVERSE_PAGE_PREVIOUS));
        this.closeTabItem = createCloseTabItem(menu);
        this.closeTabNoPromptItem = createCloseTabNoPromptItem(menu);

    }// ------------------------------------------------------------------------

    /**
     * Skips traversal when the control is a valid SplitPaneControl for which isPaneVisible holds;
     * otherwise it traverses the traversable in the given direction, unless that traversable is
     * invalid.
     */
    private void traverseAction(Control control, Traversable traversable, int direction) {
        // let a split pane control handle the traversal first
        if (!ControlUtil.isInvalid(control) && control instanceof SplitPaneControl) {
            // For example, a next-page request on a split pane whose canSplitHorizontally is true
            // returns here, and the traversable is not moved.
            if (isPaneVisible(control, direction)) {
                return;
            }
        }

        // Also reached for controls that are invalid or not split panes; an invalid traversable
        // ends the action with nothing done.
        if (ControlUtil.isInvalid(traversable)) {
            return;
        }

        // otherwise traverse the pane itself
        traversable.traverse(direction);

    }// ------------------------------------------------------------------------

    /**
     * Maps TRAVERSE_PAGE_PREVIOUS to canSplitVertically and TRAVERSE_PAGE_NEXT to
     * canSplitHorizontally; any other direction gives false, so traverseAction falls through to
     * the traversable.
     */
    private boolean isPaneVisible(Control control, int direction) {
        if (direction == SWT.TRAVERSE_PAGE_PREVIOUS) {
            return ((SplitPaneControl) control).canSplitVertically();
        } else if (direction == SWT.TRAVERSE_PAGE_NEXT) {
            return ((SplitPaneControl) control).canSplitHorizontally();
        }

        return false;

    }// ------------------------------------------------------------------------

    /**
     * Creates the tree, table and JSON view items.
     */
    private void createViewItems(Menu menu) {
        // These items get no enabled state here; updateMenu sets it through setViewOptionsEnabled,
        // based on whether a document view exists.
        this.treeViewItem = MenuHelper.newCommandItem(menu, "&Tree View", MAIN_MENU_VIEW_ENABLE_TREE_VIEW, this.shortcutTable);
        this.tableViewItem = MenuHelper.newCommandItem(menu, "Ta&ble View", MAIN_MENU_VIEW_ENABLE_TABLE_VIEW, this.shortcutTable);
        this.jsonViewItem = MenuHelper.newCommandItem(menu, "&JSON View", MAIN_MENU_VIEW_ENABLE_JSON_VIEW, this.shortcutTable);

    }// ------------------------------------------------------------------------

    /**
     * Creates the step into column, step into cell and step out items.
     */
    @NotNull
    private StepMenuItems createStepItems(Menu menu) {
        // The step items are created with style 0, unlike the SWT.PUSH refresh and tab items, and
        // get their shortcuts only later in updateStepItems; each action returns silently when no
        // document view is current.
        AppMenuItem stepIntoColumnItem = MenuHelper.newRunnableItem(menu, "&Step Into Column", () -> {
            DocumentView documentView = appWindow.getDocumentView((ViewContext) contextSupplier.get());

            if (documentView != null) {
                documentView.stepIntoColumn();
            }

        }, 0);

        AppMenuItem stepIntoCellItem = MenuHelper.newRunnableItem(menu, "Step Into &Cell", () -> {
            DocumentView documentView = appWindow.getDocumentView((ViewContext) contextSupplier.get());

            if (documentView != null) {
                documentView.stepIntoCell();
            }

        }, 0);

        AppMenuItem stepOutItem = MenuHelper.newRunnableItem(menu, "Step &Out", () -> {
            DocumentView documentView = appWindow.getDocumentView((ViewContext) contextSupplier.get());

            if (documentView != null) {
                documentView.stepOut();
            }

        }, 0);

        return new StepMenuItems(stepIntoColumnItem, stepIntoCellItem, stepOutItem);

    }// ------------------------------------------------------------------------

    /**
     * Creates the refresh view menu item.
     */
    protected AppMenuItem createRefreshViewItem(Menu menu) {
        // Starts disabled, and only setRefreshViewEnabled turns it on; updateMenu leaves it out of
        // its blanket enabling.
        AppMenuItem item = MenuHelper.newLabelItem(menu, "&Refresh View");
        ShortcutBinder.bind(item, MAIN_MENU_VIEW_REFRESH_VIEW, this.shortcutTable);
        item.setEnabled(false);
        item.addSelectionListener(new RefreshViewSelectionListener(this));

        return item;

    }// ------------------------------------------------------------------------

    protected AppMenuItem createGlobalToolbarItem(Menu menu) {
        // Returning null leaves globalToolbarItem null, which updateMenu checks for; otherwise
        // updateMenu replaces the initial label according to toolbar visibility.
        if (AppContext.getInstance().isGlobalToolbarUnavailable()) {
            return null;
        }

        AppMenuItem item = MenuHelper.newLabelItem(menu, "Show Global Toolbar");
        ShortcutBinder.bind(item, MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR, this.shortcutTable);
        item.addSelectionListener(new GlobalToolbarListener(this));

        return item;

    }// ------------------------------------------------------------------------

    /**
     * Creates the history manager menu item.
     */
    protected AppMenuItem createHistoryManagerItem(Menu menu) {
        // Returns null when the feature is missing; otherwise the item starts disabled until
        // setHistoryManagerEnabled enables it.
        if (!AppContext.hasFeature(Feature.SAVED_QUERIES_AND_HISTORY)) {
            return null;
        }

        AppMenuItem item = MenuHelper.newLabelItem(menu, "History Manager...");
        item.setEnabled(false);
        item.addSelectionListener(new HistoryManagerListener(this));

        return item;

    }// ------------------------------------------------------------------------

    protected AppMenuItem createCloseTabItem(Menu menu) {
        // Starts disabled; setTabItemsEnabled or setTabNavigationEnabled enables it together with
        // the other tab items.
        AppMenuItem item = MenuHelper.newLabelItem(menu, "C&lose Tab");
        ShortcutBinder.bind(item, MAIN_MENU_VIEW_CLOSE_TAB, this.shortcutTable);
        item.setEnabled(false);
        item.addSelectionListener(new CloseTabListener(this));

        return item;

    }// ------------------------------------------------------------------------

    protected AppMenuItem createCloseTabNoPromptItem(Menu menu) {
        // Follows the same enabling rules as the plain close-tab item; only its listener differs.
        AppMenuItem item = MenuHelper.newLabelItem(menu, "C&lose Tab (No Pro&mpt)");
        ShortcutBinder.bind(item, MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT, this.shortcutTable);
        item.setEnabled(false);
        item.addSelectionListener(new CloseTabNoPromptListener(this));

        return item;

    }// ------------------------------------------------------------------------

    protected AppMenuItem createNextTabItem(Menu menu, Runnable runnable) {
        // The runnable is the traversal lambda from createTabItems; the item starts disabled until
        // one of the tab setters enables it.
        AppMenuItem item = MenuHelper.newRunnableItem(menu, "Ne&xt Tab", runnable, SWT.PUSH);
        item.setEnabled(false);
        ShortcutBinder.bind(item, MAIN_MENU_VIEW_NEXT_TAB, this.shortcutTable);

        return item;

    }// ------------------------------------------------------------------------

    protected AppMenuItem createPreviousTabItem(Menu menu, Runnable runnable) {
        AppMenuItem item = MenuHelper.newRunnableItem(menu, "&Previous Tab", runnable, SWT.PUSH);
        item.setEnabled(false);
        ShortcutBinder.bind(item, MAIN_MENU_VIEW_PREVIOUS_TAB, this.shortcutTable);

        return item;

    }// ------------------------------------------------------------------------

    /**
     * Adds the selection listeners for the view menu.
     */
    protected void addViewSelectionListeners(AppMenuItem treeItem, AppMenuItem tableItem, AppMenuItem jsonItem) {
        // add selection listener
        treeItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> selectView(true, false, false, ViewMode.TREE)));
        // Each item passes a one-hot triple matching its mode; for example, table gives (false,
        // true, false, TABLE), so selectView can set all three check marks at once.
        tableItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> selectView(false, true, false, ViewMode.TABLE)));
        jsonItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> selectView(false, false, true, ViewMode.JSON)));

    }// ------------------------------------------------------------------------

    /**
     * Select the view and update menu items.
     */
    private void selectView(boolean treeSelected, boolean tableSelected, boolean jsonSelected, ViewMode mode) {
        DocumentView documentView = appWindow.getDocumentView((ViewContext) contextSupplier.get());

        if (documentView != null) {
            // The mode is requested even when the view cannot show it; only the check-mark update
            // depends on isViewEnabled, so on refusal this method leaves the marks unchanged.
            documentView.setViewMode(mode);

            // check if the selected view is enabled
            if (isViewEnabled(documentView, mode)) {
                this.treeViewItem.setSelection(treeSelected);
                this.tableViewItem.setSelection(tableSelected);
                this.jsonViewItem.setSelection(jsonSelected);
            }
        }

    }// ------------------------------------------------------------------------

    /**
     * Checks whether the document view can show the given view mode.
     */
    private boolean isViewEnabled(DocumentView view, ViewMode mode) {
        // Any mode other than JSON, TABLE or TREE counts as not showable.
        if (mode.equals(ViewMode.JSON)) {
            return view.canShowJson();
        } else if (mode.equals(ViewMode.TABLE)) {
            return view.canShowTable();
        } else if (mode.equals(ViewMode.TREE)) {
            return view.canShowTree();
        }

        return false;

    }// ------------------------------------------------------------------------

    /**
     * Enables or disables the tree, table and json items.
     */
    public void setViewOptionsEnabled(boolean enabled) {
        ControlUtil.setEnabled(this.treeViewItem, enabled);
        ControlUtil.setEnabled(this.tableViewItem, enabled);
        ControlUtil.setEnabled(this.jsonViewItem, enabled);

    }// ------------------------------------------------------------------------

    /**
     * Enables or disables the refresh view item.
     */
    public void setRefreshViewEnabled(boolean enabled) {
        ControlUtil.setEnabled(this.refreshViewItem, enabled);

    }// ------------------------------------------------------------------------

    public void setTabItemsEnabled(boolean enabled, boolean splitEnabled) {
        // The close and navigation items follow enabled, and the two split items follow
        // splitEnabled on their own; for example, (true, false) enables the tab actions but keeps
        // splitting off.
        ControlUtil.setEnabled(this.closeTabItem, enabled);
        ControlUtil.setEnabled(this.closeTabNoPromptItem, enabled);
        ControlUtil.setEnabled(this.previousTabItem, enabled);
        ControlUtil.setEnabled(this.nextTabItem, enabled);

        ControlUtil.setEnabled(this.splitHorizontalItem, splitEnabled);
        ControlUtil.setEnabled(this.splitVerticalItem, splitEnabled);

    }// ------------------------------------------------------------------------

    public void setTabNavigationEnabled(boolean enabled) {
        ControlUtil.setEnabled(this.closeTabItem, enabled);
        ControlUtil.setEnabled(this.closeTabNoPromptItem, enabled);
        ControlUtil.setEnabled(this.previousTabItem, enabled);
        ControlUtil.setEnabled(this.nextTabItem, enabled);

        // Unlike setTabItemsEnabled, this always turns the split items off, whatever the value of
        // enabled.
        ControlUtil.setEnabled(this.splitHorizontalItem, false);
        ControlUtil.setEnabled(this.splitVerticalItem, false);

    }// ------------------------------------------------------------------------

    public void setHistoryManagerEnabled(boolean enabled) {
        ControlUtil.setEnabled(this.historyManagerItem, enabled);

    }// ------------------------------------------------------------------------

}// end of class

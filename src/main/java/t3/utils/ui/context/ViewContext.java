package t3.utils.ui.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.controls.split.Traversable;
import t3.utils.gui.SplitPaneControl;
import t3.mcp.tabs.TabContextRegistry;
import t3.utils.ui.tabs.TabHost;

/**
 * The tab area of a window: the panes of tabs, which of them is active, and the selection scope
 * (the tree node the window's actions apply to). One per shell.
 */
public class ViewContext {

    private static final Map<Shell, ViewContext> CONTEXTS = new HashMap<>();

    private final Shell shell;
    private final SplitPaneControl area;
    private CTabFolder tabArea;
    private Object scope;
    private final List<Runnable> tabListeners = new ArrayList<>();

    public ViewContext(Shell shell, Composite parent) {
        this.shell = shell;
        this.area = new SplitPaneControl(parent, SWT.HORIZONTAL);
        this.tabArea = createPane();
        CONTEXTS.put(shell, this);
        shell.addDisposeListener(e -> CONTEXTS.remove(shell));
    }

    public static ViewContext forShell(Shell shell) {
        return CONTEXTS.get(shell);
    }

    public static ViewContext get(Shell shell) {
        return forShell(shell);
    }

    /** Asks whether the program should really exit. */
    public static boolean confirmExit() {
        Shell shell = org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
        return MessageDialog.openQuestion(shell, "Exit", "Do you really want to exit?");
    }

    public Shell getShell() {
        return shell;
    }

    /** The whole tab area (all panes). */
    public Control getControl() {
        return area;
    }

    /** The active pane, where new tabs open. */
    public CTabFolder getTabArea() {
        return tabArea;
    }

    public Tabs getTabs() {
        return new Tabs();
    }

    public TabHost currentTab() {
        return getTabs().getActiveTab();
    }

    /** True when a tab is open and active. */
    public boolean isLoaded() {
        return currentTab() != null;
    }

    /** True when a split leaves no pane without a tab: two panes, or a pane with two or more tabs. */
    public boolean canSplit() {
        return isLoaded() && (area.paneCount() > 1 || tabArea.getItemCount() > 1);
    }

    /** Puts the content into a new tab of the active pane (or selects the tab showing it) and shows it. */
    public CTabItem register(TabHost tab) {
        return register(tab, tab.getClass().getSimpleName());
    }

    public CTabItem register(TabHost tab, String title) {
        for (CTabItem shown : tabArea.getItems()) {
            if (shown.getControl() == tab) {
                tabArea.setSelection(shown);
                tabsChanged();
                return shown;
            }
        }
        if (tab.getParent() != tabArea) {
            tab.setParent(tabArea);
        }
        CTabItem item = new CTabItem(tabArea, SWT.CLOSE);
        item.setText(title);
        item.setControl(tab);
        item.addDisposeListener(e -> {
            // an item that handed its content to another pane (split) leaves it alive
            if (item.getControl() == tab && !tab.isDisposed()) {
                tab.dispose();
                closeIfEmpty(item.getParent());
            }
            tabsChanged();
        });
        // Open tabs are what the MCP server's list_connected_tabs tool lists.
        TabContextRegistry.getInstance().register(tab);
        tab.addDisposeListener(e -> TabContextRegistry.getInstance().deregister(tab));
        tabArea.setSelection(item);
        tabsChanged();
        return item;
    }

    /** Runs the listener after a tab opens, closes or is selected (the window's menu state follows it). */
    public void addTabListener(Runnable listener) {
        tabListeners.add(listener);
    }

    private void tabsChanged() {
        if (!shell.isDisposed()) {
            shell.getDisplay().asyncExec(() -> {
                if (!shell.isDisposed()) {
                    tabListeners.forEach(Runnable::run);
                }
            });
        }
    }

    public Object getScope() {
        return scope;
    }

    public void setScope(Object scope) {
        this.scope = scope;
    }

    public Control getPaneControl() {
        return tabArea;
    }

    public Traversable getPaneTraversable() {
        return direction -> step(tabArea, direction);
    }

    public Traversable getSplitTraversable() {
        return getPaneTraversable();
    }

    /**
     * Splits the tab area into two panes laid out in the given orientation (SWT.HORIZONTAL: side by
     * side) and moves the active tab into the new pane. With two panes already, only the
     * orientation changes; a single pane with a single tab stays as it is.
     */
    public void split(Traversable pane, int orientation) {
        if (!canSplit()) {
            return;
        }
        area.setOrientation(orientation);
        if (!area.canSplitVertically()) {
            return;
        }
        CTabItem active = tabArea.getSelection();
        CTabFolder newPane = createPane();
        if (active != null && active.getControl() != null && active.getControl().isReparentable()) {
            TabHost content = (TabHost) active.getControl();
            String title = active.getText();
            Object connection = active.getData("connection");
            active.setControl(null);
            active.dispose();
            tabArea = newPane;
            register(content, title).setData("connection", connection);
        }
        tabArea = newPane;
        area.layout(true, true);
    }

    /** A pane left with no tab goes while another pane remains, which becomes the active one. */
    private void closeIfEmpty(CTabFolder pane) {
        if (pane.isDisposed() || pane.getItemCount() > 0 || area.paneCount() < 2) {
            return;
        }
        pane.dispose();
        for (Control child : area.getChildren()) {
            if (child instanceof CTabFolder) {
                tabArea = (CTabFolder) child;
            }
        }
        area.layout(true, true);
    }

    private CTabFolder createPane() {
        CTabFolder pane = new CTabFolder(area, SWT.BORDER);
        pane.addListener(SWT.FocusIn, e -> tabArea = pane);
        pane.addListener(SWT.Selection, e -> {
            tabArea = pane;
            tabsChanged();
        });
        return pane;
    }

    private static void step(CTabFolder pane, int direction) {
        int count = pane.getItemCount();
        if (count == 0) {
            return;
        }
        int index = pane.getSelectionIndex();
        index = direction == SWT.TRAVERSE_PAGE_PREVIOUS ? (index - 1 + count) % count : (index + 1) % count;
        pane.setSelection(index);
    }

    /** The open tabs of the active pane. */
    public class Tabs {

        public TabHost getActiveTab() {
            CTabItem item = tabArea.isDisposed() ? null : tabArea.getSelection();
            return item != null && item.getControl() instanceof TabHost ? (TabHost) item.getControl() : null;
        }

        public int size() {
            return tabArea.getItemCount();
        }
    }
}

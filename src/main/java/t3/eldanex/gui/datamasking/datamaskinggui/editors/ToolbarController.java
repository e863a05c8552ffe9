/*
 * Base class for a toolbar's controller: subclasses supply the actions, and each add*Item method
 * puts a push item on a ToolBar, with a listener built around this controller.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The actions of a masking tab's toolbar; the add*Item methods create the items that call them.
 */
public abstract class ToolbarController {

    public abstract void performAction();

    public abstract Object getMoveTarget();

    public abstract void moveTo(Object target);

    public abstract void updateState();

    public abstract void refreshItems();

    public abstract void refresh();

    /**
     * The four add*Item methods differ only in the listener class, and each returns the item so
     * the caller can change it further.
     */
    public ToolItem addActionItem(ToolBar bar, String text) {
        return item(bar, text, new ToolbarActionListener(this));
    }

    public ToolItem addMoveItem(ToolBar bar, String text) {
        return item(bar, text, new ToolbarMoveListener(this));
    }

    public ToolItem addRefreshItem(ToolBar bar, String text) {
        return item(bar, text, new ToolbarRefreshListener(this));
    }

    public ToolItem addReloadItem(ToolBar bar, String text) {
        return item(bar, text, new ToolbarReloadListener(this));
    }

    private static ToolItem item(ToolBar bar, String text, SelectionListener listener) {
        // Each item is created as SWT.PUSH and gets its text before the listener is attached.
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(text);
        item.addSelectionListener(listener);
        return item;
    }
}

package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Redraws a masking tree view; addRefreshItem creates the toolbar item that does it.
 */
public abstract class TreeViewController {

    public abstract void refreshView();

    public ToolItem addRefreshItem(ToolBar bar, String text) {
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(text);
        item.addSelectionListener(new ViewRefreshListener(this));
        return item;
    }
}

package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A tab folder whose pages are added with their content: a fixed first page and closable pages
 * after it.
 */
public class TabFolder extends CTabFolder {

    public TabFolder(Composite parent, int style) {
        super(parent, style);
    }

    public CTabItem addPage(String title, Control content) {
        return addTabItem(title, content, false);
    }

    public CTabItem addTabItem(String title, Control content, boolean closable) {
        CTabItem item = new CTabItem(this, closable ? SWT.CLOSE : SWT.NONE);
        item.setText(title);
        item.setControl(content);
        if (getSelection() == null) {
            setSelection(item);
        }
        return item;
    }

    /** Closes the page showing the control. */
    public void remove(Control content) {
        for (CTabItem item : getItems()) {
            if (item.getControl() == content) {
                item.dispose();
            }
        }
        if (!content.isDisposed()) {
            content.dispose();
        }
    }

    @Override
    protected void checkSubclass() {
    }
}

/*
 * A resizable JFace dialog whose subclasses set a title and an initial size; configureShell and
 * getInitialSize apply those values, and fall back to the JFace defaults when they are unset.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog with a title and an initial size set by its subclass.
 */
public class BaseDialog extends Dialog {

    private Point size;
    private String title;

    public BaseDialog(Shell parentShell) {
        super(parentShell);
    }

    /**
     * Must be called before open, since getInitialSize reads it only when the shell is first
     * sized.
     */
    protected void setDialogSize(int width, int height) {
        size = new Point(width, height);
    }

    protected void setDialogTitle(String title) {
        this.title = title;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (title != null) newShell.setText(title);
    }

    @Override
    protected Point getInitialSize() {
        return size != null ? size : super.getInitialSize();
    }

    @Override
    protected boolean isResizable() {
        return true;
    }
}

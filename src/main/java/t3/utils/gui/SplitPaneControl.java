package t3.utils.gui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * The window's tab area: one tab pane, or two side by side (or one above the other) after a split.
 */
public class SplitPaneControl extends SashForm {

    public SplitPaneControl(Composite parent, int style) {
        super(parent, style);
    }

    /** True while the area holds a single pane that may be split. */
    public boolean canSplitVertically() {
        return paneCount() < 2;
    }

    public boolean canSplitHorizontally() {
        return paneCount() < 2;
    }

    public int paneCount() {
        int count = 0;
        for (org.eclipse.swt.widgets.Control child : getChildren()) {
            if (!(child instanceof org.eclipse.swt.widgets.Sash)) {
                count++;
            }
        }
        return count;
    }
}

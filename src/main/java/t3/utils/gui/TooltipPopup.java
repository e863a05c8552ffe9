/*
 * Builds a tool shell owned by the control's shell, fills it with a wrapping label in the system
 * tooltip colours, sizes and places it below the control and makes it visible in the constructor;
 * the caller keeps the object and calls dispose to remove it.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small borderless popup with a text, shown just below a control as soon as it is created.
 */
public class TooltipPopup {

    private final Shell shell;

    public TooltipPopup(Control control, String text) {
        // NO_FOCUS keeps keyboard focus on the control the user is working in.
        shell = new Shell(control.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
        shell.setLayout(new FillLayout());
        shell.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        Label label = new Label(shell, SWT.WRAP);
        label.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setBackground(shell.getBackground());
        label.setText(text == null ? "" : text);
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Width is capped at 400 pixels; e.g. a natural size of 620x18 becomes 400x18.
        shell.setSize(Math.min(size.x, 400), size.y);
        // Point (0, height) is the control's bottom-left corner, converted to screen coordinates.
        shell.setLocation(control.toDisplay(0, control.getSize().y));
        shell.setVisible(true);
    }

    public boolean isShown() {
        return !shell.isDisposed() && shell.isVisible();
    }

    public void dispose() {
        shell.dispose();
    }
}

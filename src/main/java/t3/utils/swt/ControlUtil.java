package t3.utils.swt;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

/**
 * Null- and dispose-safe widget helpers and the UI-thread runners used across the program.
 */
public final class ControlUtil {

    private ControlUtil() {
    }

    /** A tab folder for a view's pages. */
    public static t3.utils.widgets.TabFolder createTabFolder(Composite parent) {
        return new t3.utils.widgets.TabFolder(parent, SWT.BORDER | SWT.FLAT);
    }

    public static boolean isNullOrDisposed(Widget widget) {
        return widget == null || widget.isDisposed();
    }

    public static boolean isDisposedOrNull(Widget widget) {
        return isNullOrDisposed(widget);
    }

    public static boolean isDisposed(Widget widget) {
        return isNullOrDisposed(widget);
    }

    /** True for null, a disposed widget, or a widget whose display is gone. */
    public static boolean isInvalid(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Widget) {
            Widget widget = (Widget) object;
            return widget.isDisposed() || widget.getDisplay().isDisposed();
        }
        return false;
    }

    public static void setEnabled(MenuItem item, boolean enabled) {
        if (!isNullOrDisposed(item) && item.getEnabled() != enabled) {
            item.setEnabled(enabled);
        }
    }

    public static boolean isEnabled(MenuItem item) {
        return !isNullOrDisposed(item) && item.getEnabled();
    }

    public static void setText(MenuItem item, String text) {
        if (!isNullOrDisposed(item) && text != null && !text.equals(item.getText())) {
            item.setText(text);
        }
    }

    public static void setLabel(MenuItem item, String text) {
        setText(item, text);
    }

    public static Display getDisplay() {
        Display display = Display.getCurrent();
        return display != null ? display : Display.getDefault();
    }

    /** Runs now when on the UI thread, else waits for the UI thread to run it. */
    public static void runSync(Runnable runnable) {
        Display display = getDisplay();
        if (display.isDisposed()) {
            return;
        }
        if (display.getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            display.syncExec(runnable);
        }
    }

    public static <T> T callSync(Supplier<T> supplier) {
        Display display = getDisplay();
        if (display.getThread() == Thread.currentThread()) {
            return supplier.get();
        }
        Object[] result = new Object[1];
        if (!display.isDisposed()) {
            display.syncExec(() -> result[0] = supplier.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Posts to the UI thread; the caller does not wait. */
    public static void runAsync(Runnable runnable) {
        Display display = getDisplay();
        if (!display.isDisposed()) {
            display.asyncExec(runnable);
        }
    }

    /** Runs now when on the UI thread, else posts it. */
    public static void runOnDisplay(Runnable runnable) {
        runOnDisplay(getDisplay(), runnable);
    }

    public static void runOnDisplay(Display display, Runnable runnable) {
        if (display == null || display.isDisposed()) {
            return;
        }
        if (display.getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            display.asyncExec(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnDisplay(runnable);
    }

    /** Runs on the control's UI thread unless the control is gone. */
    public static void runInUiThread(Control control, Runnable runnable) {
        if (isNullOrDisposed(control)) {
            return;
        }
        runOnDisplay(control.getDisplay(), () -> {
            if (!control.isDisposed()) {
                runnable.run();
            }
        });
    }

    public static void asyncExec(Widget widget, Runnable runnable) {
        if (isNullOrDisposed(widget)) {
            return;
        }
        widget.getDisplay().asyncExec(() -> {
            if (!widget.isDisposed()) {
                runnable.run();
            }
        });
    }

    /** Runs on the shell's UI thread (now if already there) unless the shell is gone. */
    public static void runOnShell(Shell shell, Runnable runnable) {
        if (isNullOrDisposed(shell)) {
            return;
        }
        runOnDisplay(shell.getDisplay(), () -> {
            if (!shell.isDisposed()) {
                runnable.run();
            }
        });
    }

    public static void runInShell(Shell shell, Runnable runnable) {
        runOnShell(shell, runnable);
    }

    /** Always posts, so the runnable runs after the current event is done. */
    public static void runOnShellLater(Shell shell, Runnable runnable) {
        asyncExec(shell, runnable);
    }

    /** Runs the action, logging instead of propagating a failure. */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            Logger.error(e, "Action failed");
        }
    }

    /** Opens the link's href (its data, else the href in its text) in the system browser. */
    public static void followLink(Link link) {
        if (isNullOrDisposed(link)) {
            return;
        }
        Object href = link.getData("href");
        String target = href != null ? href.toString() : null;
        if (target == null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\"").matcher(link.getText());
            target = m.find() ? m.group(1) : link.getText().replaceAll("<[^>]*>", "").trim();
        }
        if (!target.isEmpty()) {
            Program.launch(target);
        }
    }

    /** Draws a one-pixel border on the chosen sides of the control's client area. */
    public static void paintBorder(GC gc, Control control, Color color, boolean top, boolean right,
            boolean bottom, boolean left) {
        org.eclipse.swt.graphics.Point size = control.getSize();
        Rectangle area = control instanceof Scrollable ? ((Scrollable) control).getClientArea()
                : new Rectangle(0, 0, size.x, size.y);
        Color old = gc.getForeground();
        gc.setForeground(color);
        gc.setLineStyle(SWT.LINE_SOLID);
        int x2 = area.x + area.width - 1;
        int y2 = area.y + area.height - 1;
        if (top) {
            gc.drawLine(area.x, area.y, x2, area.y);
        }
        if (right) {
            gc.drawLine(x2, area.y, x2, y2);
        }
        if (bottom) {
            gc.drawLine(area.x, y2, x2, y2);
        }
        if (left) {
            gc.drawLine(area.x, area.y, area.x, y2);
        }
        gc.setForeground(old);
    }

    /** The label provider of a viewer column (column providers are used as they are). */
    public static org.eclipse.jface.viewers.CellLabelProvider wrap(org.eclipse.jface.viewers.ColumnLabelProvider provider) {
        return provider;
    }
}

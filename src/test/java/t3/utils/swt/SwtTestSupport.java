package t3.utils.swt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/** What the window tests share: waiting on the UI thread, finding menu items and closing dialogs. */
public final class SwtTestSupport {

    private SwtTestSupport() {
    }

    /** Runs the event loop until the condition holds; fails after the given time. */
    public static void waitUntil(BooleanSupplier condition, long millis) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    /** The first item whose text starts with the given text. */
    public static MenuItem item(Menu menu, String text) {
        for (MenuItem item : menu.getItems()) {
            if (item.getText().startsWith(text)) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Closes the first dialog whose title starts with the given text once it shows, first handing it
     * to seen; the close runs after the dialog's own pending work.
     */
    public static void closeWhenShown(String title, java.util.function.Consumer<Shell> seen) {
        Display display = Display.getDefault();
        Runnable[] closer = new Runnable[1];
        closer[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getText().startsWith(title)) {
                    seen.accept(shell);
                    display.asyncExec(shell::close);
                    return;
                }
            }
            display.timerExec(50, closer[0]);
        };
        display.timerExec(50, closer[0]);
    }
}

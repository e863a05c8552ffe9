/*
 * Checks that each of three entries in the main window's Help menu carries a HelpLinkListener
 * whose url is the matching TrackingUrl constant. The test points the data directory property at a
 * temporary directory and opens the window. It then finds the Help menu by its label and reads
 * each item's link through linkOf. The window is shut down in a finally block, so it is closed
 * even when an assertion fails.
 */
package eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.AppInfo;
import app.utils.TrackingUrl;

class HelpLinkListenerTest {

    @TempDir
    Path dataDir;

    /**
     * Matches the item by its exact text and fails with the label when no item has it. SWT wraps
     * listeners added as typed listeners in a TypedListener, so the wrapper is unwrapped before
     * the HelpLinkListener check. The first matching listener wins.
     */
    private static HelpLinkListener linkOf(Menu menu, String label) {
        MenuItem item = Arrays.stream(menu.getItems()).filter(i -> label.equals(i.getText())).findFirst()
                .orElseThrow(() -> new AssertionError(label));
        for (Listener listener : item.getListeners(SWT.Selection)) {
            if (listener instanceof TypedListener
                    && ((TypedListener) listener).getEventListener() instanceof HelpLinkListener) {
                return (HelpLinkListener) ((TypedListener) listener).getEventListener();
            }
        }
        // An item that exists but has no HelpLinkListener among its Selection listeners fails
        // here, not as a null url.
        throw new AssertionError("no link on " + label);
    }

    @Test
    void helpMenuItemsOpenTheirLinks() {
        // Set before AppWindow.open, so the window started by this test uses the temporary
        // directory rather than the user's data directory.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        AppWindow window = AppWindow.open(Display.getDefault());
        try {
            // The "&" marks the mnemonic in SWT menu text, so the comparison must include it.
            Menu help = Arrays.stream(AppWindow.getShell().getMenuBar().getItems())
                    .filter(i -> "&Help".equals(i.getText())).findFirst().orElseThrow().getMenu();

            assertEquals(TrackingUrl.knowledgeBase, linkOf(help, "Knowledge Base").url);
            assertEquals(TrackingUrl.gettingStarted, linkOf(help, "Getting Started with " + AppInfo.getAppName()).url);
            assertEquals(TrackingUrl.migrationFromSql, linkOf(help, "Migration From SQL").url);
        } finally {
            window.shutdown();
        }
    }
}

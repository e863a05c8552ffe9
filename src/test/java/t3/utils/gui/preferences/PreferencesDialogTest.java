/*
 * Drives the preferences dialog end to end. Before each test, the data-directory property and
 * preferences are redirected to a temporary folder, and every settings class is made to share one
 * JSON store file there; after each test those overrides are removed and preferences reloaded. The
 * test opens the dialog without blocking, pumps the event queue, ticks the first check box on the
 * appearance page and presses OK. It then reads settings.json through a fresh store to check that
 * the jsonViewSettings section holds the new value.
 */
package t3.utils.gui.preferences;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import t3.utils.ad.store.AiSettings;
import t3.utils.ad.store.IntelliShellSettings;
import t3.utils.ad.store.JsonFileStore;
import t3.utils.ad.store.JsonViewSettings;
import t3.utils.ad.store.McpSettings;
import t3.utils.ad.store.UserSettings;
import t3.utils.gui.dialogs.settings.pages.AppearancePage;
import t3.utils.prefs.AppPreferences;

class PreferencesDialogTest {
    @TempDir
    Path dataDir;
    private JsonFileStore store;

    @BeforeEach
    void useTempStores() {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        // Reload follows the property change so the preferences pick up the temporary directory
        // instead of keeping values from an earlier test.
        AppPreferences.reload();
        store = new JsonFileStore(dataDir.resolve("settings.json"));
        // All five settings classes get the same store instance, so everything the dialog saves
        // lands in the one settings.json that the assertion reopens.
        UserSettings.overrideStore(store);
        IntelliShellSettings.overrideStore(store);
        AiSettings.overrideStore(store);
        JsonViewSettings.overrideStore(store);
        McpSettings.overrideStore(store);
    }

    @AfterEach
    void reset() {
        // Teardown mirrors setup in reverse: the store overrides are dropped first, then the
        // property is cleared and preferences are reloaded without it.
        UserSettings.overrideStore(null);
        IntelliShellSettings.overrideStore(null);
        AiSettings.overrideStore(null);
        JsonViewSettings.overrideStore(null);
        McpSettings.overrideStore(null);
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
        AppPreferences.reload();
    }

    @Test
    void aSettingChangedInTheDialogIsInTheSettingsFileAfterOk() {
        final Display display = Display.getDefault();
        final Shell shell = new Shell(display);
        try {
            final PreferencesDialog dialog = new PreferencesDialog(shell);
            // Without this, open would run the dialog's own modal event loop and the test would
            // not continue until the dialog closed.
            dialog.setBlockOnOpen(false);
            dialog.open();
            // readAndDispatch returns false once no event is pending, so this loop drains queued
            // work, including the asyncExec, without waiting for new events.
            while (display.readAndDispatch()) {
                // runs the tree builder's asyncExec
            }
            // The first check box on the appearance page is the option the assertion reads back as
            // KEY_CUTOFF_ARRAYS_AND_OBJECTS.
            final Button cutoff = firstCheckBox(find(dialog.getShell(), AppearancePage.class));
            cutoff.setSelection(true);

            dialog.okPressed();

            // A new JsonFileStore is opened on the same path, so the check reads what reached the
            // file instead of going through the instance the dialog used.
            assertTrue(new JsonFileStore(dataDir.resolve("settings.json")).readSection("jsonViewSettings")
                    .get(JsonViewSettings.KEY_CUTOFF_ARRAYS_AND_OBJECTS).getAsBoolean());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Breadth-first search below root, with root itself excluded: pop takes from the front and
     * addAll appends children at the back, so shallower controls are found first. When nothing
     * matches, it throws AssertionError, which fails the test.
     */
    private static <T> T find(final Composite root, final Class<T> type) {
        final Deque<Control> queue = new ArrayDeque<>(java.util.List.of(root.getChildren()));
        while (!queue.isEmpty()) {
            final Control c = queue.pop();
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                queue.addAll(java.util.List.of(((Composite) c).getChildren()));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Looks only at the page's direct children, not inside nested composites, and returns the
     * first Button whose style has the SWT.CHECK bit.
     */
    private static Button firstCheckBox(final Composite page) {
        for (final Control c : page.getChildren()) {
            if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
                return (Button) c;
            }
        }
        throw new AssertionError("no check box");
    }
}

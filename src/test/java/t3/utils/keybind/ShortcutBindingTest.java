/*
 * Tests the keyboard-shortcut registry and the binder that applies it to menu items. Each test
 * points the data directory at a temporary folder, reloads preferences and installs a fresh
 * registry, then undoes this afterwards. The tests check the platform defaults and that adding one
 * key twice to an action keeps a single copy. They also check that replacing the binder's registry
 * updates an already bound item and persists the override, so a registry loaded from reloaded
 * preferences sees it.
 */
package t3.utils.keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.Platform;
import t3.utils.prefs.AppPreferences;

class ShortcutBindingTest {
    @TempDir
    Path dataDir;

    @BeforeEach
    void useTempDataDir() {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        AppPreferences.reload();
        // A new registry is installed before each test so that no binding from an earlier test
        // reaches the bound menu items.
        ShortcutBinder.setRegistry(new ShortcutRegistry());
    }

    @AfterEach
    void reset() {
        ShortcutBinder.setRegistry(new ShortcutRegistry());
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
        AppPreferences.reload();
    }

    @Test
    void defaultsFollowThePlatform() {
        final KeyStroke exit = new ShortcutRegistry().getPrimaryKeyStroke(MainMenuAction.MAIN_MENU_FILE_EXIT);
        // Exit defaults to Alt+X on Windows and to MOD1+Q elsewhere; MOD1 is SWT's platform
        // command modifier, Ctrl or Command.
        assertEquals(Platform.isWindows() ? KeyStroke.of(SWT.ALT, 'X') : KeyStroke.of(SWT.MOD1, 'Q'), exit);
        // Save File As has no default key, so its shortcut list is empty, not null.
        assertEquals(List.of(), new ShortcutRegistry().getShortcuts(MainMenuAction.MAIN_MENU_FILE_SAVE_FILE_AS));
    }

    @Test
    void aRebindingIsSavedRestoredAndShownByTheMenu() {
        final Display display = Display.getDefault();
        final Shell shell = new Shell(display);
        try {
            final MenuItem item = new MenuItem(new Menu(shell, SWT.BAR), SWT.PUSH);
            item.setText("&Save Query");
            ShortcutBinder.bind(item, MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY);
            // An SWT accelerator is the modifier mask ORed with the key, so the default MOD1+S
            // shows up as SWT.MOD1 | 'S'.
            assertEquals(SWT.MOD1 | 'S', item.getAccelerator());

            // The change is made on a copy and applied with setRegistry; the item updates without
            // being bound again, because binding follows the registry set on the binder.
            final ShortcutRegistry changed = ShortcutBinder.getRegistry().copy();
            changed.clearShortcuts(MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY);
            changed.addShortcut(MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY, KeyStroke.ofKey(SWT.F9));
            ShortcutBinder.setRegistry(changed);

            assertEquals(SWT.F9, item.getAccelerator());
            // The menu text keeps its label and gains a tab followed by the shortcut's display
            // text.
            assertTrue(item.getText().startsWith("&Save Query\t"));

            // after a restart the override comes back from the preferences file
            AppPreferences.reload();
            // Building a new registry from the reloaded preferences' stored shortcuts shows that
            // the override set through setRegistry was written to the preferences file.
            final ShortcutRegistry restored = new ShortcutRegistry();
            restored.loadShortcuts(AppPreferences.getInstance().getShortcuts());
            assertEquals(List.of(KeyStroke.ofKey(SWT.F9)), restored.getShortcuts(MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void aKeyAddedTwiceToOneActionIsKeptOnce() {
        final ShortcutRegistry registry = new ShortcutRegistry();
        registry.addShortcut(MainMenuAction.GENERAL_UNDO, KeyStroke.ofKey(SWT.F6));
        registry.addShortcut(MainMenuAction.GENERAL_UNDO, KeyStroke.ofKey(SWT.F6));
        // The duplicate F6 is dropped, and the added key follows the default MOD1+Z, so insertion
        // order is kept.
        assertEquals(List.of(KeyStroke.of(SWT.MOD1, 'Z'), KeyStroke.ofKey(SWT.F6)), registry.getShortcuts(MainMenuAction.GENERAL_UNDO));
    }
}

/*
 * Checks KeymapPage.conflicts, which lists the actions other than the given one that already hold
 * a key stroke in a registry. A fresh registry reports nothing for F12 against undo. Binding F12
 * to the connect action makes it a conflict for undo, but the connect action is not reported
 * against itself.
 */
package t3.utils.gui.dialogs.settings.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

import t3.utils.keybind.KeyStroke;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutRegistry;

class KeymapConflictTest {

    @Test
    void aKeyBoundToAnotherActionIsReported() {
        final ShortcutRegistry registry = new ShortcutRegistry();
        final KeyStroke f12 = KeyStroke.ofKey(SWT.F12);
        assertTrue(KeymapPage.conflicts(registry, MainMenuAction.GENERAL_UNDO, f12).isEmpty());

        registry.addShortcut(MainMenuAction.MAIN_MENU_FILE_CONNECT, f12);

        assertEquals(List.of(MainMenuAction.MAIN_MENU_FILE_CONNECT), KeymapPage.conflicts(registry, MainMenuAction.GENERAL_UNDO, f12));
        // The action being edited is left out of its own conflict list, so re-assigning a key it
        // already has is not flagged.
        assertTrue(KeymapPage.conflicts(registry, MainMenuAction.MAIN_MENU_FILE_CONNECT, f12).isEmpty());
    }
}

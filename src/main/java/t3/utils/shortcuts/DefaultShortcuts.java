package t3.utils.shortcuts;

import t3.utils.keybind.MainMenuAction;

/**
 * Shortcut actions shared by the trees.
 */
public final class DefaultShortcuts {
    private DefaultShortcuts() {
    }

    /** The key that opens the selected node, as a double click does (Enter by default). */
    public static MainMenuAction openKey() {
        return MainMenuAction.GENERAL_EDIT_ITEM;
    }
}

/*
 * Builds a yes/no question that lists, one per line, the names of the items an action would touch,
 * and returns the user's answer. A null or empty list returns true without a dialog.
 */
package app.utils.connman;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.Dialogs;

/**
 * Asks before items are replaced or moved; nothing to ask about counts as yes.
 */
public class ConflictResolver {

    public boolean confirm(List items, Shell shell, String action) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        String names = ((List<Object>) items).stream().map(ConflictResolver::nameOf).collect(Collectors.joining("\n"));
        return Dialogs.confirm(shell, action, action + " " + items.size() + " item(s):\n" + names + "\n\nContinue?");
    }

    private static String nameOf(Object item) {
        if (item instanceof app.sharing.ResourceNode) return ((app.sharing.ResourceNode) item).getName();
        if (item instanceof ConnectionInfo) return ((ConnectionInfo) item).getName();
        // Items of any other type fall back to String.valueOf, which gives "null" for a null
        // entry.
        return String.valueOf(item);
    }
}

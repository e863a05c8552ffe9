/*
 * Refills the context menu each time it opens. The old items are disposed first, so items from
 * earlier openings do not pile up. Then the tree's contextHandler, if one is set, adds the items
 * that fit the current state.
 */
package app.utils.connman;

import java.util.Arrays;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/** Rebuilds the context menu when it opens: the owner's context handler fills it. */
class ContextMenuListener extends MenuAdapter {
    private final ConnectionTreeBase tree;
    private final Menu menu;

    ContextMenuListener(ConnectionTreeBase tree, Menu menu) {
        this.tree = tree;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        Arrays.stream(menu.getItems()).forEach(MenuItem::dispose);
        if (tree.contextHandler != null) {
            tree.contextHandler.accept(menu);
        }
    }
}

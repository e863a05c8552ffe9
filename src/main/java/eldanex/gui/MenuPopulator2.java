package eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Static menu helpers: separators, clearing a menu, and adding a group of items.
 */
public final class MenuPopulator2 {

    private MenuPopulator2() {
    }

    /** Adds a separator unless the menu is empty or already ends with one. */
    public static MenuItem addSeparator(Menu menu) {
        MenuItem[] items = menu.getItems();
        if (items.length == 0 || (items[items.length - 1].getStyle() & SWT.SEPARATOR) != 0) {
            return null;
        }
        return new MenuItem(menu, SWT.SEPARATOR);
    }

    /** Separates the section added next from the items above it. */
    public static void populate(Menu menu) {
        addSeparator(menu);
    }

    /** Removes every item of the menu. */
    public static void removeAll(Menu menu) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
    }

    /** Adds the group's items to the menu, in the order they were added to the group. */
    public static void addGroup(Menu menu, MenuItemGroup group) {
        group.addTo(menu);
    }
}

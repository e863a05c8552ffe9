/*
 * Rebuilds the context menu each time it opens, so each item's enabled state matches the selection
 * at that moment.
 */
package t3.utils.export.tab;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The context menu of the units tree: edit, duplicate and remove the selected units.
 */
class UnitMenuListener extends MenuAdapter {

    private final ExportTab tab;
    private final Menu menu;

    UnitMenuListener(ExportTab tab, Menu menu) {
        this.tab = tab;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Old items are disposed first; without this, every opening would add another set of
        // items.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        List<ExportUnit> units = tab.getSelectedUnits();
        add("Edit unit", !units.isEmpty(), tab::editSelected);
        // Duplicating also needs allSelectedSaveable to hold for the selection.
        add("Duplicate unit", !units.isEmpty() && tab.allSelectedSaveable(), tab::duplicateSelected);
        // The list is taken when the menu opens, so Remove acts on the units selected then, not at
        // click time.
        add("Remove unit", !units.isEmpty(), () -> tab.confirmRemove(units));
    }

    private void add(String text, boolean enabled, Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        item.addListener(SWT.Selection, e -> action.run());
    }
}

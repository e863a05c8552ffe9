/*
 * Builds a new pop-up menu on each press of the Data Transfer tool item, with Export calling the
 * window's export and Import calling importCollections with null, then shows it just below the
 * button and disposes it once it hides, so repeated presses leave no menus behind.
 */
package eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The Data Transfer button of the global toolbar: a drop-down of Export and Import.
 */
class DataTransferSelectionListener extends SelectionAdapter {
    final ToolBarMenuManager owner;
    final ToolItem item;

    DataTransferSelectionListener(ToolBarMenuManager owner, ToolItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Menu menu = new Menu(item.getParent().getShell(), SWT.POP_UP);
        MenuItem export = new MenuItem(menu, SWT.PUSH);
        export.setText("Export...");
        export.addListener(SWT.Selection, ev -> owner.appWindow.export());
        MenuItem importItem = new MenuItem(menu, SWT.PUSH);
        importItem.setText("Import...");
        importItem.addListener(SWT.Selection, ev -> owner.appWindow.importCollections(null));
        Rectangle bounds = item.getBounds();
        // toDisplay maps the item's bottom-left corner from toolbar coordinates to screen
        // coordinates, placing the menu directly under the button.
        menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
        // Disposal is deferred with asyncExec because SWT can deliver a menu item's Selection
        // after the menu's Hide; disposing at once could drop the chosen action.
        menu.addListener(SWT.Hide, ev -> menu.getDisplay().asyncExec(menu::dispose));
        menu.setVisible(true);
    }
}

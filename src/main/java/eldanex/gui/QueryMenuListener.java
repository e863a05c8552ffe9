/*
 * Rebuilds the query menu from scratch each time it opens. Old items are disposed, and the parent
 * builder repopulates the fixed entries. Then up to ten recent queries are appended, followed by
 * an Open Query Manager entry when the shell has a view context.
 */
package eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.AppMenuItem;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;

class QueryMenuListener extends MenuAdapter {

    final Menu menu;
    final Shell shell;
    final QueryMenuBuilder parent;

    QueryMenuListener(final QueryMenuBuilder parent, final Menu menu,
                      final Shell shell) {
        this.parent = parent;
        this.menu = menu;
        this.shell = shell;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Disposing first stops items from piling up, since menuShown runs every time the menu
        // opens.
        for (var item : menu.getItems()) {
            item.dispose();
        }

        parent.populate(menu);
        // With fifteen recent queries, only the first ten in the order recent() returns are
        // listed, each opened through its own RecentQueryListener.
        var recent = parent.queries.recent()
                                   .stream()
                                   .limit(10)
                                   .toList();
        MenuPopulator2.addSeparator(menu);
        recent.forEach(recentIt -> {
            var item = new MenuItem(menu, SWT.NONE);
            item.setText(recentIt.getName());
            item.setImage(IconRegistry.imageFor(recentIt.getIcon()));
            item.addSelectionListener(new RecentQueryListener(this, recentIt));
        });

        var viewContext = t3.utils.ui.context.ViewContext.forShell(shell);
        if (viewContext != null) {
            MenuPopulator2.addSeparator(menu);
            var item = new AppMenuItem(menu, SWT.NONE);
            item.setText("Open Query Manager");
            item.setImage(IconRegistry.imageFor(IconName.OpenQueryManager));
            item.addSelectionListener(new QueryManagerListener(this));
        }
    }
}

package eldanex.gui;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Menu;

import t3.utils.gui.icons.IconName;
import t3.utils.keybind.ShortcutTable;
import t3.utils.ui.context.ViewContext;

/**
 * The Query menu: the recently run queries and the query manager, rebuilt each time it opens by
 * {@link QueryMenuListener}. The recent queries are those run in collection tabs.
 */
class QueryMenuBuilder implements MenuPopulator {

    final AppWindow appWindow;
    private final Menu parentMenu;
    final Supplier<ViewContext> contextSupplier;
    private final ShortcutTable shortcutTable;
    final RecentQueries queries = new RecentQueries();

    QueryMenuBuilder(AppWindow appWindow, Menu parentMenu, Supplier<ViewContext> contextSupplier,
            ShortcutTable shortcutTable) {
        this.appWindow = appWindow;
        this.parentMenu = parentMenu;
        this.contextSupplier = contextSupplier;
        this.shortcutTable = shortcutTable;
    }

    void build() {
        Menu menu = MenuHelper.newSubmenu(parentMenu, "&Query");
        QueryMenuListener listener = new QueryMenuListener(this, menu, parentMenu.getShell());
        menu.addMenuListener(listener);
        // Filled once now: ShellMenuBuilder.removeEmptyMenus drops a menu that is still empty.
        listener.menuShown(null);
    }

    /** The fixed items above the recent queries: none besides the query manager entry. */
    @Override
    public void populate(Menu menu) {
    }

    /** A query run recently, as the menu lists it. */
    record RecentQuery(String getName, IconName getIcon) {
    }

    /** The queries last run in collection tabs, most recent first. */
    static class RecentQueries {
        List<RecentQuery> recent() {
            return t3.utils.docsview.DocumentView.getRecentQueries().stream()
                    .map(q -> new RecentQuery(q, IconName.QueryBookmark)).toList();
        }
    }
}

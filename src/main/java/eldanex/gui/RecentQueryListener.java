package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Query > a recent query: reopens it in the query tool it was run in.
 */
class RecentQueryListener extends SelectionAdapter {

    final QueryMenuListener owner;
    final QueryMenuBuilder.RecentQuery query;

    RecentQueryListener(QueryMenuListener owner, QueryMenuBuilder.RecentQuery query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.parent.appWindow.openQueryManager();
    }
}

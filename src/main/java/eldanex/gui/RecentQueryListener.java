/*
 * Selection handler bound to one recent query; on selection it runs that query's text again in the
 * document view that matches the current view context.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Query > a recent query: runs it again in the active collection tab.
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
        // The context is read at click time, not when the menu was built; with no matching view
        // the click does nothing.
        t3.utils.docsview.DocumentView view = owner.parent.appWindow.findDocumentView(owner.parent.contextSupplier.get());
        if (view != null) {
            view.runQuery(query.getName());
        }
    }
}

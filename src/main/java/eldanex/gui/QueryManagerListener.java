/*
 * Selection handler owned by a QueryMenuListener; each selection walks from that listener's parent
 * builder to the application window and opens the query manager.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Query > Open Query Manager.
 */
class QueryManagerListener extends SelectionAdapter {

    final QueryMenuListener owner;

    QueryManagerListener(QueryMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.parent.appWindow.openQueryManager();
    }
}

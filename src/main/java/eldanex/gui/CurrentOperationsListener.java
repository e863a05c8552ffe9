/*
 * Opens the current-operations view through the Database menu's window; DatabaseMenuListener
 * enables the item only while a connection is live.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database > Current Operations.
 */
class CurrentOperationsListener extends SelectionAdapter {

    final DatabaseMenu owner;

    CurrentOperationsListener(DatabaseMenu owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openCurrentOperations();
    }
}

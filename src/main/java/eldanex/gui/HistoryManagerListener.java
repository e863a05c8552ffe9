/*
 * Opens the window's History Manager through the View menu's window; the selection event is not
 * read.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * View > History Manager.
 */
class HistoryManagerListener extends SelectionAdapter {
    final ViewMenu owner;

    HistoryManagerListener(ViewMenu owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openHistoryManager();
    }
}

/*
 * Selection handler that, on each selection, has the owner's application window open the value
 * search.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Search in...: value search.
 */
class SearchListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    SearchListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openValueSearch();
    }
}

/*
 * On each selection of the watched widget, asks the controller to show a document; the event
 * details are unused.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSelectionListener extends SelectionAdapter {

    final DocumentView controller;

    ShowSelectionListener(DocumentView controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.showDocument();
    }
}

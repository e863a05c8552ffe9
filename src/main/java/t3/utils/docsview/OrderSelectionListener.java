/*
 * On each selection of the watched widget, asks the controller to apply its ordering; the event
 * itself is not inspected.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderSelectionListener extends SelectionAdapter {

    final DocumentView controller;

    OrderSelectionListener(DocumentView controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.applyOrder();
    }
}

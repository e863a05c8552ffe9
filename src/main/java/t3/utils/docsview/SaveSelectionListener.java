/*
 * On each selection of the watched widget, asks the controller to save; the event's details are
 * ignored.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveSelectionListener extends SelectionAdapter {

    final DocumentView controller;

    SaveSelectionListener(DocumentView controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.save();
    }
}

/*
 * Switches the controller's value format to FIELD whenever the watched widget is selected; the
 * event's own details are ignored.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldViewSelectionListener extends SelectionAdapter {

    final DocumentView controller;

    FieldViewSelectionListener(DocumentView controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.selectValueFormat(ValueFormat.FIELD);
    }
}

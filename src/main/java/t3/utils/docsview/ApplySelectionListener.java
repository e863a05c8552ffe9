/*
 * Forwards each selection event on the widget it is attached to into the controller's apply call,
 * always passing true.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplySelectionListener extends SelectionAdapter {

    final DocumentView controller;

    ApplySelectionListener(DocumentView controller) {
        this.controller = controller;
    }

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.apply(true);
	}
}

/*
 * On each selection, calls prepareReload and then reload(true) on the controller, so preparation
 * always happens before the reload.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {

    final DocumentView controller;

    ReloadSelectionListener(DocumentView controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.prepareReload();
        controller.reload(true);
    }
}

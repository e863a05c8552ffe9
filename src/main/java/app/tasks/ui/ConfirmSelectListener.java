/*
 * Button handler that, when selected, sets the owning SelectionDialog's selector to selected and
 * does nothing else.
 */
package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmSelectListener extends SelectionAdapter {
    final SelectionDialog owner;


    ConfirmSelectListener(SelectionDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.selector.setSelected(true);
    }
}

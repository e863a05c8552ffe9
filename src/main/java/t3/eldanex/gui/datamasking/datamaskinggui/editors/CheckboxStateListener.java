/*
 * Copies the checkbox's current selection into the owning CheckboxPanel's checked field on every
 * click, so that field always follows the widget.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckboxStateListener extends SelectionAdapter {
    final CheckboxPanel owner;

    CheckboxStateListener(CheckboxPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.checked = owner.checkBox.getSelection();
    }
}

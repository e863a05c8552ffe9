/*
 * Forwards each selection on an ExampleRow's control to the row's callback as an EXAMPLE_UPDATE
 * change with null data. The listener keeps no state of its own.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;

class ExampleRefreshListener extends SelectionAdapter {
    final ExampleRow owner;

    ExampleRefreshListener(ExampleRow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.callback.notifyChange(MaskingUpdateType.EXAMPLE_UPDATE, null);
    }
}

/*
 * Reports each selection in an ExampleSection to its callback as a METHOD_UPDATE change, not an
 * example update, and passes null as the data.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;

class ExampleUpdateListener extends SelectionAdapter {
    final ExampleSection owner;

    ExampleUpdateListener(ExampleSection owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.callback.notifyChange(MaskingUpdateType.METHOD_UPDATE, null);
    }
}

/*
 * Reports each selection on a CheckboxPanel's control to its callback as a METHOD_UPDATE with null
 * data. The checked field itself is updated by CheckboxStateListener.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;

class SettingsUpdateListener extends SelectionAdapter {
    final CheckboxPanel owner;

    SettingsUpdateListener(CheckboxPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.callback.notifyChange(MaskingUpdateType.METHOD_UPDATE, null);
    }
}

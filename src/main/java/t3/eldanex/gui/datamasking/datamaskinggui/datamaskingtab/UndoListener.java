/*
 * Selection listener for a masking tab: each selection of its widget performs one UNDO action on
 * the history held by the shared MaskingTabContext.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history.UndoAction;

class UndoListener extends SelectionAdapter {

    final MaskingTabContext context;

    UndoListener(MaskingTabContext context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.context.history.perform(UndoAction.UNDO);
    }

}

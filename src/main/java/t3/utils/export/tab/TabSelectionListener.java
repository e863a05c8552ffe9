package t3.utils.export.tab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Another page of the export tab was selected: focus and toolbar follow it.
 */
class TabSelectionListener extends SelectionAdapter {

    private final ExportTab tab;

    TabSelectionListener(ExportTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        tab.focusActiveTab();
        tab.updateButtonStates();
    }
}

package t3.utils.export.tab;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * The export tab's pages took the focus: it goes on to the selected page.
 */
class UnitFocusListener extends FocusAdapter {

    private final ExportTab tab;

    UnitFocusListener(ExportTab tab) {
        this.tab = tab;
    }

    @Override
    public void focusGained(FocusEvent e) {
        tab.focusActiveTab();
    }
}

package t3.utils.export.tab;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A double click on a unit opens its tab.
 */
class PortForward extends MouseAdapter {

    private final ExportTab tab;

    PortForward(ExportTab tab) {
        this.tab = tab;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        tab.editSelected();
    }
}

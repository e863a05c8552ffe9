/*
 * Returns a ScanPanel to its starting state when its control is selected. Both toggles are
 * cleared, the scan mode goes back to COLLECTION_SCAN, and the results and view are reset. refresh
 * runs last, so it works on the reset state.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ScanResetListener extends SelectionAdapter {

    final ScanPanel panel;

    ScanResetListener(ScanPanel panel) {
        super();
        this.panel = panel;
    }// ------------------------------------------------------------------------

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.panel.collectionToggle.setSelection(false);
        this.panel.queryToggle.setSelection(false);

        // set scan mode
        this.panel.scanMode = ScanMode.COLLECTION_SCAN;

        this.panel.clearResults();
        this.panel.resetView();

        this.panel.refresh();

    }// ------------------------------------------------------------------------

}// end of class

/*
 * Activates the given ViewPanel each time the selection it is attached to fires; the event itself
 * is not inspected, so any selection on that widget triggers activation.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewModeListener extends SelectionAdapter {

    final ViewPanel view;

    ViewModeListener(ViewPanel view) {
        super();
        this.view = view;
    }// ------------------------------------------------------------------------

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.view.activate();

    }// ------------------------------------------------------------------------

}// end of class

/*
 * Forwards any selection event to the builder's connect method without looking at the event; the
 * builder is fixed at construction, so each instance always drives the same builder.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectListener extends SelectionAdapter {

    final ShellMenuBuilder connector;

    ConnectListener(ShellMenuBuilder connector) {
        super();
        this.connector = connector;

    }// ------------------------------------------------------------------------

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.connector.connect();

    }// ------------------------------------------------------------------------

}// end of class

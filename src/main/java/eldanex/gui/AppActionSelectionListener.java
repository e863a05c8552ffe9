/*
 * Reacts to a selection by asking the main window's app window to open a new window; the event
 * details are ignored.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppActionSelectionListener extends SelectionAdapter {

    final MainWindow window;

    AppActionSelectionListener(final MainWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.appWindow.newWindow();
    }

}

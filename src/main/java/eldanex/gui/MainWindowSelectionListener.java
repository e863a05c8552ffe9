/*
 * Calls refreshWindow on the given main window whenever its widget is selected; the event itself
 * is ignored.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainWindowSelectionListener extends SelectionAdapter {

    final MainWindow window;

    MainWindowSelectionListener(final MainWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.refreshWindow();
    }
}

/*
 * On selection, asks the builder's app window to open the tab named by the string "shellMenu";
 * event details are ignored.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellMenuSelectionListener extends SelectionAdapter {

    final ShellMenuBuilder window;

    ShellMenuSelectionListener(final ShellMenuBuilder window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.appWindow.openTab("shellMenu");
    }
}

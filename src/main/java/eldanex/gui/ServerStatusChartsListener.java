/*
 * Selection handler that, on each selection, has the owner's application window open the server
 * status charts.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Server Status Charts.
 */
class ServerStatusChartsListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    ServerStatusChartsListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openServerStatusCharts();
    }
}

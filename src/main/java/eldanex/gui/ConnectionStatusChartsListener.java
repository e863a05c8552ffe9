/*
 * Opens the window's server status charts when this server entry is chosen; the handler reads
 * neither the event nor the stored spec, and the window call takes no arguments.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.connman.spec.ConnectionSpec;

/**
 * File > Server Status Charts > one server.
 */
class ConnectionStatusChartsListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    final ConnectionSpec spec;

    ConnectionStatusChartsListener(ShellMenuBuilder owner, ConnectionSpec spec) {
        this.owner = owner;
        this.spec = spec;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openServerStatusCharts();
    }
}

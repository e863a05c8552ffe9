/*
 * Runs the buildInfo server command through the window for the connection spec fixed at
 * construction, titled Server Build Info; one listener exists per server entry, so the spec picks
 * the target.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.connman.spec.ConnectionSpec;

/**
 * File > Server Build Info > one server of the selected connection.
 */
class ConnectionBuildInfoListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    final ConnectionSpec spec;

    ConnectionBuildInfoListener(ShellMenuBuilder owner, ConnectionSpec spec) {
        this.owner = owner;
        this.spec = spec;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.showServerCommand(spec, "buildInfo", "Server Build Info");
    }
}

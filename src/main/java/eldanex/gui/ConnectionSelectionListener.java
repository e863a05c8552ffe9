/*
 * Binds one ConnectionSpec to a menu item: each selection passes that same captured spec to
 * connect on the builder's appWindow, whatever else changes later.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.spec.ConnectionSpec;

class ConnectionSelectionListener extends SelectionAdapter {

	final ConnectionSpec connection;

	final ShellMenuBuilder host;

	ConnectionSelectionListener(ShellMenuBuilder host, ConnectionSpec connection) {
		this.host = host;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.appWindow.connect(this.connection);
	}
}

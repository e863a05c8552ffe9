package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection refreshes everything in the host's AppWindow.
 */
class AppWindowRefreshListener extends SelectionAdapter {

	final DatabaseMenu host;

	AppWindowRefreshListener(DatabaseMenu host) {
		this.host = host;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.appWindow.refreshAll();
	}
}

package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database > Add / Edit Stored Functions: the function editor is not part of this program.
 */
class AppWindowRefreshListener extends SelectionAdapter {

	final DatabaseMenu host;

	AppWindowRefreshListener(DatabaseMenu host) {
		this.host = host;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.appWindow.showToolNotAvailable("The stored function editor");
	}
}

package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database > Copy Database(s): copies the selected databases to the tree's clipboard.
 */
class AppWindowSelectionListener extends SelectionAdapter {

	final DatabaseMenu host;

	AppWindowSelectionListener(DatabaseMenu host) {
		this.host = host;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.appWindow.getConnectionTree().copyDatabases();
	}
}

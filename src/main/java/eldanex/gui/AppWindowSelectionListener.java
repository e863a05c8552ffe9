package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection refreshes the task view of the host's AppWindow.
 */
class AppWindowSelectionListener extends SelectionAdapter {

	final DatabaseMenu host;

	AppWindowSelectionListener(DatabaseMenu host) {
		this.host = host;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.appWindow.getTaskView().refresh();
	}
}

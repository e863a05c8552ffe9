package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs whatever action the host holds at the time of the click.
 */
class RunnableSelectionListener extends SelectionAdapter {

	final ActionHost host;

	RunnableSelectionListener(ActionHost host) {
		this.host = host;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.action.run();
	}
}

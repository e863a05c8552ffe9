/*
 * Adapts a Runnable to an SWT selection listener; the action runs synchronously inside the
 * handler, on the thread delivering the event.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the given action on each click.
 */
class RunnableSelectionListener extends SelectionAdapter {

	final Runnable action;

	RunnableSelectionListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.action.run();
	}
}

/*
 * Runs the owner's controller each time the widget this listener is attached to is selected,
 * ignoring all event details.
 */
package t3.eldanex.gui.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {

	final ActionHost owner;

	ActionSelectionListener(final ActionHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.owner.controller.execute();
	}
}

/*
 * On selection, sets the owner's toggle state to the opposite of the toggle button's current
 * selection, reading the button at event time.
 */
package t3.eldanex.gui.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter {

	final ContextMenuHost owner;

	ToggleSelectionListener(final ContextMenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.owner.setToggleState(!this.owner.toggleButton.getSelection());
	}
}

/*
 * On each selection, calls closePanel on the MenuHost passed in at construction, ignoring the
 * event's details.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClosePanelSelectionListener extends SelectionAdapter {

	final MenuHost owner;

	ClosePanelSelectionListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.closePanel();
	}
}

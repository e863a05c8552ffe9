/*
 * On each selection, calls runDefault on the MenuHost passed at construction; the event is not
 * inspected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSelectionListener extends SelectionAdapter {
	final MenuHost owner;

	OwnerSelectionListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.runDefault();
	}
}

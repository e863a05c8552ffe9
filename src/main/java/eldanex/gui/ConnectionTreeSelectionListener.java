/*
 * On each selection, asks the MenuHost to open the view with id connectionTree; the event itself
 * is not read.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionTreeSelectionListener extends SelectionAdapter {

	final MenuHost owner;

	ConnectionTreeSelectionListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.openView("connectionTree");
	}
}

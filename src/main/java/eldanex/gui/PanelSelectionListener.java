/*
 * On each selection, calls togglePanel on the MenuHost given at construction, without reading the
 * event.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionListener extends SelectionAdapter {

	final MenuHost owner;

	PanelSelectionListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.togglePanel();
	}
}

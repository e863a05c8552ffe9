/*
 * On each selection, calls refreshPanel on the appWindow of the MenuHost given at construction;
 * the event is not read.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowPanelListener extends SelectionAdapter {

	final MenuHost owner;

	AppWindowPanelListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.appWindow.refreshPanel();
	}
}

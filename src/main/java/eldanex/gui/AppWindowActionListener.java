/*
 * Selection listener that, on each click, calls showAbout on the appWindow of the MenuHost given
 * at construction.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowActionListener extends SelectionAdapter {

	final MenuHost owner;

	AppWindowActionListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.appWindow.showAbout();
	}
}

/*
 * On each selection, calls apply on the ShellWindow given at construction; the event's details are
 * not used.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WindowSelectionListener extends SelectionAdapter {

	final ShellWindow window;

	WindowSelectionListener(ShellWindow owner) {
		this.window = owner;

	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.window.apply();
	}
}

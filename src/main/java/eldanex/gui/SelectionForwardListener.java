/*
 * On each selection, reads the current selection of the host's list and passes it straight to the
 * host's selectItem.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionForwardListener extends SelectionAdapter {

	final ScanPanel host;

	SelectionForwardListener(ScanPanel host) {
		this.host = host;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.host.selectItem(this.host.list.getSelection());
	}
}

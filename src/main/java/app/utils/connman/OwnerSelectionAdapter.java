/*
 * Runs the export of the owning URI export dialog whenever the widget it is attached to is
 * selected.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSelectionAdapter extends SelectionAdapter {
	final UriExportDialog owner;

	OwnerSelectionAdapter(final UriExportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.export();
	}
}

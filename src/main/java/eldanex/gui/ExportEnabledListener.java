/*
 * On each selection, passes true to the owner's setExportEnabled only when the shared
 * CollectionPair currently has a source collection; the pair is read at click time.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.model.CollectionPair;

class ExportEnabledListener extends SelectionAdapter {

	final CollectionPair settings;

	final MenuHost owner;

	ExportEnabledListener(MenuHost owner, CollectionPair settings) {
		this.owner = owner;
		this.settings = settings;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.setExportEnabled(this.settings.getSourceCollection() != null);
	}
}

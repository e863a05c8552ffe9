/*
 * On each selection, passes true to the owner's setConnectionEnabled only when the shared
 * CollectionPair has a target collection; the pair is read at click time, not construction.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.model.CollectionPair;

class ConnectionEnabledListener extends SelectionAdapter {

	final CollectionPair settings;

	final MenuHost owner;

	ConnectionEnabledListener(MenuHost owner, CollectionPair settings) {
		this.owner = owner;
		this.settings = settings;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.setConnectionEnabled(this.settings.getTargetCollection() != null);
	}
}

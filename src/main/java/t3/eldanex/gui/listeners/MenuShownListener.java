/*
 * Rebuilds a popup menu from scratch each time it is shown: existing items are disposed, then the
 * owner and MenuPopulator2 fill it in a fixed order, and masking items are added when team sharing
 * is enabled.
 */
package t3.eldanex.gui.listeners;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import eldanex.gui.MenuPopulator2;
import app.sharing.FolderState;
import app.sharing.ResourceNode;
import app.utils.FeatureFlags;
import t3.utils.ui.sharing.menu.MaskingConfiguration;

class MenuShownListener extends MenuAdapter {

	final Menu menu;
	final boolean includeExtras;
	final ContextMenuHost owner;

	MenuShownListener(final ContextMenuHost owner, final Menu menu, final boolean includeExtras) {
		this.owner = owner;
		this.menu = menu;
		this.includeExtras = includeExtras;
	}

	@Override
	public void menuShown(final MenuEvent e) {

		// the menu is rebuilt every time it opens
		for(final MenuItem item : menu.getItems())
			item.dispose();

		// Extras come first, in this order: primary items, MenuPopulator2 items, secondary items;
		// common items always follow.
		if(includeExtras) {
			owner.addPrimaryItems(menu);
			MenuPopulator2.populate(menu);
			owner.addSecondaryItems(menu);
		}

		owner.addCommonItems(menu);

		if (FeatureFlags.TEAM_SHARING.isEnabled()) {
			new MenuItem(menu, SWT.SEPARATOR);

			final SessionHolder querySession = (SessionHolder) owner.getView().getSelectionModel().getSelectedItem();
			// An empty selection yields a null folder rather than an exception.
			final FolderState folder = Optional.ofNullable(querySession)
				.map(ResourceNode::getFolder)
				.orElse(null);

			MaskingConfiguration.addMenuItems(menu, folder, SessionHolder.getDefault());
		}
	}
}

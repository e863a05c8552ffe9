package eldanex.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * Fills a menu with items.
 */
interface MenuPopulator {
	/**
	 * Adds the items to the given menu.
	 *
	 * @param menu
	 */
	void populate(Menu menu);
}

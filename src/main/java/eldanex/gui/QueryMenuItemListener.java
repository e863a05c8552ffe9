/*
 * On each selection, calls refresh on the AppWindow returned by getInstance, rather than on
 * anything reached through queryMenu.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class QueryMenuItemListener extends SelectionAdapter {

	final QueryMenuListener queryMenu;

	QueryMenuItemListener(QueryMenuListener queryMenu) {
		this.queryMenu = queryMenu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		AppWindow.getInstance().refresh();
	}
}

package t3.eldanex.gui.listeners;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;

/**
 * A view with a rebuilt-on-open context menu (MenuShownListener) and a toggle button
 * (ToggleSelectionListener).
 */
abstract class ContextMenuHost {

	interface SelectionModel {
		Object getSelectedItem();
	}

	interface View {
		SelectionModel getSelectionModel();
	}

	Button toggleButton;

	abstract void addPrimaryItems(Menu menu);

	abstract void addSecondaryItems(Menu menu);

	abstract void addCommonItems(Menu menu);

	abstract View getView();

	abstract void setToggleState(boolean state);
}

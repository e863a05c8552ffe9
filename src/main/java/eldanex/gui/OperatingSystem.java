package eldanex.gui;

import org.eclipse.swt.widgets.Shell;

/**
 * Holds a popup shell that PopupDismissListener hides and disposes on a mouse press.
 */
class OperatingSystem {

	final Shell popup;

	OperatingSystem(Shell popup) {
		this.popup = popup;
	}
}

/*
 * Label whose color follows its visibility: when shown it uses the theme text color in dark mode
 * or the dialog's default foreground, and when hidden it turns system gray.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;

class ThemedLabel extends Label {

	final ConnectDialog owner;

	ThemedLabel(final ConnectDialog owner, final Composite parent, final int style) {
		super(parent, style);
		this.owner = owner;
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	@Override
	public void setVisible(boolean visible) {
		// The color is set before super.setVisible, so the label already has its new color when it
		// appears.
		if (visible) {
			setForeground(ThemeManager.INSTANCE.isDark() ? Theme.getColor("text")
					: this.owner.defaultForeground);
		} else {
			setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
		}
		super.setVisible(visible);
	}
}

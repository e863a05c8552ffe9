/*
 * Base for the settings pages: a two-column grid with a wrapping text line across the top.
 * Subclasses add controls in pairs, one per column. checkBox() makes a check box that spans both
 * columns. load() does nothing here, so pages that only show text need no override.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.preferences.PreferencePage;

/**
 * A page with a line of text at the top; helpers for the check boxes of the settings pages.
 */
abstract class TextPage extends PreferencePage {

    TextPage(final Composite parent, final String text) {
        super(parent);
        setLayout(new GridLayout(2, false));
        final Label label = new Label(this, SWT.WRAP);
        label.setText(text);
        label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
    }

    Button checkBox(final String text) {
        final Button button = new Button(this, SWT.CHECK);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return button;
    }

    /**
     * A no-op, so pages that show only text inherit a load that reads nothing.
     */
    @Override
    public void load() {
    }
}

package t3.utils.gui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of the preferences dialog: load fills the widgets from the stored settings, save writes
 * the widgets' values back (on OK).
 */
public abstract class PreferencePage extends Composite {

    protected PreferencePage(final Composite parent) {
        super(parent, SWT.NONE);
    }

    public abstract void load();

    public void save() {
    }
}

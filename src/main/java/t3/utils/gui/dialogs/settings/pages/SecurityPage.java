package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * A page without settings in this version.
 */
public class SecurityPage extends TextPage {
    public SecurityPage(final Composite parent) {
        super(parent, "Saved passwords are encrypted with a key kept in the program's data directory.");
    }
}

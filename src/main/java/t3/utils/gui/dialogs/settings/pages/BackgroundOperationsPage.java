package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * A page without settings in this version.
 */
public class BackgroundOperationsPage extends TextPage {
    public BackgroundOperationsPage(final Composite parent) {
        super(parent, "This version has no settings for background operations.");
    }
}

package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * A page without settings in this version.
 */
public class JdbcDriversPage extends TextPage {
    public JdbcDriversPage(final Composite parent) {
        super(parent, "JDBC drivers are loaded from the classpath. This version has no driver settings.");
    }
}

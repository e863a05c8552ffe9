package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * A page without settings in this version.
 */
public class NetworkPage extends TextPage {
    public NetworkPage(final Composite parent) {
        super(parent, "Connections use the network settings of the operating system. This version has no network settings.");
    }
}

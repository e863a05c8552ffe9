package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * A page without settings in this version.
 */
public class CollectionHistoryPage extends TextPage {
    public CollectionHistoryPage(final Composite parent) {
        super(parent, "This version has no Collection History settings.");
    }
}

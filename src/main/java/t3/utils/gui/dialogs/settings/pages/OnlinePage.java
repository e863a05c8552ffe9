// Stand-in: the preference page of an online service that this program does not include.
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in: the page of an online service that this program does not include.
 */
public class OnlinePage extends TextPage {
    public OnlinePage(final Composite parent) {
        super(parent, "Online services (updates, sign-in) are not part of this program.");
    }
}

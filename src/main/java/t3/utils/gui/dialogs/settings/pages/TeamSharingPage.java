// Stand-in: the preference page of an online service that this program does not include.
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in: the page of an online service that this program does not include.
 */
public class TeamSharingPage extends TextPage {
    public TeamSharingPage(final Composite parent) {
        super(parent, "Team Sharing is an online service that is not part of this program.");
    }
}

/*
 * Stand-in for the team-sharing menu: this build has no team-sharing service, so no sharing
 * items are added.
 */
package t3.utils.ui.sharing.menu;

import org.eclipse.swt.widgets.Menu;

import app.sharing.FolderState;
import app.sharing.ResourceNode;

public final class MaskingConfiguration {

    private MaskingConfiguration() {
    }

    public static void addMenuItems(Menu menu, FolderState folder, ResourceNode defaultItem) {
    }
}

package app.explorer.tree;

import t3.sharing.service.SharedFolderService.Invite;
import t3.utils.gui.icons.IconName;

/**
 * An invite to a shared folder; accepting it adds the folder.
 */
public class SharedFolderInvite extends QuickShareInvite {

    public SharedFolderInvite(Invite invite, TreeNode parent) {
        super(invite, parent);
    }

    @Override
    public IconName getIcon() {
        return IconName.OpenConnectionsTreeFolder;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}

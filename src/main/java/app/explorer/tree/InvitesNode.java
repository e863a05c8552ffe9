/*
 * Lists the pending invites of SharedFolderService as a top-level group with one child per invite:
 * a SharedFolderInvite for folder invites, otherwise a QuickShareInvite.
 */
package app.explorer.tree;

import java.util.List;

import t3.eldanex.gui.folder.License;
import t3.sharing.service.SharedFolderService;
import t3.utils.gui.icons.IconName;

/**
 * The pending invites of the team-sharing service.
 */
public class InvitesNode extends GroupNode implements Visitable {

    public InvitesNode() {
        super("Invites", License.TE);
        reload();
    }

    @Override
    protected List loadChildren() {
        return SharedFolderService.INSTANCE.getInvites().stream()
                .map(i -> i.isFolderInvite() ? new SharedFolderInvite(i, this) : new QuickShareInvite(i, this)).toList();
    }

    @Override
    public String getName() {
        // Counts the children of the last reload, so three invites show as Invites (3).
        return "Invites (" + getChildCount() + ")";
    }

    @Override
    public IconName getIcon() {
        return IconName.Folder;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}

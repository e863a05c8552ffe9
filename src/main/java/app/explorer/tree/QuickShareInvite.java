/*
 * Represents one pending invite as a childless leaf named after the invite and its sender.
 * reviewInvite only shows the invite's name, sender and right in a message box. acceptInvite and
 * declineInvite pass the invite to SharedFolderService.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.List;

import eldanex.gui.AppWindow;
import t3.sharing.service.SharedFolderService;
import t3.sharing.service.SharedFolderService.Invite;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.icons.IconName;

/**
 * An invite to a quick-shared resource.
 */
public class QuickShareInvite extends TreeNode implements Visitable {

    protected final Invite invite;

    public QuickShareInvite(Invite invite, TreeNode parent) {
        super(parent);
        this.invite = invite;
    }

    public void reviewInvite() {
        // Nothing is accepted or declined here; the message only describes the invite.
        Dialogs.showMessage(AppWindow.getShell(), "Invite", "\"" + invite.getName() + "\" shared by " + invite.getFrom()
                + " (" + invite.getRight().getInviteAction() + ")");
    }

    public void acceptInvite() {
        SharedFolderService.INSTANCE.accept(invite);
    }

    public void declineInvite() {
        SharedFolderService.INSTANCE.decline(invite);
    }

    @Override
    public void reload() {
    }

    @Override
    public String getName() {
        return invite.getName() + " (from " + invite.getFrom() + ")";
    }

    @Override
    public IconName getIcon() {
        return IconName.QueryBookmark;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public Collection getChildren() {
        return List.of();
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}

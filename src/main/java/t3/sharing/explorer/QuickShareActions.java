/*
 * Bulk invite actions on the single enum instance. Each method fetches the current invites from
 * the sharing service and keeps either the quick-share (non-folder) invites or the folder invites.
 * It then accepts or declines each kept invite in turn. Every accept or decline is a separate
 * service call that notifies the listeners.
 */
package t3.sharing.explorer;

import t3.sharing.service.SharedFolderService;

/**
 * Accept or decline all pending invites at once.
 */
public enum QuickShareActions {
    INSTANCE;

    public void declineAllQuickShareInvitations() {
        SharedFolderService.INSTANCE.getInvites().stream().filter(i -> !i.isFolderInvite()).forEach(SharedFolderService.INSTANCE::decline);
    }

    public void acceptAllSharedFolderInvitations() {
        SharedFolderService.INSTANCE.getInvites().stream().filter(i -> i.isFolderInvite()).forEach(SharedFolderService.INSTANCE::accept);
    }

    public void declineAllSharedFolderInvitations() {
        SharedFolderService.INSTANCE.getInvites().stream().filter(i -> i.isFolderInvite()).forEach(SharedFolderService.INSTANCE::decline);
    }
}

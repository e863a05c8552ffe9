package t3.sharing.remote;

import java.util.List;

import t3.sharing.service.SharedFolderService;

/**
 * Share look-ups, answered by the team-sharing service client (SharedFolderService).
 */
public final class ShareRequests {
    private ShareRequests() {}

    /** The names of the shared folders with the given ids. */
    public static List<String> fetchShares(List<String> ids) {
        return SharedFolderService.INSTANCE.getFolders().stream()
                .filter(f -> ids.contains(f.getId().toHexString())).map(f -> f.getName()).toList();
    }

    /** The names of the pending invites with the given ids. */
    public static List<String> fetchPendingShares(List<String> ids) {
        return SharedFolderService.INSTANCE.getInvites().stream()
                .filter(i -> ids.contains(i.getId().toHexString())).map(i -> i.getName()).toList();
    }
}

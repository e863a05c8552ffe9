/*
 * Stand-in for the team-sharing web service client: this build has no sharing service, so no
 * stored item belongs to a shared folder.
 */
package t3.sharing.service;

import java.util.UUID;

import app.sharing.SharedFolder;

public enum SharedFolderService {
    INSTANCE;

    public SharedFolder getSharedFolder(UUID folderId) {
        return null;
    }
}

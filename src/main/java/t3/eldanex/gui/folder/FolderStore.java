package t3.eldanex.gui.folder;

import t3.sharing.service.SharedFolderService.RemoteFolder;

/**
 * The top folders new saved queries go into: the local queries or a shared folder's queries.
 */
public final class FolderStore {
    private FolderStore() {}

    public static FolderRecord getRoot() {
        return License.getLocalFolder();
    }

    public static FolderRecord forResource(RemoteFolder folder) {
        return License.getFolder(folder.getKey());
    }
}

package app.explorer.tree;

import t3.sharing.service.SharedFolderService.RemoteFolder;

/**
 * A shared folder the user may only view: nothing can be dropped into it.
 */
public class ReadOnlyRootNode extends ResourceNode {
    public ReadOnlyRootNode(RemoteFolder resource) {
        super(resource);
    }
}

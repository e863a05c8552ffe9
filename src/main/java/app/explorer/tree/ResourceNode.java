/*
 * Represents one shared folder of the team-sharing service as a top-level group. Its children are
 * the folders and queries stored under the folder's key, ordered by QueryFolderNode.childrenOf.
 */
package app.explorer.tree;

import java.util.List;
import java.util.UUID;

import app.sharing.ShareRight;
import t3.eldanex.gui.folder.License;
import t3.sharing.service.SharedFolderService;
import t3.sharing.service.SharedFolderService.RemoteFolder;
import t3.utils.gui.icons.IconName;

/**
 * A shared folder of the team-sharing service with the saved queries stored in it.
 */
public class ResourceNode extends GroupNode implements Visitable {

    private final RemoteFolder resource;

    public ResourceNode(RemoteFolder resource) {
        super(resource.getName(), License.TE);
        this.resource = resource;
        // Runs after resource is assigned, because loadChildren reads its key.
        reload();
    }

    public RemoteFolder getResource() {
        return resource;
    }

    public UUID getFolderKey() {
        return resource.getKey();
    }

    public boolean isShared() {
        // Only a READONLY right counts as not shared; any other right, null included, gives true.
        return resource.getRight() != ShareRight.READONLY;
    }

    @Override
    protected List loadChildren() {
        return QueryFolderNode.childrenOf(License.getFolder(getFolderKey()), this);
    }

    @Override
    public String getName() {
        return resource.getName();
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

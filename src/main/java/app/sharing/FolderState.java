package app.sharing;

import java.util.UUID;

/**
 * Where a stored resource sits: the shared folder it belongs to, if any.
 */
public class FolderState {

    private final ResourceNode node;
    private UUID sharedFolderId;
    private final NodeRegistry nodeRegistry = new NodeRegistry();

    public FolderState(ResourceNode node) {
        this.node = node;
    }

    public ResourceNode getNode() {
        return node;
    }

    public UUID getSharedFolderId() {
        return sharedFolderId;
    }

    public void setSharedFolderId(UUID sharedFolderId) {
        this.sharedFolderId = sharedFolderId;
    }

    public NodeRegistry getNodeRegistry() {
        return nodeRegistry;
    }
}

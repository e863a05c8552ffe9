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

    /** The kind of stored resource this is the place of (see getTypeId). */
    public FolderState getConnection() {
        return this;
    }

    /** The stored type string of the resource (folder, query, sqlquery ...). */
    public String getTypeId() {
        return node == null ? null : node.getTypeString();
    }
}

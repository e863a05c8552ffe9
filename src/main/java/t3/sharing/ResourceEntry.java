package t3.sharing;

import app.sharing.ResourceNode;

/**
 * A stored record taking part in a transfer (drag and drop).
 */
public class ResourceEntry {
    private final ResourceNode folder;

    public ResourceEntry(ResourceNode folder) {
        this.folder = folder;
    }

    public ResourceNode getFolder() {
        return folder;
    }
}

package t3.eldanex.gui.dnd;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import app.sharing.ResourceNode;
import t3.eldanex.gui.folder.License;
import t3.sharing.ResourceEntry;

/**
 * One drop of stored records onto a folder: the dragged records and where they go.
 */
public class TransferContext {

    private final List<ResourceEntry> sourceEntries;
    private final ResourceNode targetFolder;
    private final boolean copy;

    public TransferContext(List<ResourceEntry> sourceEntries, ResourceNode targetFolder, boolean copy) {
        this.sourceEntries = sourceEntries;
        this.targetFolder = targetFolder;
        this.copy = copy;
    }

    public Collection<ResourceEntry> getSourceEntries() {
        return sourceEntries;
    }

    /** Puts the records into the target folder: copies (with new ids) or the records themselves. */
    public void applyNodes(List nodes) {
        UUID target = License.isEmptyId(targetFolder.getOwnerId()) ? null : targetFolder.getOwnerId();
        for (Object o : nodes) {
            ResourceNode node = (ResourceNode) o;
            if (copy) {
                License.copyTree(node, target);
            } else {
                node.setPendingId(target);
                if (!License.getRecords().contains(node)) License.add(node);
            }
        }
        License.commit();
    }
}

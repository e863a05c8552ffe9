package app.explorer.tree;

import java.util.List;

import t3.eldanex.gui.folder.FolderRecord;
import t3.eldanex.gui.folder.License;
import t3.utils.gui.icons.IconName;

/**
 * The saved queries of the local store: the folders and queries at the top of the query tree.
 */
public class QueryNode extends GroupNode implements Visitable {

    public QueryNode(GroupNode parent) {
        super("Queries", parent.getRepository(), parent);
        reload();
    }

    public FolderRecord getRecord() {
        return License.getLocalFolder();
    }

    public String getOwnerIdString() {
        return getRecord().getOwnerIdString();
    }

    @Override
    protected List loadChildren() {
        return QueryFolderNode.childrenOf(getRecord(), this);
    }

    @Override
    public IconName getIcon() {
        return IconName.QueryBookmark;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}

/*
 * Base for tree nodes that group other nodes under a fixed label and a connection context. The
 * children list stays empty until reload, which replaces it with the result of loadChildren. The
 * constructors here do not call reload, so subclasses override loadChildren and call reload
 * themselves.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.sharing.ConnectionContext;
import t3.utils.gui.icons.IconName;

/**
 * A tree node holding other nodes; its children are loaded by loadChildren on reload.
 */
public abstract class GroupNode extends TreeNode {

    private final String label;
    protected final ConnectionContext repository;
    /**
     * Read by getChildren and getChildCount, so both show the state of the last reload.
     */
    private List children = new ArrayList();

    protected GroupNode(String label, ConnectionContext repository) {
        this(label, repository, null);
    }

    protected GroupNode(String label, ConnectionContext repository, TreeNode parent) {
        super(parent);
        this.label = label;
        this.repository = repository;
    }

    public ConnectionContext getRepository() {
        return repository;
    }

    @Override
    public void reload() {
        children = loadChildren();
    }

    /** The local root holds the connections, the saved queries and the tasks. */
    protected List loadChildren() {
        List list = new ArrayList();
        // Only the local root gets these four groups, in this order; any other subclass that does
        // not override loadChildren stays empty.
        if (this instanceof LocalResourcesNode) {
            list.add(new ConnectionsFolder(this));
            list.add(new SqlConnectionsNode(this));
            list.add(new QueryNode(this));
            list.add(new TaskGroupNode(this));
        }
        return list;
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public IconName getIcon() {
        return IconName.Folder;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public Collection getChildren() {
        return children;
    }

    @Override
    public boolean isFolder() {
        return true;
    }
}

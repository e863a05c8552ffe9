/*
 * Collects a shell, a node list and an edit mode, then creates a NodeEditor from them. The mode
 * starts as EDIT, and setMode returns the builder so calls can be chained.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskedField;

public class NodeEditorBuilder {
    private final List nodes;
    private final Shell shell;
    private NodeEditMode mode = NodeEditMode.EDIT;

    public NodeEditorBuilder(Shell shell, List nodes) {
        this.nodes = nodes;
        this.shell = shell;
    }

    public NodeEditorBuilder(Shell shell, MaskedField node) {
        // List.of throws NullPointerException when the node is null.
        this(shell, List.of(node));
    }

    public NodeEditorBuilder setMode(NodeEditMode mode) {
        this.mode = mode;
        return this;
    }

    public NodeEditor build() {
        // "Bulk" here means any size other than one, so an empty list is also rejected unless the
        // mode is EDIT.
        if (nodes.size() != 1 && mode != NodeEditMode.EDIT)
            throw new IllegalArgumentException("Child or sibling nodes cannot be added in bulk");

        return new NodeEditor(shell, nodes, mode);
    }
}

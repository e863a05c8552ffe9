/*
 * Supplies the text and colour of one column in a connection tree. Connection rows get the text
 * the function reads, with null shown as empty. The colour comes from the owning tree, which is
 * handed the default colour to fall back on.
 */
package app.utils.connman;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import app.explorer.tree.ConnectionNode;
import app.explorer.tree.TreeNode;

/** One column of the connection tree: the text a function reads from a connection row. */
class ColumnTextProvider extends ColumnLabelProvider {
    final ConnectionTreeBase tree;
    private final Function<ConnectionNode, String> text;

    ColumnTextProvider(ConnectionTreeBase tree, Function<ConnectionNode, String> text) {
        this.tree = tree;
        this.text = text;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof ConnectionNode) {
            String value = text.apply((ConnectionNode) element);
            return value == null ? "" : value;
        }
        // Other tree nodes show their name only in a column built without a function; every other
        // case is blank.
        return element instanceof TreeNode && text == null ? ((TreeNode) element).getName() : "";
    }

    @Override
    public Color getForeground(Object element) {
        return tree.foregroundFor(element, super.getForeground(element));
    }
}

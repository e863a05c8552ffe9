/*
 * Text and icon for the name column, taken from a TreeLabelProvider that this provider creates and
 * owns. Rows that are not tree nodes get empty text, while an image is requested for every
 * element.
 */
package app.utils.connman;

import org.eclipse.swt.graphics.Image;

import app.explorer.tree.TreeLabelProvider;
import app.explorer.tree.TreeNode;

/** The name column: the node's name and icon, as in the other resource trees. */
class NameLabelProvider extends ColumnTextProvider {
    private final TreeLabelProvider labels = new TreeLabelProvider();

    NameLabelProvider(ConnectionTreeBase tree) {
        super(tree, null);
    }

    @Override
    public String getText(Object element) {
        return element instanceof TreeNode ? labels.getText(element) : "";
    }

    @Override
    public Image getImage(Object element) {
        return labels.getImage(element);
    }

    @Override
    public void dispose() {
        // The owned label provider is disposed before the superclass is cleaned up.
        labels.dispose();
        super.dispose();
    }
}

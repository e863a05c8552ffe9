package t3.utils.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Expands or collapses the selected nodes of a tree viewer, alone or with everything below them.
 */
public final class TreeExpander {
    private TreeExpander() {
    }

    public static void expand(TreeViewer viewer, boolean recursively) {
        for (Object node : ((IStructuredSelection) viewer.getSelection()).toList())
            viewer.expandToLevel(node, recursively ? TreeViewer.ALL_LEVELS : 1);
    }

    public static void collapse(TreeViewer viewer, boolean recursively) {
        for (Object node : ((IStructuredSelection) viewer.getSelection()).toList())
            if (recursively)
                viewer.collapseToLevel(node, TreeViewer.ALL_LEVELS);
            else
                viewer.setExpandedState(node, false);
    }
}

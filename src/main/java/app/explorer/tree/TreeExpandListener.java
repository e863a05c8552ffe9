package app.explorer.tree;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Repaints the panel when a folder opens or closes (the label of an open folder may differ).
 */
class TreeExpandListener implements ITreeViewerListener {
    private final TreePanelBase panel;

    TreeExpandListener(TreePanelBase panel) {
        this.panel = panel;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        panel.redraw();
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        panel.redraw();
    }
}

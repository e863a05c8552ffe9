/*
 * Accepts drops on the units tree as copies. It reads the connection tree's current selection, not
 * the drag data, and adds the resulting sources to the export tab.
 */
package t3.utils.export.tab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

import eldanex.gui.AppWindow;
import t3.utils.tree.TreeNode;

/**
 * Nodes dragged from the connection tree onto the units tree become units; the dragged nodes are
 * the tree's selection.
 */
class UnitDropListener extends DropTargetAdapter {

    private final ExportTab tab;
    private final UnitTreePane pane;

    UnitDropListener(ExportTab tab, UnitTreePane pane) {
        this.tab = tab;
        this.pane = pane;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // Setting DROP_COPY on entry lets the drop be accepted as a copy whatever operation the
        // drag offered.
        event.detail = DND.DROP_COPY;
    }

    @Override
    public void drop(DropTargetEvent event) {
        List<TreeNode> nodes = AppWindow.getInstance().getConnectionTree().selected(TreeNode.class);
        // Nothing is added when the selection is empty or the pane was disposed during the drag.
        if (nodes.isEmpty() || pane.isDisposed()) {
            return;
        }
        List sources = new ArrayList();
        String error = ExportTab.resolveSources(nodes, nodes.get(0), "This item can not be selected as an export source.", sources);
        // The error is passed only when some node gave no source, e.g. three nodes yielding two
        // sources; otherwise null means no message.
        tab.addDroppedSources(sources, sources.size() < nodes.size() ? error : null);
    }
}

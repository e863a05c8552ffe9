/*
 * Recomputes the Index menu each time it opens from the index nodes selected in the tree: their
 * count, the tree's canEdit and their hidden flags decide which items are enabled. The update runs
 * only on opening, so the items keep their state until the next open.
 */
package eldanex.gui;

import java.util.List;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.gui.AppMenuItem;
import t3.utils.swt.ControlUtil;
import t3.utils.tree.IndexNode;

/**
 * Updates the Index menu when it opens from the indexes selected in the tree.
 */
class IndexMenuListener extends MenuAdapter {

    final ShellMenuBuilder owner;
    final AppMenuItem editItem;
    final AppMenuItem viewDetailsItem;
    final AppMenuItem copyItem;
    final AppMenuItem dropItem;
    final AppMenuItem hideItem;
    final AppMenuItem unhideItem;

    IndexMenuListener(ShellMenuBuilder owner, AppMenuItem editItem, AppMenuItem viewDetailsItem, AppMenuItem copyItem,
            AppMenuItem dropItem, AppMenuItem hideItem, AppMenuItem unhideItem) {
        this.owner = owner;
        this.editItem = editItem;
        this.viewDetailsItem = viewDetailsItem;
        this.copyItem = copyItem;
        this.dropItem = dropItem;
        this.hideItem = hideItem;
        this.unhideItem = unhideItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        NavigationTree tree = owner.appWindow.getConnectionTree();
        List<IndexNode> indexes = tree.selected(IndexNode.class);
        boolean one = indexes.size() == 1;
        // editable needs at least one index and the edit right; Edit needs exactly one editable
        // index, while View Details and Copy need one index whatever the rights.
        boolean editable = !indexes.isEmpty() && tree.canEdit();
        ControlUtil.setEnabled(editItem, one && editable);
        ControlUtil.setEnabled(viewDetailsItem, one);
        ControlUtil.setEnabled(copyItem, one);
        ControlUtil.setEnabled(dropItem, editable);
        // Hide is enabled when some selected index is visible and Unhide when some is hidden, so a
        // selection of two indexes, one hidden and one visible, enables both.
        ControlUtil.setEnabled(hideItem, editable && indexes.stream().anyMatch(i -> !i.isHidden()));
        ControlUtil.setEnabled(unhideItem, editable && indexes.stream().anyMatch(IndexNode::isHidden));
    }
}

/*
 * Recomputes the Collection menu's enabled items each time it opens. menuShown reads the tree
 * selection once, derives counts, SelectionState values and the running and editable flags, hands
 * the open-tab and copy items to the menu builder's update methods, takes the insert, update and
 * remove items from the active tab's document view state, and enables the remaining items directly
 * from those flags. menuHidden clears accelerators, keeping those of five builder items.
 */
package eldanex.gui;

import java.util.List;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.docsview.DocumentView;
import t3.utils.swt.ControlUtil;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ViewNode;

/**
 * Updates the Collection menu when it opens from the collections and views selected in the tree
 * and the document view of the active tab.
 */
class CollectionMenuListener extends MenuAdapter {

    final ShellMenuBuilder owner;
    final DocumentMenuItems documentItems;
    final CollectionAnalysisItems analysisItems;
    final CollectionEditItems editItems;
    final Menu menu;

    CollectionMenuListener(ShellMenuBuilder owner, DocumentMenuItems documentItems,
            CollectionAnalysisItems analysisItems, CollectionEditItems editItems, Menu menu) {
        this.owner = owner;
        this.documentItems = documentItems;
        this.analysisItems = analysisItems;
        this.editItems = editItems;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        NavigationTree tree = owner.appWindow.getConnectionTree();
        List<CollectionNode> collections = tree.selected(CollectionNode.class);
        List<ViewNode> all = tree.selected(ViewNode.class);
        // The view count is the view nodes minus the collection nodes: three selected view nodes
        // of which two are collections give views = 1.
        int views = all.size() - collections.size();
        // The collection and view states are built the same way from their own counts, except that
        // the third argument is true only for a nonempty view selection; the tab state is
        // constant, with only its second flag set.
        SelectionState selection = new SelectionState(!collections.isEmpty(), collections.size() <= 1, false);
        SelectionState viewSelection = new SelectionState(views > 0, views <= 1, views > 0);
        SelectionState tabSelection = new SelectionState(false, true, false);
        // running needs a selected connection node with a live connection; editable also needs the
        // tree's canEdit, and gates every item that changes data.
        boolean running = tree.selectedConnection() != null && tree.selectedConnection().getConnection() != null;
        boolean editable = running && tree.canEdit();

        owner.updateOpenCollectionTabItem(viewSelection, selection, tabSelection, running);
        owner.updateCopyCollectionItem(selection, tabSelection, running, viewSelection);

        // Without a document view in the active tab, the three document items are switched off
        // here instead of through MenuHelper.
        DocumentView view = owner.appWindow.getDocumentView(owner.getActiveView());
        if (view != null) {
            MenuHelper.updateCollectionMenu(documentItems, view.getState(), running);
        } else {
            ControlUtil.setEnabled(documentItems.insertItem(), false);
            ControlUtil.setEnabled(documentItems.updateItem(), false);
            ControlUtil.setEnabled(documentItems.removeItem(), false);
        }

        // Both counts must be one, so the single selected node must be a collection: one plain
        // view, or a collection with a view, leaves oneCollection false.
        boolean oneCollection = collections.size() == 1 && all.size() == 1;
        // Export needs only some selected view or collection node, not a running connection.
        ControlUtil.setEnabled(owner.exportItem, !all.isEmpty());
        ControlUtil.setEnabled(owner.importItem, editable && tree.selectedDatabase() != null);
        ControlUtil.setEnabled(owner.addIndexItem, editable && oneCollection);
        ControlUtil.setEnabled(owner.addEditValidatorItem, editable && oneCollection);
        ControlUtil.setEnabled(owner.addViewItem, editable && oneCollection);

        ControlUtil.setEnabled(analysisItems.queryProfilerItem(), running && tree.selectedDatabase() != null);
        // Statistics and Analyze Schema depend on oneCollection alone, without the running test
        // used by the other analysis items.
        ControlUtil.setEnabled(analysisItems.statisticsItem(), oneCollection);
        ControlUtil.setEnabled(analysisItems.maskingItem(), running && !all.isEmpty());
        ControlUtil.setEnabled(analysisItems.analyzeSchemaItem(), oneCollection);
        ControlUtil.setEnabled(analysisItems.reschemaItem(), running && !collections.isEmpty());
        ControlUtil.setEnabled(analysisItems.compareItem(), running && !all.isEmpty());

        ControlUtil.setEnabled(editItems.renameItem(), editable && oneCollection);
        ControlUtil.setEnabled(editItems.duplicateItem(), editable && oneCollection);
        ControlUtil.setEnabled(editItems.clearItem(), editable && !collections.isEmpty());
        ControlUtil.setEnabled(editItems.dropItem(), editable && !all.isEmpty());
    }

    /** As the View menu: the keys bound when the menu opens are cleared when it closes; those bound when it was built stay. */
    @Override
    public void menuHidden(MenuEvent e) {
        MenuHelper.clearAcceleratorsExcept(menu, owner.collectionTabItem, owner.aggregationItem, owner.mapReduceItem,
                owner.visualQueryBuilderItem, owner.aiHelperItem);
    }
}

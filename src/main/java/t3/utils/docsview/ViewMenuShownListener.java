/*
 * Updates the view menu each time it opens so its items match the active result view. The
 * display-mode items depend on the tree view being active and a mode being selectable. The sort
 * items mirror the tree or table view's current sort, and the JSON format items are enabled only
 * in the JSON view. All state is read from the owning DocumentView and its view manager at that
 * moment.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class ViewMenuShownListener extends MenuAdapter {
    final DocumentView owner;

    ViewMenuShownListener(DocumentView documentView) {
        this.owner = documentView;
    }

    @Override
    public void menuShown(MenuEvent menuEvent) {
        boolean treeViewActive = this.owner.isTreeViewActive();
        boolean tableViewActive = this.owner.isTableViewActive();
        boolean modeSelectable = this.owner.isModeSelectable();
        // When no mode can be chosen, standard mode is forced as the checked item before all three
        // mode items are disabled below.
        if (!modeSelectable) {
            this.owner.standardModeItem.setSelection(true);
            this.owner.compactModeItem.setSelection(false);
            this.owner.expandedModeItem.setSelection(false);
        }
        // All three mode items are enabled only if the tree view is active and a mode is
        // selectable; in the table view, for example, they are all greyed out.
        this.owner.standardModeItem.setEnabled(treeViewActive && modeSelectable);
        this.owner.compactModeItem.setEnabled(treeViewActive && modeSelectable);
        this.owner.expandedModeItem.setEnabled(treeViewActive && modeSelectable);
        boolean jsonViewActive = this.owner.isJsonViewActive();
        this.owner.defaultOrderItem.setEnabled(!jsonViewActive);
        this.owner.alphabeticalSortItem.setEnabled(!jsonViewActive);
        this.owner.naturalSortItem.setEnabled(!jsonViewActive);
        // Custom sort is offered only in the tree view, and only when its field order holds at
        // least one custom field.
        this.owner.customSortItem.setEnabled(treeViewActive && !this.owner.viewManager.getTreeView().getFieldOrder().getCustomFields().isEmpty());
        if (treeViewActive) {
            // In the tree view, default order is checked when unsorted; otherwise only the item
            // whose sort order matches getSortOrder() is checked.
            this.owner.defaultOrderItem.setSelection(!this.owner.viewManager.getTreeView().isSorted());
            this.owner.alphabeticalSortItem.setSelection(this.owner.viewManager.getTreeView().isSorted() && this.owner.viewManager.getTreeView().getSortOrder() == SortOrder.Alphabetical);
            this.owner.naturalSortItem.setSelection(this.owner.viewManager.getTreeView().isSorted() && this.owner.viewManager.getTreeView().getSortOrder() == SortOrder.Natural);
            this.owner.customSortItem.setSelection(this.owner.viewManager.getTreeView().isSorted() && this.owner.viewManager.getTreeView().getSortOrder() == SortOrder.Custom);
        } else if (tableViewActive) {
            // The table view has no custom sort check, so that item is unchecked here whatever the
            // table's state.
            this.owner.defaultOrderItem.setSelection(!this.owner.viewManager.getTableView().isSorted());
            this.owner.alphabeticalSortItem.setSelection(this.owner.viewManager.getTableView().isSorted() && this.owner.viewManager.getTableView().getSortOrder() == SortOrder.Alphabetical);
            this.owner.naturalSortItem.setSelection(this.owner.viewManager.getTableView().isSorted() && this.owner.viewManager.getTableView().getSortOrder() == SortOrder.Natural);
            this.owner.customSortItem.setSelection(false);
        } else {
            // With neither tree nor table active, every sort item is unchecked; in the JSON view
            // they were also disabled above.
            this.owner.defaultOrderItem.setSelection(false);
            this.owner.alphabeticalSortItem.setSelection(false);
            this.owner.naturalSortItem.setSelection(false);
            this.owner.customSortItem.setSelection(false);
        }
        this.owner.jsonCanonicalItem.setEnabled(jsonViewActive);
        this.owner.jsonMongoshItem.setEnabled(jsonViewActive);
        this.owner.jsonRelaxedItem.setEnabled(jsonViewActive);
        this.owner.jsonStrictItem.setEnabled(jsonViewActive);
        this.owner.jsonExportItem.setEnabled(jsonViewActive);
        // View options follow the opposite rule to the JSON format items: available in every view
        // except JSON.
        this.owner.viewOptionsItem.setEnabled(!jsonViewActive);
    }
}

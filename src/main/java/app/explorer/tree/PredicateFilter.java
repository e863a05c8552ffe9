/*
 * Adapts a SearchBox to TextFilter by passing isActive and getFilterText straight to the box.
 */
package app.explorer.tree;

import t3.utils.gui.SearchBox;

/**
 * Exposes a SearchBox through the TextFilter interface.
 */
class PredicateFilter implements TextFilter {
    final FilteredContentProvider owner;
    final SearchBox box;

    PredicateFilter(FilteredContentProvider owner, SearchBox box) {
        this.owner = owner;
        this.box = box;
    }

    @Override
    public boolean isActive() {
        return box.isActive();
    }

    @Override
    public String getFilterText() {
        return box.getFilterText();
    }
}

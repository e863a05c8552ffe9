/*
 * Adapts a filter text field to the TextFilter interface by forwarding its active state and text,
 * so FilteredContentProvider can treat it like any other filter.
 */
package app.explorer.tree;

import t3.utils.gui.FilterField;

class TextFilterAdapter implements TextFilter {
    final FilteredContentProvider owner;
    final FilterField filter;

    TextFilterAdapter(FilteredContentProvider owner, FilterField filter) {
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public boolean isActive() {
        return filter.isActive();
    }

    @Override
    public String getFilterText() {
        return filter.getFilterText();
    }
}

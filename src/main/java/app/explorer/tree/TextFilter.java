package app.explorer.tree;

/**
 * The text the tree is filtered by.
 */
public interface TextFilter {
    boolean isActive();

    String getFilterText();
}

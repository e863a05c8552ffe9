package t3.utils.docsview;

/**
 * The ways a documents view shows its page.
 */
public enum ViewMode {
    TREE, TABLE, JSON
}

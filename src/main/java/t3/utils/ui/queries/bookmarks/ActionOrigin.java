package t3.utils.ui.queries.bookmarks;

/** Where a saved-query action was started (usage logging). */
public enum ActionOrigin {
    QUERIES_CONTEXT_MENU, NEW_QUERY_CONTEXT_MENU
}

package t3.utils.ui.queries.bookmarks;

/** The menu a saved query was applied from (usage logging). */
public enum MenuOrigin {
    MY_QUERIES_CONTEXT_MENU
}

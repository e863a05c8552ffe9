package t3.utils.ui.queries.bookmarks;

/** How editing a saved query ended. */
public enum BookmarkResult {
    BOOKMARK_SAVED, BOOKMARK_DELETED, BOOKMARK_NOT_SAVED
}

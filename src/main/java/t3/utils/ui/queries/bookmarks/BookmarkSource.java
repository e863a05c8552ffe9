package t3.utils.ui.queries.bookmarks;

/** Where saved queries are managed from (usage logging). */
public enum BookmarkSource {
    MY_RESOURCES, QUERY_MANAGER;

    /** The constant with the ordinal; MY_RESOURCES for any other number. */
    public static BookmarkSource fromOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : MY_RESOURCES;
    }
}

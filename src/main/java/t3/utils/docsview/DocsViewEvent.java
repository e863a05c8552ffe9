package t3.utils.docsview;

/**
 * Something that happened which the open documents views must follow.
 */
public enum DocsViewEvent {
    /** The documents shown may have changed: read them again. */
    REFRESH
}

package t3.utils.docsview;

/**
 * What Edit > Copy puts on the clipboard from a documents view.
 */
public enum CopyType {
    FIELD_PATH, FIELD, VALUE_AS_TEXT, VALUE, OBJECT_ID_DATE
}

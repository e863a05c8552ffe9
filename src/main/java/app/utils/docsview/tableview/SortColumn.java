package app.utils.docsview.tableview;

/**
 * What a table column sorts by.
 */
public enum SortColumn {
    ArrayIndex, DocumentId, ArrayValue, Data
}

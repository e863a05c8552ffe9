package app.utils.docsview.tableview;

import t3.utils.docsview.ColumnDefinition;

/**
 * The table a column belongs to.
 */
public record ColumnInfo(DocumentTableModel table) {
}

/*
 * Base of the table view's columns. It holds the ColumnInfo through which it reaches the table,
 * the parent column's definition and its own definition. By default, the header is the
 * definition's name whatever the row, the document comes from the row, and there is no field.
 * Subclasses must say which sort column applies and whether the column can be filtered.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.ColumnDefinition;

/**
 * A column of the table view.
 */
abstract class AbstractColumn {
    private final ColumnInfo info;
    private final ColumnDefinition parent;
    private final ColumnDefinition definition;

    record ParentColumn(ColumnDefinition definition) {
    }

    AbstractColumn(ColumnInfo info, ColumnDefinition parent, ColumnDefinition definition) {
        this.info = info;
        this.parent = parent;
        this.definition = definition;
    }

    /**
     * The default ignores the row and gives every row the same name.
     */
    public String columnName(RowContext row) {
        return definition.name();
    }

    public ColumnDefinition childDefinition() {
        return definition;
    }

    public abstract SortColumn sortColumn();

    public abstract boolean isFilterable();

    public Optional findDocument(RowContext row) {
        // Empty when the row has no document.
        return Optional.ofNullable(row.document());
    }

    public Optional findField(RowContext row) {
        return Optional.empty();
    }

    public ColumnDefinition definition() {
        return definition;
    }

    DocumentTableModel table() {
        return info.table();
    }

    ParentColumn parentColumn() {
        // Each call wraps the parent definition in a new record, and that definition may be null.
        return new ParentColumn(parent);
    }
}

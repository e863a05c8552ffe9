/*
 * Defines a table column for array element positions: its header is the row field's name, it sorts
 * as SortColumn.ArrayIndex, it is never filterable and has no child definition, and its document
 * is the table's root field when that field is an ArrayField.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.ColumnDefinition;
import app.utils.document.ArrayField;

class ArrayIndexColumn extends AbstractColumn {

    final DocumentTableModel name;

    /**
     * Keeps the table model; info, parent and definition go straight to AbstractColumn.
     */
    ArrayIndexColumn(DocumentTableModel name, ColumnInfo info, ColumnDefinition parent, ColumnDefinition definition) {
      super(info, parent, definition);
      this.name = name;
  }

    @Override
    public String columnName(RowContext row) {
        return row.getField().getName();
    }

    @Override
    public ColumnDefinition childDefinition() {
        return null;
    }

    @Override
    public SortColumn sortColumn() {
        return SortColumn.ArrayIndex;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public Optional findDocument(RowContext row) {
        // The table's root field, if it is an array
        return Optional.ofNullable(table().rootField()).filter(a -> a instanceof ArrayField).map(a -> (ArrayField) a);
    }

}

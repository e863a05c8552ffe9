/*
 * Defines a table column for a document field, which two constructor flags can also mark as the
 * document id column or an array-value column. Document and field lookups go to static helpers on
 * DocumentTableModel, and filterability asks the table's current filter.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.ColumnDefinition;

class FieldColumn extends AbstractColumn {

    final boolean idColumn;
    final boolean arrayColumn;
    final DocumentTableModel name;

    /**
     * Both flags are fixed for the column's life and choose the child definition and the sort
     * kind.
     */
    FieldColumn(DocumentTableModel name, ColumnInfo info, ColumnDefinition parent, ColumnDefinition definition, boolean idColumn, boolean arrayColumn) {
        super(info, parent, definition);
        this.name = name;
        this.idColumn = idColumn;
        this.arrayColumn = arrayColumn;
    }

    @Override
    public Optional findDocument(RowContext row){
        return DocumentTableModel.findDocument(this, row);
    }

    @Override
    public Optional findField(RowContext row){
        return DocumentTableModel.findField(this, row);
    }

    @Override
    public ColumnDefinition childDefinition() {
        // Stepping into an id column yields the table's element definition; any other column
        // reuses its parent column's definition.
        return idColumn ? table().elementDefinition() : (parentColumn().definition());
    }

    @Override
    public SortColumn sortColumn(){
        // idColumn is checked first, so a column with both flags set sorts as DocumentId.
        return idColumn ? SortColumn.DocumentId :
                arrayColumn ? SortColumn.ArrayValue :
                SortColumn.Data;
    }

    @Override
    public boolean isFilterable() {
        // The filter is fetched from the filter model on each call, so the answer follows
        // whichever filter is current.
        return table().filterModel().filter().matches(table(), this);
    }

}

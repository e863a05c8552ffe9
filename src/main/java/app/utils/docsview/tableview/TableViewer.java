/*
 * Shows documents in an SWT table built from a DocumentTableModel, and keeps the state that
 * decides what is shown: the stepped-into path, the cell id after Step Into Cell, the sort flag
 * and the embedded-fields switch. Each show call rebuilds the model and every table column and row
 * from the last container. Stepping and toggling change that state and then redraw, either
 * directly or through the owner's refreshViews. The selected column is tracked from mouse clicks
 * because the table only selects whole rows, and Selection snapshots what the menus may enable.
 */
package app.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import t3.utils.docsview.ColumnDefinition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.utils.document.Document2;
import app.utils.document.DocumentContainer;
import app.utils.document.Field;
import app.utils.document.FieldType;
import t3.utils.docsview.DocumentView;
import t3.utils.docsview.SortOrder;
import t3.utils.docsview.SortableDocumentView;
import t3.utils.keybind.ShortcutBinder;

/**
 * The table view of a documents view: one row per document, one column per field at the
 * stepped-into path. Step into a column of embedded documents or arrays to see their fields; step
 * into one document's array to see a row per element, its index first.
 */
public class TableViewer extends Composite implements SortableDocumentView {
    private final DocumentView owner;
    final Table table;
    private DocumentContainer documents;
    private DocumentTableModel model;
    private final List<String> path = new ArrayList<>();
    /**
     * Index of the last clicked column, or -1 for none. It indexes both the SWT columns and
     * model.columns(), which show creates in the same order.
     */
    private int selectedColumn = -1;
    private boolean sorted;
    private SortOrder sortOrder = SortOrder.getGlobal();
    /**
     * When false, embedded documents and arrays show their toString instead of the owner's value
     * text.
     */
    private boolean embeddedFields = true;
    /** After Step Into Cell: the _id of the one document shown until stepping out to the top. */
    private Object cellId;

    public TableViewer(Composite parent, DocumentView owner) {
        super(parent, SWT.NONE);
        this.owner = owner;
        setLayout(new FillLayout());
        table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // A click on a row records the column whose cell bounds hold the point. A click below the
        // last row leaves the previous column selected.
        table.addListener(SWT.MouseDown, e -> {
            TableItem item = table.getItem(new Point(e.x, e.y));
            if (item != null) {
                for (int i = 0; i < table.getColumnCount(); i++) {
                    if (item.getBounds(i).contains(e.x, e.y)) {
                        selectedColumn = i;
                    }
                }
            }
        });
        // DefaultSelection (a double-click or Enter on a row) hands editing to the owner.
        table.addListener(SWT.DefaultSelection, e -> owner.editValue());
        ShortcutBinder.install(table, MainMenuActions.buildMenuActions(this));
    }

    public void show(DocumentContainer container) {
        this.documents = container;
        // After Step Into Cell, only documents whose _id equals the stored one go into a new
        // container of the same name. The model then sees a single document and can switch to
        // array-element rows.
        if (cellId != null) {
            DocumentContainer one = DocumentContainer.named(container.getName());
            container.getDocuments().stream().filter(d -> cellId.equals(d.getIdValue())).forEach(one::add);
            container = one;
        }
        // Column names are sorted only when a sort is applied and its order is not Natural.
        model = new DocumentTableModel(container, path, sorted && sortOrder != SortOrder.Natural);
        // Redraw stays off while all items and columns are removed and rebuilt, so the table is
        // not painted half built.
        table.setRedraw(false);
        table.removeAll();
        // Old columns are disposed because their count and names change with the path.
        for (TableColumn c : table.getColumns()) {
            c.dispose();
        }
        for (AbstractColumn column : model.columns()) {
            TableColumn c = new TableColumn(table, SWT.LEFT);
            c.setText(column.definition().name());
            c.setWidth(160);
        }
        for (RowContext row : model.rows()) {
            TableItem item = new TableItem(table, SWT.NONE);
            // The row context travels with the item, and the selection getters read documents and
            // fields back from it.
            item.setData(row);
            String[] texts = new String[model.columns().size()];
            for (int i = 0; i < texts.length; i++) {
                AbstractColumn column = model.columns().get(i);
                Field f = (Field) column.findField(row).orElse(null);
                // The index column shows its per-row name, and a cell whose row lacks the field
                // stays empty.
                texts[i] = column.sortColumn() == SortColumn.ArrayIndex ? column.columnName(row)
                        : f == null ? "" : !embeddedFields && !f.isLeafType() ? f.toString() : owner.valueText(f);
            }
            item.setText(texts);
        }
        // Clamps a stale column index: column 5 with 3 columns becomes 2, and with no columns it
        // becomes -1.
        selectedColumn = Math.min(selectedColumn, table.getColumnCount() - 1);
        table.setRedraw(true);
    }

    public List<String> getPath() {
        return path;
    }

    public List<Document2> getSelectedDocuments() {
        List<Document2> docs = new ArrayList<>();
        for (TableItem item : table.getSelection()) {
            docs.add(((RowContext) item.getData()).document());
        }
        return docs;
    }

    /** The documents of the rows shown (one after Step Into Cell). */
    public List<Document2> getShownDocuments() {
        List<Document2> docs = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            docs.add(((RowContext) item.getData()).document());
        }
        return docs;
    }

    private AbstractColumn column() {
        // Bounds are checked against the model because selectedColumn can predate the latest
        // rebuild.
        return selectedColumn >= 0 && model != null && selectedColumn < model.columns().size()
                ? model.columns().get(selectedColumn) : null;
    }

    /** The field of the selected cell; null when no cell is selected or the document lacks it. */
    public Field getSelectedField() {
        AbstractColumn column = column();
        // A cell is only defined when exactly one row is selected; several rows or none give null.
        if (column == null || table.getSelectionCount() != 1) {
            return null;
        }
        return (Field) column.findField((RowContext) table.getSelection()[0].getData()).orElse(null);
    }

    /** The path of the selected column, also where a document lacks the field. */
    public List<String> getSelectedColumnPath() {
        AbstractColumn column = column();
        return column == null ? null : column.definition().path();
    }

    public Selection selection() {
        return new Selection();
    }

    public DocumentView view() {
        return owner;
    }

    /** What the selected rows and cell allow. */
    public class Selection {
        /**
         * These are read once at construction, so a Selection describes the moment it was made,
         * not later clicks.
         */
        private final List<Document2> docs = getSelectedDocuments();
        private final Field field = getSelectedField();
        private final boolean writable = !owner.isReadOnly();

        public boolean hasDocument() { return docs.size() == 1; }
        public boolean canRenameField() { return writable && field != null && !field.isChildOfArray(); }
        public boolean canEditValue() { return writable && field != null; }
        public boolean canEditArrayValue() { return writable && field != null && field.isChildOfArray(); }
        public boolean canInsertDocument() { return writable; }
        public Optional embeddedFields() { return Optional.ofNullable(field).filter(f -> !f.isLeafType()); }
        public boolean canViewDocument() { return docs.size() == 1; }
        public boolean canEditDocument() { return writable && docs.size() == 1; }
        public boolean canPasteDocuments() { return writable; }
        public boolean canUpdateCollection() { return writable; }
        public boolean canFollowReference() { return field != null && field.getFieldType() == FieldType.DBREF; }
        public boolean canRemoveDocument() { return writable && docs.size() == 1; }
        public boolean canRemoveField() { return writable && field != null; }
        public boolean canRemoveFieldValue() { return canRemoveField(); }
        public boolean canRemoveDocuments() { return writable && docs.size() > 1; }
        public boolean canAddField() { return writable && docs.size() == 1; }
        public boolean canAddChildField() { return writable && field != null && field.getFieldType() == FieldType.OBJECT; }
        public boolean canStepIntoCell() { return field != null && !field.isLeafType(); }
        public boolean canStepIntoColumn() { return canStepInto(); }
        public boolean canStepOut() { return !path.isEmpty(); }
        public boolean hasValueSelection() { return field != null; }
        public boolean hasFieldSelection() { return field != null; }
        public boolean canCopyObjectIdDate() { return field != null && field.getFieldType() == FieldType.OBJECT_ID; }
        public boolean hasDocumentSelected() { return docs.size() == 1; }
        public boolean hasDocumentsSelected() { return docs.size() > 1; }
    }

    /** A column can be stepped into when some document holds an embedded document or array there. */
    public boolean canStepInto() {
        AbstractColumn column = column();
        // The column is steppable when any row, not all, holds an embedded document or array in
        // it.
        return column != null && model.rows().stream().map(r -> (Field) column.findField(r).orElse(null))
                .anyMatch(f -> f != null && !f.isLeafType());
    }

    /** Steps into the selected column; with cell, only the selected document stays visible. */
    public void stepInto(boolean cell) {
        AbstractColumn column = column();
        if (column == null || !canStepInto()) {
            return;
        }
        // For a cell, the path becomes the selected field's own path names. For a column, or when
        // the selected row lacks the field, it becomes the column's definition path.
        Field field = cell ? getSelectedField() : null;
        path.clear();
        path.addAll(field != null ? field.getPathNames() : column.definition().path());
        selectedColumn = -1;
        // Step Into Cell remembers the row's _id and redraws only this view. A column step clears
        // that _id and lets the owner refresh its views.
        if (cell && table.getSelectionCount() == 1) {
            cellId = ((RowContext) table.getSelection()[0].getData()).document().getIdValue();
            show(documents);
        } else {
            cellId = null;
            owner.refreshViews();
        }
    }

    public void stepOut() {
        if (!path.isEmpty()) {
            // Removes one level only. The cell filter stays until the path is empty, so stepping
            // out of a nested array still shows the one document.
            path.remove(path.size() - 1);
            selectedColumn = -1;
            if (path.isEmpty()) {
                cellId = null;
            }
            owner.refreshViews();
        }
    }

    public void toggleColumnVisibility() {
        if (selectedColumn >= 0 && selectedColumn < table.getColumnCount()) {
            TableColumn c = table.getColumn(selectedColumn);
            // A zero width hides the column; showing it again restores the default 160, not its
            // earlier width.
            c.setWidth(c.getWidth() == 0 ? 160 : 0);
        }
    }

    public void toggleEmbeddedFields() {
        embeddedFields = !embeddedFields;
        show(documents);
    }

    public void selectAll() {
        table.selectAll();
    }

    public void navigateToFirstRow() {
        if (table.getItemCount() > 0) {
            table.setSelection(0);
        }
    }

    public void navigateToLastRow() {
        if (table.getItemCount() > 0) {
            table.setSelection(table.getItemCount() - 1);
        }
    }

    public void navigateToFirstColumn() {
        selectedColumn = table.getColumnCount() > 0 ? 0 : -1;
        if (selectedColumn >= 0) {
            table.showColumn(table.getColumn(0));
        }
    }

    public void navigateToLastColumn() {
        // With no columns, count minus one is -1 and nothing is scrolled to.
        selectedColumn = table.getColumnCount() - 1;
        if (selectedColumn >= 0) {
            table.showColumn(table.getColumn(selectedColumn));
        }
    }

    @Override
    public SortOrder getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public boolean isSorted() {
        return sorted;
    }

    @Override
    public void applySortOrder(SortOrder sortOrder) {
        // A null order turns sorting off but keeps the previous sortOrder for the next time
        // sorting is turned on.
        this.sorted = sortOrder != null;
        if (sortOrder != null) {
            this.sortOrder = sortOrder;
        }
        if (documents != null) {
            // Nothing is drawn before a first show has supplied documents.
            show(documents);
        }
    }

    @Override
    public void sortDocuments(DocumentContainer documentContainer) {
        // The sorted flag only orders column names in the model, so this just redraws the given
        // container.
        show(documentContainer);
    }
}

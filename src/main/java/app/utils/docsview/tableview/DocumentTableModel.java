/*
 * Builds the rows and columns a table view shows for a set of documents at a path of field names.
 * The constructor fills both lists once, and callers then read them through rows() and columns()
 * and look up each cell with findField. When exactly one document is given and the path leads to
 * an array, the rows are that array's elements. Otherwise each document is a row, and each child
 * name found at the path across all documents becomes a column.
 */
package app.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import t3.utils.docsview.ColumnDefinition;
import java.util.Set;

import app.utils.document.ArrayField;
import app.utils.document.Document2;
import app.utils.document.DocumentContainer;
import app.utils.document.Field;

/**
 * The rows and columns of the table view: one row per document, one column per field name found
 * at the stepped-into path of the documents; stepped into the array of one document, one row per
 * element with its index and value.
 */
public class DocumentTableModel {
    private final List<String> path;
    /**
     * Only looked up when exactly one document is given; with zero or several documents it stays
     * null.
     */
    private final Field root;
    private final List<RowContext> rows = new ArrayList<>();
    private final List<AbstractColumn> columns = new ArrayList<>();
    private final FilterModel filterModel = new FilterModel();

    /** Columns holding only plain values can be filtered on. */
    public class FilterModel {
        /**
         * A column passes when every row either lacks the field or holds a plain value there. One
         * embedded document or array in any row fails it, and a table with no rows passes.
         */
        public Filter filter() {
            return (table, column) -> table.rows.stream()
                    .map(r -> column.findField(r).orElse(null))
                    .allMatch(f -> f == null || ((Field) f).isLeafType());
        }
    }

    public interface Filter {
        boolean matches(DocumentTableModel table, AbstractColumn column);
    }

    DocumentTableModel(DocumentContainer documents, List<String> path, boolean sorted) {
        this.path = path;
        root = documents.getDocuments().size() == 1 ? documents.getDocuments().get(0).findByNames(path) : null;
        // An array in the lone document switches to element mode: one row per element, each still
        // tied to its document. It adds an index column and a value column, and the return skips
        // the name-based columns.
        if (root instanceof ArrayField array) {
            array.getElements().forEach(e -> rows.add(new RowContext(documents.getDocuments().get(0), e)));
            columns.add(new ArrayIndexColumn(this, new ColumnInfo(this), elementDefinition(), elementDefinition()));
            columns.add(new FieldColumn(this, new ColumnInfo(this), elementDefinition(), elementDefinition(), false, true));
            return;
        }
        // The LinkedHashSet drops repeated names and keeps first-seen order, so documents {a,b}
        // and {b,c} give the columns a, b, c.
        Set<String> names = new LinkedHashSet<>();
        for (Document2 doc : documents.getDocuments()) {
            Field field = doc.findByNames(path);
            // Every document gets a row, also when it lacks the path and field is null; that row's
            // cells then show empty.
            rows.add(new RowContext(doc, field));
            if (field != null && !field.isLeafType()) {
                for (Field child : field.getChildren()) {
                    names.add(child.getName());
                }
            }
        }
        List<String> ordered = new ArrayList<>(names);
        // This is plain String order, so uppercase sorts before lowercase: "B" comes before "a".
        if (sorted) {
            ordered.sort(String::compareTo);
        }
        ColumnDefinition element = elementDefinition();
        for (String name : ordered) {
            List<String> columnPath = new ArrayList<>(path);
            columnPath.add(name);
            // Only a top-level _id is flagged; an _id inside an embedded document is an ordinary
            // column.
            boolean id = path.isEmpty() && "_id".equals(name);
            columns.add(new FieldColumn(this, new ColumnInfo(this), element, new ColumnDefinition(columnPath), id, false));
        }
    }

    List<RowContext> rows() {
        return rows;
    }

    List<AbstractColumn> columns() {
        return columns;
    }

    Field rootField() {
        return root;
    }

    /**
     * Builds a new definition from the current path on each call.
     */
    ColumnDefinition elementDefinition() {
        return new ColumnDefinition(path);
    }

    FilterModel filterModel() {
        return filterModel;
    }

    static Optional findDocument(FieldColumn column, RowContext row) {
        return Optional.ofNullable(row.document());
    }

    /**
     * Element-mode columns read the row's own field. Other columns look their path up in the row's
     * document, so a missing field gives an empty Optional.
     */
    static Optional findField(FieldColumn column, RowContext row) {
        return Optional.ofNullable(column.arrayColumn ? row.field() : row.document().findByNames(column.definition().path()));
    }
}

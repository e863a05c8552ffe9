package app.utils.docsview.tableview;

import app.utils.document.Document2;
import app.utils.document.Field;

/**
 * One row of the table: its document and the field the row shows (the document itself or the
 * field stepped into).
 */
public record RowContext(Document2 document, Field field) {
    public Field getField() {
        return field;
    }
}

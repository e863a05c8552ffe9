package t3.utils.sqlexport.mapping;

import app.utils.document.FieldType;

/**
 * The column type a document field maps to, named by the field's data type.
 */
public class SqlType {

    private final FieldType dataType;

    public SqlType(FieldType dataType) {
        this.dataType = dataType;
    }

    public FieldType getDataType() {
        return dataType;
    }
}

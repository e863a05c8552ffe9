package t3.utils.sqlexport.mapping;

import app.utils.document.Field;

/**
 * Maps a document field to its column type.
 */
public final class SqlTypeMapper {

    private SqlTypeMapper() {
    }

    public static SqlType map(Field field, boolean nullable, boolean keepType) {
        return new SqlType(field.getFieldType());
    }
}

package t3.utils.sqlexport.types;

import app.utils.document.FieldType;

/** The array type (the name is the one the callers use). */
public final class License {

    private License() {
    }

    public static FieldType type() {
        return FieldType.ARRAY;
    }
}

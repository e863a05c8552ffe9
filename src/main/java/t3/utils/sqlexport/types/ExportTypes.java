/*
 * Collects, as constants named for export, the field types an exported value can carry; each
 * constant is an alias of a FieldType value.
 */
package t3.utils.sqlexport.types;

import app.utils.document.FieldType;

/**
 * The field types a value can be written as.
 */
public final class ExportTypes {

    public static final FieldType BINARY = FieldType.BINARY;
    public static final FieldType REGEX = FieldType.REGEX;
    /**
     * The two JavaScript names map to the CODE and CODE_WITH_SCOPE field types.
     */
    public static final FieldType JAVASCRIPT = FieldType.CODE;
    public static final FieldType JAVASCRIPT_WITH_SCOPE = FieldType.CODE_WITH_SCOPE;
    public static final FieldType TIMESTAMP = FieldType.TIMESTAMP;
    public static final FieldType SYMBOL = FieldType.SYMBOL;
    public static final FieldType MIN_KEY = FieldType.MIN_KEY;
    public static final FieldType MAX_KEY = FieldType.MAX_KEY;
    public static final FieldType NULL = FieldType.NULL;
    public static final FieldType UNDEFINED = FieldType.UNDEFINED;
    public static final FieldType STRING = FieldType.STRING;
    /**
     * The integer names map to NUMBER_INT and NUMBER_LONG, while DOUBLE maps to the plain NUMBER
     * type.
     */
    public static final FieldType INT32 = FieldType.NUMBER_INT;
    public static final FieldType INT64 = FieldType.NUMBER_LONG;
    public static final FieldType DOUBLE = FieldType.NUMBER;
    public static final FieldType DECIMAL128 = FieldType.NUMBER_DECIMAL;
    public static final FieldType BOOLEAN = FieldType.BOOLEAN;
    public static final FieldType DATE = FieldType.DATE;
    public static final FieldType OBJECT_ID = FieldType.OBJECT_ID;

    /**
     * The private constructor leaves only the static constants in use.
     */
    private ExportTypes() {
    }
}

package t3.utils.format;

/**
 * Enum representing JavaScript special values
 */
public enum JsSpecialValue {
    UNDEFINED("undefined"),
    NULL("null");

    private final String representation;

    JsSpecialValue(String representation) {
        this.representation = representation;
    }

    public String getRepresentation() {
        return representation;
    }

    /**
     * Looks up a value by its representation; unknown input maps to UNDEFINED
     */
    public static JsSpecialValue fromString(String value) {
        for (JsSpecialValue constant : JsSpecialValue.values()) {
            // The match is exact and case-sensitive.
            if (constant.representation.equals(value)) {
                return constant;
            }
        }
        // Null and unmatched text such as "NULL" fall back to UNDEFINED instead of throwing.
        return UNDEFINED;
    }
}

package t3.mcp.util;

/**
 * Reads tool arguments that clients may send as JSON numbers, booleans or strings.
 */
public final class ArgumentConverter {

    private ArgumentConverter() {
    }

    public static Boolean toBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * A whole-valued number (2.0) becomes 2; text that is not a number throws
     * IllegalArgumentException naming the value.
     */
    public static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + value);
        }
    }
}

package t3.common.license;

/** The result of checking one field value, with the corrected value when it failed. */
public class ValidationResult {
    private final boolean valid;
    private final String original;
    private final String value;
    final String message;

    private ValidationResult(boolean valid, String original, String value, String message) {
        this.valid = valid;
        this.original = original;
        this.value = value;
        this.message = message;
    }

    public static ValidationResult valid(String value) {
        return new ValidationResult(true, value, value, "");
    }

    public static ValidationResult invalid(String original, String corrected, String message) {
        return new ValidationResult(false, original, corrected, message);
    }

    public boolean isValid() {
        return valid;
    }

    /** The corrected value (the value itself when it is valid). */
    public String getValue() {
        return value;
    }

    public String getOriginal() {
        return original;
    }

    public String getErrorMessage() {
        return message.trim();
    }
}

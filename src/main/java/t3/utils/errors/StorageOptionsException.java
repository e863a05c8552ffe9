package t3.utils.errors;

/**
 * Text that cannot be parsed into a document.
 */
public class StorageOptionsException extends Exception {

    public StorageOptionsException(String message, Throwable cause) {
        super(message, cause);
    }
}

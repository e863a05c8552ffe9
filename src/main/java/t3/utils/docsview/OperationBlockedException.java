package t3.utils.docsview;

/**
 * An operation was refused, e.g. because the view is read-only.
 */
public class OperationBlockedException extends Exception {
    public OperationBlockedException(String message) {
        super(message);
    }
}

package t3.core.storage.metadata;

/**
 * The stored metadata cannot be read or written.
 */
public class MetadataException extends Exception {

    public MetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}

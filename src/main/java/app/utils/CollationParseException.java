package app.utils;

/**
 * A collation document that cannot be turned into a collation.
 */
public class CollationParseException extends Exception {

    public CollationParseException(String message) {
        super(message);
    }
}

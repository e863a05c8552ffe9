package app.utils.connman;

/**
 * Thrown when a connection to one given server (replica member) of a connection fails.
 */
public class ErrorCallback extends Exception {

    public ErrorCallback(String message, Throwable cause) {
        super(message, cause);
    }
}

package app.utils.connman;

/**
 * A connection the program opened and must close.
 */
public interface ManagedConnection extends AutoCloseable {

    @Override
    void close() throws Exception;

    boolean isClosed();
}

package t3.utils.gui;

/**
 * A view that may refuse to close, for example while it holds unsaved changes.
 */
public interface Closeable {

    /** Closes the view unless it must stay open; force closes it in any case. */
    boolean tryClose(boolean force);
}

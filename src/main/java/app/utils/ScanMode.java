package app.utils;

/**
 * A view that shows stored state and is scanned again on request.
 */
public interface ScanMode {
    void refresh();
}

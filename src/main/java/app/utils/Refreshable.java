package app.utils;

/**
 * A tab whose content can be read again (View > Refresh View).
 */
public interface Refreshable {
    void refresh();
}

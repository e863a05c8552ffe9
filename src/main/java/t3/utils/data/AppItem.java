package t3.utils.data;

/**
 * An item of the program's data (a saved query, script or task) that a {@code LazyOptional} may hold.
 */
public interface AppItem {
}

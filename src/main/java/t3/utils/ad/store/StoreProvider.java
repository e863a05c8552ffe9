package t3.utils.ad.store;

/**
 * Access point for the default settings storage.
 * It delegates to {@code StoreHolder.STORE}.
 */
public class StoreProvider {

    /**
     * Every call returns the same StoreHolder.STORE reference.
     */
    public static JsonStore getStore() {
        return StoreHolder.STORE;
    }
}

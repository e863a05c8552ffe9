package t3.utils.ad.store;

import app.utils.AppDirectories;

/**
 * Holds the program's settings store: one JSON file in the data directory, created on first use.
 */
final class StoreHolder {
    static final String FILE_NAME = "settings.json";
    static final JsonStore STORE = new JsonFileStore(AppDirectories.resolve(FILE_NAME));

    private StoreHolder() {
    }
}

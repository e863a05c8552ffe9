/*
 * Hands every instance the one preferences object last set through applyPreferences; until that
 * call, getPreferences returns null.
 */
package t3.utils.mongo;

import app.utils.SettingsStore;
import t3.utils.prefs.AppPreferences;

/**
 * The MongoDB settings taken from the application preferences.
 */
public class MongoSettingsStore implements SettingsStore {

    private static volatile AppPreferences preferences;

    public static void applyPreferences(AppPreferences store) {
        preferences = store;
    }

    public AppPreferences getPreferences() {
        return preferences;
    }
}

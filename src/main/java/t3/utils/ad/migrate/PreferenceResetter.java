/*
 * Resets each key named by PreferenceKeys.getPreferencesList to the value a newly constructed
 * AppPreferences holds, then applies the edited map back to the given preferences.
 */
package t3.utils.ad.migrate;

import java.util.List;
import java.util.Map;

import t3.utils.prefs.AppPreferences;
import t3.utils.prefs.PreferenceKeys;

public class PreferenceResetter {

    public static void reset(final AppPreferences preferences) {
        final Map map = preferences.toMap();
        final List preferencesList = PreferenceKeys.getPreferencesList();
        final AppPreferences appPreferences = new AppPreferences();
        final Map map2 = appPreferences.toMap();
        for (final String s : (List<String>) preferencesList) {
            // Map.replace skips keys that are absent from map.
            map.replace(s, map2.get(s));
        }
        preferences.applyMap(map);
    }
}

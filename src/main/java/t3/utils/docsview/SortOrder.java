/*
 * Sort modes; getGlobal maps the alphabetical-sorting preference to Alphabetical or Natural, never
 * Custom.
 */
package t3.utils.docsview;

import t3.utils.prefs.AppPreferences;

public enum SortOrder {
    Alphabetical,
    Natural,
    Custom;

    public static SortOrder getGlobal() {
        return AppPreferences.getInstance().isAlphabeticalSorting() ? Alphabetical : Natural;
    }

}

package t3.utils.prefs;

import java.util.List;

/**
 * The preferences that "restore defaults" (PreferenceResetter) sets back; the user's identity,
 * accepted EULAs, chosen tools and saved views are kept.
 */
public final class PreferenceKeys {
    private PreferenceKeys() {
    }

    public static List<String> getPreferencesList() {
        return List.of(AppPreferences.SAVE_APPLICATION_STATE_BY_DEFAULT, AppPreferences.ALPHABETICAL_SORTING,
                AppPreferences.UUID_REPRESENTATION, AppPreferences.SHARE_BY_DEFAULT, AppPreferences.QUICKSTART_ENABLED,
                AppPreferences.SKIP_EXIT_CONFIRMATION, AppPreferences.JSON_FORMAT, AppPreferences.INTELLISHELL,
                AppPreferences.SHOULD_LIMIT_INTELLISHELL_RESULT_TABS, AppPreferences.MAX_NUM_OF_INTELLISHELL_OUTPUT_TABS,
                AppPreferences.AUTO_RUN_DEFAULT_INTELLISHELL_QUERY, AppPreferences.SHORTCUTS);
    }
}

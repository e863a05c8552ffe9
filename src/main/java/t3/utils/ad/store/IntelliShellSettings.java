/*
 * Holds IntelliShell display and result-tab settings in the intellishellSettings section of a
 * SettingsBackend. Every getter goes through getOrMigrate with a function that reads the same
 * value from AppPreferences, six from its IntelliShell preferences object and three from
 * AppPreferences itself. Setters only write; this class has no PropertyChangeSupport and fires no
 * events. A lazily built singleton is available, but the public constructors also allow separate
 * instances.
 */
package t3.utils.ad.store;

import t3.utils.prefs.AppPreferences;

/**
 * Backed by {@link SettingsBackend}. Provides IntelliShell-specific settings.
 */
public class IntelliShellSettings {

    /**
     * Key strings are stored as written; changing one leaves values stored earlier under the old
     * key unread.
     */
    static final String KEY_AUTO_ACTIVATION_STATUS = "autoActivationStatus";
    static final String KEY_SHOW_RAW_SHELL_OUTPUT = "showRawShellOutput";
    static final String KEY_PIN_RESULT_TABS_BY_DEFAULT = "pinResultTabsByDefault";
    static final String KEY_ENABLE_QUERY_ASSIST_BY_DEFAULT = "enableQueryAssistByDefault";
    static final String SECTION_NAME = "intellishellSettings";
    static final String KEY_RETAIN_PREVIOUS_RESULT_TABS = "retainPreviousResultTabs";
    static final String KEY_RAW_SHELL_OUTPUT_LIMIT = "rawShellOutputLimit";
    static final String KEY_SHOULD_LIMIT_INTELLISHELL_RESULT_TABS = "shouldLimitIntelliShellResultTabs";
    /**
     * The stored key text says OutputTabs while the constant name says ResultTabs; stored data is
     * found by the text.
     */
    static final String KEY_MAX_NUM_OF_INTELLISHELL_RESULT_TABS = "maxNumOfIntelliShellOutputTabs";
    static final String KEY_AUTO_RUN_DEFAULT_INTELLISHELL_QUERY = "autoRunDefaultIntelliShellQuery";
    private static final Object LOCK = new Object();
    private final SettingsBackend store;
    /**
     * Marked volatile for the double-checked locking in getInstance.
     */
    private static volatile IntelliShellSettings instance;

    /**
     * Public, so new IntelliShellSettings() builds an instance separate from the singleton, on
     * SettingsBackend(SECTION_NAME).
     */
    public IntelliShellSettings() {
        this.store = new SettingsBackend(SECTION_NAME);
    }

    public IntelliShellSettings(final JsonStore jsonStore) {
        this.store = new SettingsBackend(jsonStore, SECTION_NAME);
    }

    public static IntelliShellSettings getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new IntelliShellSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Null clears the singleton so the next getInstance rebuilds it lazily; a store replaces it at
     * once. References obtained earlier keep their old backend.
     */
    public static void overrideStore(final JsonStore store) {
        synchronized (LOCK) {
            if (store == null) {
                instance = null;
            } else {
                instance = new IntelliShellSettings(store);
            }
        }
    }

    public boolean isRetainPreviousResultTabs() {
        // The fallback function reads the nested IntelliShell preferences object from
        // AppPreferences.
        return store.getOrMigrate(KEY_RETAIN_PREVIOUS_RESULT_TABS, Boolean.class,
                p -> p.getIntelliShellPreferences().isRetainPreviousResultTabs());
    }

    public void setRetainPreviousResultTabs(final boolean value) {
        // Writes only; no property change is fired.
        store.put(KEY_RETAIN_PREVIOUS_RESULT_TABS, value);
    }

    public boolean isAutoActivationStatus() {
        return store.getOrMigrate(KEY_AUTO_ACTIVATION_STATUS, Boolean.class,
                p -> p.getIntelliShellPreferences().isAutoActivationStatus());
    }

    public void setAutoActivationStatus(final boolean value) {
        store.put(KEY_AUTO_ACTIVATION_STATUS, value);
    }

    public boolean isShowRawShellOutput() {
        return store.getOrMigrate(KEY_SHOW_RAW_SHELL_OUTPUT, Boolean.class,
                p -> p.getIntelliShellPreferences().isShowRawShellOutput());
    }

    public void setShowRawShellOutput(final boolean value) {
        store.put(KEY_SHOW_RAW_SHELL_OUTPUT, value);
    }

    public int getRawShellOutputLimit() {
        // The boxed Integer from getOrMigrate is unboxed to the int return.
        return store.getOrMigrate(KEY_RAW_SHELL_OUTPUT_LIMIT, Integer.class,
                p -> p.getIntelliShellPreferences().getRawShellOutputLimit());
    }

    /**
     * No range check is made on limit here.
     */
    public void setRawShellOutputLimit(final int limit) {
        store.put(KEY_RAW_SHELL_OUTPUT_LIMIT, limit);
    }

    public boolean isPinResultTabsByDefault() {
        return store.getOrMigrate(KEY_PIN_RESULT_TABS_BY_DEFAULT, Boolean.class,
                p -> p.getIntelliShellPreferences().isPinResultTabsByDefault());
    }

    public void setPinResultTabsByDefault(final boolean value) {
        store.put(KEY_PIN_RESULT_TABS_BY_DEFAULT, value);
    }

    public boolean isEnableQueryAssistByDefault() {
        return store.getOrMigrate(KEY_ENABLE_QUERY_ASSIST_BY_DEFAULT, Boolean.class,
                p -> p.getIntelliShellPreferences().isEnableQueryAssistByDefault());
    }

    public void setEnableQueryAssistByDefault(final boolean value) {
        store.put(KEY_ENABLE_QUERY_ASSIST_BY_DEFAULT, value);
    }

    public boolean isShouldLimitIntelliShellResultTabs() {
        // This fallback reads AppPreferences directly, not its IntelliShell preferences.
        return store.getOrMigrate(KEY_SHOULD_LIMIT_INTELLISHELL_RESULT_TABS, Boolean.class,
                AppPreferences::isShouldLimitIntelliShellResultTabs);
    }

    public void setShouldLimitIntelliShellResultTabs(final boolean value) {
        store.put(KEY_SHOULD_LIMIT_INTELLISHELL_RESULT_TABS, value);
    }

    public int getMaxNumOfIntelliShellOutputTabs() {
        // Stored under the OutputTabs key text noted at the constant.
        return store.getOrMigrate(KEY_MAX_NUM_OF_INTELLISHELL_RESULT_TABS, Integer.class,
                AppPreferences::getMaxNumOfIntelliShellOutputTabs);
    }

    public void setMaxNumOfIntelliShellOutputTabs(final int maxNumOfIntelliShellOutputTabs) {
        store.put(KEY_MAX_NUM_OF_INTELLISHELL_RESULT_TABS, maxNumOfIntelliShellOutputTabs);
    }

    /**
     * Returns Boolean, not boolean, like its setter, which passes the value to put as given.
     */
    public Boolean isAutoRunDefaultIntelliShellQuery() {
        return store.getOrMigrate(KEY_AUTO_RUN_DEFAULT_INTELLISHELL_QUERY,
                Boolean.class, AppPreferences::isAutoRunDefaultIntelliShellQuery);
    }

    public void setAutoRunDefaultIntelliShellQuery(final Boolean autoRunDefaultIntelliShellQuery) {
        store.put(KEY_AUTO_RUN_DEFAULT_INTELLISHELL_QUERY,
                autoRunDefaultIntelliShellQuery);
    }
}

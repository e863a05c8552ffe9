/*
 * Keeps every preference as an entry of one ordered map from key to plain value, filled with
 * defaults by the constructor and overlaid with whatever the JSON file holds. The typed getters
 * read raw entries through getString, getBoolean, getInt, getMap and getList, which turn a missing
 * or wrongly typed value into empty text, false, 0 or an empty collection. The plain setters
 * change memory only, and save writes the whole map back. getInstance loads the shared instance
 * lazily from the data directory, while reload only drops it so that the next getInstance reads
 * the file. Loading also moves the keys of older versions and rewrites the file once.
 */
package t3.utils.prefs;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pmw.tinylog.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.utils.AppDirectories;
import t3.utils.ad.migrate.VersionMigrator;
import t3.utils.connman.ai.AiModel;
import t3.utils.connman.ai.AiTemperature;
import t3.utils.connman.ai.AzureAiSettings;
import t3.utils.connman.ai.OpenAiSettings;
import t3.utils.prefs.experiments.ExperimentKey;
import t3.utils.shell.Shell2;
import t3.utils.shell.ShellFactory;
import t3.utils.shell.ShellVersion;
import t3.utils.tool.ToolLocation;
import t3.utils.tool.ToolLocator;
import t3.utils.tool.ToolVersion;

/**
 * The program's preferences: one map of named values, kept as JSON in the data directory
 * ({@value #FILE_NAME}). The typed settings sections of t3.utils.ad.store migrate from here once.
 */
public class AppPreferences {
    public static final String FILE_NAME = "preferences.json";

    /**
     * These are the keys of both the map and the JSON file. Renaming one leaves values saved under
     * the old name unread, and they stay in the file as unknown entries.
     */
    static final String FIRST_NAME = "firstName";
    static final String LAST_NAME = "lastName";
    static final String EMAIL = "email";
    static final String HAS_FINISHED_ONBOARDING = "hasFinishedOnboarding";
    static final String SAVE_APPLICATION_STATE = "saveApplicationState";
    static final String SAVE_APPLICATION_STATE_BY_DEFAULT = "saveApplicationStateByDefault";
    static final String ACCEPTED_EULA_VERSIONS = "acceptedEulaVersions";
    static final String SHELL_VERSION = "shellVersion";
    static final String TOOLS_VERSION = "toolsVersion";
    static final String ACTIVE_SHELL = "activeShell";
    static final String TOOL_LOCATIONS = "toolLocations";
    static final String SHORTCUTS = "shortcuts";
    static final String ALPHABETICAL_SORTING = "alphabeticalSorting";
    static final String UUID_REPRESENTATION = "uuidRepresentation";
    static final String SHARE_BY_DEFAULT = "shareByDefault";
    static final String SORT_COLUMN = "sortColumn";
    static final String SORT_DIRECTION = "sortDirection";
    static final String JSON_FORMAT = "jsonFormat";
    static final String QUICKSTART_ENABLED = "quickstartEnabled";
    static final String SKIP_EXIT_CONFIRMATION = "skipExitConfirmation";
    static final String EXPERIMENTS = "experiments";
    static final String TABLE_VIEWS = "tableViews";
    static final String TREE_VIEWS = "treeViews";
    static final String JSON_VIEWS = "jsonViews";
    static final String INTELLISHELL = "intelliShellPreferences";
    static final String SHOULD_LIMIT_INTELLISHELL_RESULT_TABS = "shouldLimitIntelliShellResultTabs";
    static final String MAX_NUM_OF_INTELLISHELL_OUTPUT_TABS = "maxNumOfIntelliShellOutputTabs";
    static final String AUTO_RUN_DEFAULT_INTELLISHELL_QUERY = "autoRunDefaultIntelliShellQuery";
    static final String AI_HELPER_ENABLED = "aiHelperEnabled";
    static final String AI_HELPER_MODEL = "aiHelperModel";
    static final String AI_HELPER_TEMPERATURE = "aiHelperTemperature";
    static final String OPEN_AI_SETTINGS = "openAiSettings";
    static final String AZURE_AI_SETTINGS = "azureAiSettings";
    /** Keys of older versions, moved once to {@link #SHELL_VERSION} and {@link #TOOLS_VERSION} by VersionMigrator. */
    static final List<String> OLD_VERSION_KEYS = List.of("bundledToolsVersionV2", "bundledShellVersion", "bundledToolsVersion");

    /**
     * Pretty printing only affects the layout of the written file; reading accepts any layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The shared instance, created by getInstance and guarded by the class lock of the
     * synchronized static methods.
     */
    private static AppPreferences instance;

    /**
     * Insertion order is kept, so the file lists the default keys in constructor order, followed
     * by keys found only in the file.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Every key gets a default here, so a getter finds a value even when the file lacks the key;
     * load overlays the file on these.
     */
    public AppPreferences() {
        values.put(FIRST_NAME, "");
        values.put(LAST_NAME, "");
        values.put(EMAIL, "");
        values.put(HAS_FINISHED_ONBOARDING, false);
        // Null means no choice has been made yet; getSaveApplicationState hands it out as is.
        values.put(SAVE_APPLICATION_STATE, null);
        values.put(SAVE_APPLICATION_STATE_BY_DEFAULT, true);
        values.put(ACCEPTED_EULA_VERSIONS, new ArrayList<>());
        values.put(SHELL_VERSION, ShellVersion.DEFAULT.getPropertyString());
        values.put(TOOLS_VERSION, ToolVersion.DEFAULT.getPropertyString());
        values.put(ACTIVE_SHELL, "");
        values.put(TOOL_LOCATIONS, new LinkedHashMap<>());
        values.put(SHORTCUTS, new LinkedHashMap<>());
        values.put(ALPHABETICAL_SORTING, false);
        values.put(UUID_REPRESENTATION, UuidRepresentation.JUUID.name());
        values.put(SHARE_BY_DEFAULT, false);
        values.put(SORT_COLUMN, "");
        values.put(SORT_DIRECTION, 0);
        values.put(JSON_FORMAT, "");
        values.put(QUICKSTART_ENABLED, true);
        values.put(SKIP_EXIT_CONFIRMATION, false);
        values.put(EXPERIMENTS, new LinkedHashMap<>());
        values.put(TABLE_VIEWS, new ArrayList<>());
        values.put(TREE_VIEWS, new ArrayList<>());
        values.put(JSON_VIEWS, new ArrayList<>());
        values.put(INTELLISHELL, new IntelliShellPreferences().toMap());
        values.put(SHOULD_LIMIT_INTELLISHELL_RESULT_TABS, false);
        values.put(MAX_NUM_OF_INTELLISHELL_OUTPUT_TABS, 10);
        values.put(AUTO_RUN_DEFAULT_INTELLISHELL_QUERY, true);
        values.put(AI_HELPER_ENABLED, false);
        values.put(AI_HELPER_MODEL, "");
        values.put(AI_HELPER_TEMPERATURE, AiTemperature.DEFAULT.name());
        values.put(OPEN_AI_SETTINGS, new LinkedHashMap<>());
        values.put(AZURE_AI_SETTINGS, new LinkedHashMap<>());
    }

    /**
     * The first call reads the file; later calls return the same object until reload.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = load(AppDirectories.resolve(FILE_NAME));
        }
        return instance;
    }

    /** Drops the loaded instance, so the next getInstance reads the file again. */
    public static synchronized void reload() {
        instance = null;
    }

    /**
     * A missing file gives the defaults. A file that cannot be read or parsed is logged and passed
     * to AppDirectories.keepUnreadCopy, and the defaults are returned then too.
     */
    static AppPreferences load(final Path file) {
        final AppPreferences preferences = new AppPreferences();
        if (!Files.exists(file)) {
            return preferences;
        }
        Map<String, Object> map = null;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // With Object as the value type, Gson yields JSON numbers as Double, objects as maps
            // and arrays as lists, which is why the getters convert through Number, Map and List.
            // An empty file gives null.
            map = GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        } catch (final IOException | RuntimeException e) {
            Logger.error(e, "Could not read the preferences from " + file);
            AppDirectories.keepUnreadCopy(file);
        }
        if (map != null) {
            // Keys in the file replace the defaults, absent keys keep them, and unknown keys are
            // kept and written back on the next save. A JSON null stores null over the default.
            preferences.applyMap(map);
            // Migration runs only when one of the old keys is present, and saving right after
            // removing them keeps it from running again on the next start.
            if (OLD_VERSION_KEYS.stream().anyMatch(map::containsKey)) {
                final VersionMigrator migrator = new VersionMigrator(preferences);
                migrator.migrateToolsVersionV2(map);
                migrator.migrateShellVersion(map);
                // The old keys came in through applyMap and are dropped here so the saved file no
                // longer holds them.
                OLD_VERSION_KEYS.forEach(preferences.values::remove);
                preferences.saveTo(file);
            }
        }
        return preferences;
    }

    /**
     * Only the top level is copied, so nested maps and lists are the same objects the preferences
     * hold, and changing them changes the preferences.
     */
    public synchronized Map toMap() {
        return new LinkedHashMap<>(values);
    }

    /**
     * Merges rather than replaces: keys missing from the given map keep their current values.
     */
    public synchronized void applyMap(final Map map) {
        values.putAll(map);
    }

    public AppPreferences getStore() {
        return this;
    }

    /**
     * Writes the whole map, not just changed entries; the plain setters change memory only, so a
     * change is lost unless save follows.
     */
    public void save() {
        saveTo(AppDirectories.resolve(FILE_NAME));
    }

    synchronized void saveTo(final Path file) {
        try {
            // Writing to a sibling temporary file first and then moving it over the target means a
            // failed write leaves the previous file as it was.
            final Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                GSON.toJson(values, writer);
            }
            // REPLACE_EXISTING lets the move overwrite the old file, and ATOMIC_MOVE asks the file
            // system to swap it in one step. An IOException from any step is only logged, so
            // callers do not see it.
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (final IOException e) {
            Logger.error(e, "Could not save the preferences to " + file);
        }
    }

    /**
     * Every read and write of values goes through a method synchronized on this object.
     */
    synchronized Object get(final String key) {
        return values.get(key);
    }

    synchronized void set(final String key, final Object value) {
        values.put(key, value);
    }

    /**
     * Null or a missing key reads as empty text; any other value is turned into text, so a number
     * read from the file as 3.0 gives "3.0".
     */
    private String getString(final String key) {
        final Object value = get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Only Boolean.TRUE counts, so null, false or the text "true" from a hand-edited file all read
     * as false.
     */
    private boolean getBoolean(final String key) {
        return Boolean.TRUE.equals(get(key));
    }

    /**
     * Any Number is taken: 10.0 as Gson reads it gives 10, and 2.9 gives 2 by truncation. Anything
     * else reads as 0.
     */
    private int getInt(final String key) {
        final Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private <K, V> Map<K, V> getMap(final String key) {
        final Object value = get(key);
        // A missing or non-map value is replaced by a new empty map that is stored, so changes
        // made to the returned map are kept in the preferences.
        if (!(value instanceof Map)) {
            set(key, new LinkedHashMap<>());
        }
        return (Map<K, V>) get(key);
    }

    @SuppressWarnings("unchecked")
    private List<Object> getList(final String key) {
        final Object value = get(key);
        // A value that is not a list is replaced by a stored ArrayList, which holds its elements
        // when it is another collection and is empty otherwise. The returned list is the stored
        // one.
        if (!(value instanceof List)) {
            set(key, new ArrayList<>(value instanceof Collection ? (Collection<Object>) value : List.of()));
        }
        return (List<Object>) get(key);
    }

    /**
     * True for null, empty text and text of only whitespace.
     */
    public boolean isBlank(final String s) {
        return s == null || s.isBlank();
    }

    // ---- user ----

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public void setFirstName(final String firstName) {
        set(FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public void setLastName(final String lastName) {
        set(LAST_NAME, lastName);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public void setEmail(final String email) {
        set(EMAIL, email);
    }

    public boolean hasFinishedOnboarding() {
        return getBoolean(HAS_FINISHED_ONBOARDING);
    }

    public Boolean getSaveApplicationState() {
        // Null until a choice is stored, since the default is null.
        return (Boolean) get(SAVE_APPLICATION_STATE);
    }

    public boolean isSaveApplicationStateByDefault() {
        return getBoolean(SAVE_APPLICATION_STATE_BY_DEFAULT);
    }

    public Set getAcceptedEulaVersions() {
        // A fresh set, so changing it does not change the preferences; repeated entries collapse
        // and the stored order is kept.
        return new LinkedHashSet<>(getList(ACCEPTED_EULA_VERSIONS));
    }

    // ---- shell and tools ----

    public ShellVersion getBundledShellVersion() {
        return ShellVersion.fromPropertyString(getString(SHELL_VERSION));
    }

    public ShellVersion getShellVersion() {
        return getBundledShellVersion();
    }

    public void setBundledShellVersion(final ShellVersion version) {
        set(SHELL_VERSION, version.getPropertyString());
    }

    public ToolVersion getDefaultToolVersion() {
        return ToolVersion.fromPropertyString(getString(TOOLS_VERSION));
    }

    public void setBundledToolsVersion(final ToolVersion version) {
        set(TOOLS_VERSION, version.getPropertyString());
    }

    /** The shell chosen in the preferences, or null when none is chosen. */
    public Shell2 getActiveShell() {
        return ShellFactory.parseShell(getString(ACTIVE_SHELL), false);
    }

    /**
     * Null is stored as empty text, the same value the default holds.
     */
    public void setActiveShell(final Shell2 shell) {
        set(ACTIVE_SHELL, shell == null ? "" : shell.toConfigString());
    }

    /** The location chosen for the named tool, or null when none is chosen. */
    public ToolLocation getToolLocation(final String toolName) {
        // A missing entry gives null without parsing; any other entry is passed to
        // ToolLocator.parseTool as text.
        final Object config = getMap(TOOL_LOCATIONS).get(toolName);
        return config == null ? null : ToolLocator.parseTool(config.toString(), true);
    }

    // ---- keyboard shortcuts (the user's overrides, see ShortcutRegistry.exportKeyCodes) ----

    public Map<String, List<Integer>> getShortcuts() {
        // A new map is built, so callers cannot change the stored one through it.
        final Map<String, List<Integer>> shortcuts = new LinkedHashMap<>();
        // Lists read from the file hold Doubles, while lists set in this run hold Integers;
        // mapping through Number.intValue gives Integers for both, so 65.0 becomes 65.
        // Stream.toList makes each list unmodifiable.
        this.<String, List<Number>>getMap(SHORTCUTS).forEach((action, codes) ->
                shortcuts.put(action, codes.stream().map(Number::intValue).toList()));
        return shortcuts;
    }

    /**
     * The given map is copied, so later changes to it do not reach the preferences, and nothing is
     * written until save.
     */
    public void setShortcuts(final Map<String, List<Integer>> shortcuts) {
        set(SHORTCUTS, new LinkedHashMap<>(shortcuts));
    }

    // ---- views and display ----

    public boolean isAlphabeticalSorting() {
        return getBoolean(ALPHABETICAL_SORTING);
    }

    public void setAlphabeticalSorting(final boolean alphabetical) {
        set(ALPHABETICAL_SORTING, alphabetical);
    }

    public UuidRepresentation getUuidRepresentation() {
        try {
            // A stored name that matches no constant, including the empty text of a missing value,
            // falls back to JUUID, the default.
            return UuidRepresentation.valueOf(getString(UUID_REPRESENTATION));
        } catch (final IllegalArgumentException e) {
            return UuidRepresentation.JUUID;
        }
    }

    public void setUuidRepresentation(final UuidRepresentation representation) {
        set(UUID_REPRESENTATION, representation.name());
    }

    public boolean isShareByDefault() {
        return getBoolean(SHARE_BY_DEFAULT);
    }

    public String getSortColumn() {
        return getString(SORT_COLUMN);
    }

    public void setSortColumn(final String sortColumn) {
        set(SORT_COLUMN, sortColumn);
    }

    /**
     * Read through getInt, so the 0.0 that Gson gives for the saved default becomes 0.
     */
    public int getSortDirection() {
        return getInt(SORT_DIRECTION);
    }

    public void setSortDirection(final int sortDirection) {
        set(SORT_DIRECTION, sortDirection);
    }

    /** The name of the JSON format last chosen in a JSON view; empty until one is chosen. */
    public String getJsonFormat() {
        return getString(JSON_FORMAT);
    }

    /**
     * Only the constant's name is stored, so getJsonFormat returns text, not the enum.
     */
    public void setJsonFormat(final Enum<?> format) {
        set(JSON_FORMAT, format.name());
    }

    public boolean isQuickstartEnabled() {
        return getBoolean(QUICKSTART_ENABLED);
    }

    public void setQuickstartEnabled(final boolean enabled) {
        set(QUICKSTART_ENABLED, enabled);
    }

    public boolean skipExitConfirmation() {
        return getBoolean(SKIP_EXIT_CONFIRMATION);
    }

    public void setSkipExitConfirmation(final boolean skip) {
        set(SKIP_EXIT_CONFIRMATION, skip);
    }

    /** The variant ("A", "B", ...) of an experiment this installation takes part in; "A" unless set. */
    public String getVariant(final ExperimentKey key) {
        // getMap stores an empty experiments map first if the entry is not a map, so the lookup
        // never sees another type.
        final Object variant = getMap(EXPERIMENTS).get(key.name());
        return variant == null ? "A" : variant.toString();
    }

    public List getTableViews() {
        // A copy, so changes to the returned list do not change the stored views.
        return new ArrayList<>(getList(TABLE_VIEWS));
    }

    public void saveTableView(final Object view) {
        saveView(TABLE_VIEWS, view);
    }

    public void saveTreeView(final Object view) {
        saveView(TREE_VIEWS, view);
    }

    public void saveJsonView(final Object view) {
        saveView(JSON_VIEWS, view);
    }

    private void saveView(final String key, final Object view) {
        final List<Object> views = getList(key);
        // Removing first, by equals, moves a view that is already saved to the end instead of
        // storing it twice. Unlike the plain setters, this writes the file at once.
        views.remove(view);
        views.add(view);
        save();
    }

    // ---- IntelliShell ----

    public IntelliShellPreferences getIntelliShellPreferences() {
        // fromMap receives the stored map itself, not a copy.
        return IntelliShellPreferences.fromMap(getMap(INTELLISHELL));
    }

    public boolean isShouldLimitIntelliShellResultTabs() {
        return getBoolean(SHOULD_LIMIT_INTELLISHELL_RESULT_TABS);
    }

    public int getMaxNumOfIntelliShellOutputTabs() {
        // Default 10; read back from the file as 10.0 and truncated to an int by getInt.
        return getInt(MAX_NUM_OF_INTELLISHELL_OUTPUT_TABS);
    }

    public boolean isAutoRunDefaultIntelliShellQuery() {
        return getBoolean(AUTO_RUN_DEFAULT_INTELLISHELL_QUERY);
    }

    // ---- AI helper (moved to AiSettings) ----

    public boolean isAiHelperEnabled() {
        return getBoolean(AI_HELPER_ENABLED);
    }

    public AiModel getAiHelperModel() {
        // Wraps the stored name, which is empty text when no model is set.
        return new AiModel(getString(AI_HELPER_MODEL));
    }

    public AiTemperature getAiHelperTemperature() {
        try {
            // A name that matches no constant gives AiTemperature.DEFAULT, the same value the
            // constructor stores.
            return AiTemperature.valueOf(getString(AI_HELPER_TEMPERATURE));
        } catch (final IllegalArgumentException e) {
            return AiTemperature.DEFAULT;
        }
    }

    public OpenAiSettings getOpenAiSettings() {
        return OpenAiSettings.fromMap(getMap(OPEN_AI_SETTINGS));
    }

    public AzureAiSettings getAzureAiSettings() {
        return AzureAiSettings.fromMap(getMap(AZURE_AI_SETTINGS));
    }

    /** Dialogs of the resource tree open over the main window. */
    public boolean useWindowShell() {
        return true;
    }
}

/*
 * Holds AI helper settings in the aiSettings section of a SettingsBackend, behind a lazily created
 * singleton that overrideStore can swap onto another JsonStore or clear. The enabled flag, model,
 * temperature and the OpenAI and Azure settings go through getOrMigrate with a function that reads
 * the same value from AppPreferences; the other getters read the backend alone. Provider settings
 * are kept as maps and rebuilt through fromMap. Every setter except setCachedModels reads the old
 * value, writes, then fires a property change through the shared PropertyChangeSupport.
 */
package t3.utils.ad.store;

import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import t3.utils.connman.ai.AiModel;
import t3.utils.connman.ai.AiTemperature;
import t3.utils.connman.ai.AzureAiSettings;
import t3.utils.connman.ai.OpenAiSettings;
import t3.utils.prefs.AppPreferences;
import t3.utils.prefs.store.support.ObservableSettings;

/**
 * Backed by {@link SettingsBackend}. Provides AI settings for the AI Helper feature
 * including model selection, provider configuration, temperature settings,
 * and MCP (Model Context Protocol) configuration.
 * Supports multiple AI providers (OpenAI, Azure AI, Claude AI).
 */
public class AiSettings implements ObservableSettings {

    /**
     * Name of the section inside the JsonStore that the backend reads and writes; every key below
     * lives under it.
     */
    static final String SECTION_NAME = "aiSettings";

    // === Basic AI Settings ===
    public static final String KEY_AI_HELPER_ENABLED = "aiHelperEnabled";
    public static final String KEY_AI_HELPER_MONGO_MCP_ENABLED = "aiHelperMongoMcpEnabled";
    public static final String KEY_AI_HELPER_LOCAL_MCP_ENABLED = "aiHelperLocalMcpEnabled";
    static final String KEY_AI_HELPER_MODEL = "aiHelperModel";
    static final String KEY_AI_HELPER_TEMPERATURE = "aiHelperTemperature";

    // === Provider Settings ===
    static final String KEY_OPEN_AI_SETTINGS = "openAiSettingsV2";
    public static final String KEY_CLAUDE_AI_SETTINGS = "claudeAiSettings";
    /**
     * The V2 suffix is part of the stored key text, so renaming it leaves Azure settings stored
     * under the old key unread.
     */
    static final String KEY_AZURE_AI_SETTINGS = "azureAiSettingsV2";

    // === Model Configuration ===
    static final String KEY_AI_HELPER_MODEL_NAME = "aiHelperModelName";
    static final String KEY_CACHED_MODELS = "cachedModels";

    private final SettingsBackend backend;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    // === Singleton ===
    private static final Object LOCK = new Object();
    /**
     * Marked volatile so the unsynchronized first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AiSettings instance;

    private AiSettings() {
        this.backend = new SettingsBackend(SECTION_NAME);
    }

    private AiSettings(final JsonStore store) {
        this.backend = new SettingsBackend(store, SECTION_NAME);
    }

    public static AiSettings getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AiSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Null clears the singleton so the next getInstance builds one on the default backend; a
     * non-null store replaces it at once. Objects obtained earlier keep their old backend and
     * listeners.
     */
    public static void overrideStore(final JsonStore store) {
        synchronized (LOCK) {
            if (store == null) {
                instance = null;
            } else {
                instance = new AiSettings(store);
            }
        }
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return changeSupport;
    }

    // === Basic AI Settings Getters/Setters ===

    public boolean isAiHelperEnabled() {
        return backend.getOrMigrate(KEY_AI_HELPER_ENABLED, Boolean.class, AppPreferences::isAiHelperEnabled);
    }

    public void setAiHelperEnabled(final boolean value) {
        // Read before the write so the event carries the prior value.
        final boolean old = isAiHelperEnabled();
        backend.put(KEY_AI_HELPER_ENABLED, value);
        firePropertyChange(KEY_AI_HELPER_ENABLED, old, value);
    }

    public boolean isAiHelperMongoMcpEnabled() {
        // No AppPreferences fallback here: an unset key reads as false.
        return Optional.ofNullable(backend.get(KEY_AI_HELPER_MONGO_MCP_ENABLED, Boolean.class))
                .orElse(false);
    }

    public void setAiHelperMongoMcpEnabled(final boolean value) {
        final boolean old = isAiHelperMongoMcpEnabled();
        backend.put(KEY_AI_HELPER_MONGO_MCP_ENABLED, value);
        firePropertyChange(KEY_AI_HELPER_MONGO_MCP_ENABLED, old, value);
    }

    public boolean isAiHelperLocalMcpEnabled() {
        return Optional.ofNullable(backend.get(KEY_AI_HELPER_LOCAL_MCP_ENABLED, Boolean.class))
                .orElse(false);
    }

    public void setAiHelperLocalMcpEnabled(final boolean value) {
        final boolean old = isAiHelperLocalMcpEnabled();
        backend.put(KEY_AI_HELPER_LOCAL_MCP_ENABLED, value);
        firePropertyChange(KEY_AI_HELPER_LOCAL_MCP_ENABLED, old, value);
    }

    public AiModel getAiHelperModel() {
        return backend.getOrMigrate(KEY_AI_HELPER_MODEL, AiModel.class, AppPreferences::getAiHelperModel);
    }

    public void setAiHelperModel(final AiModel value) {
        final AiModel old = getAiHelperModel();
        backend.put(KEY_AI_HELPER_MODEL, value);
        firePropertyChange(KEY_AI_HELPER_MODEL, old, value);
    }

    public AiTemperature getAiHelperTemperature() {
        final AiTemperature stored = backend.getOrMigrate(
                KEY_AI_HELPER_TEMPERATURE, AiTemperature.class, AppPreferences::getAiHelperTemperature);
        // Covers a null from getOrMigrate, so this getter never returns a null temperature.
        return stored != null ? stored : AiTemperature.DEFAULT;
    }

    public void setAiHelperTemperature(final AiTemperature value) {
        final AiTemperature old = getAiHelperTemperature();
        backend.put(KEY_AI_HELPER_TEMPERATURE, value);
        firePropertyChange(KEY_AI_HELPER_TEMPERATURE, old, value);
    }

    // === OpenAI Settings ===

    public OpenAiSettings getOpenAiSettings() {
        // The provider turns the AppPreferences OpenAI object into a map, so stored and migrated
        // values share one shape.
        final Map map = loadMap(KEY_OPEN_AI_SETTINGS,
                (Function<AppPreferences, Map>) (p -> p.getOpenAiSettings().toMap()));
        // An absent map yields a new OpenAiSettings rather than null.
        return null == map ? new OpenAiSettings() : OpenAiSettings.fromMap(map);
    }

    public void setOpenAiSettings(final OpenAiSettings value) {
        final OpenAiSettings old = getOpenAiSettings();
        backend.put(KEY_OPEN_AI_SETTINGS, value.toMap());
        // Events carry the toMap forms of old and new, not the settings objects.
        firePropertyChange(KEY_OPEN_AI_SETTINGS, old.toMap(), value.toMap());
    }

    // === Azure AI Settings ===

    public AzureAiSettings getAzureAiSettings() {
        final Map map = loadMap(KEY_AZURE_AI_SETTINGS,
                (Function<AppPreferences, Map>) (p -> p.getAzureAiSettings().toMap()));
        return null == map ? new AzureAiSettings() : AzureAiSettings.fromMap(map);
    }

    @SuppressWarnings("unchecked")
    private Map loadMap(final String key, final Function provider) {
        // Shared by the OpenAI and Azure getters; the result is cast to Map unchecked, hence the
        // suppression.
        return (Map) backend.getOrMigrate(key, Map.class, provider);
    }

    public void setAzureAiSettings(final AzureAiSettings value) {
        final AzureAiSettings old = getAzureAiSettings();
        backend.put(KEY_AZURE_AI_SETTINGS, value.toMap());
        firePropertyChange(KEY_AZURE_AI_SETTINGS, old.toMap(), value.toMap());
    }

    // === Claude AI Settings ===

    public OpenAiSettings getClaudeAiSettings() {
        // Claude settings reuse the OpenAiSettings type and have no AppPreferences fallback.
        final Map map = backend.get(
                KEY_CLAUDE_AI_SETTINGS, Map.class);
        return null == map ? new OpenAiSettings() : OpenAiSettings.fromMap(map);
    }

    public void setClaudeAiSettings(final OpenAiSettings value) {
        final OpenAiSettings old = getClaudeAiSettings();
        backend.put(KEY_CLAUDE_AI_SETTINGS, value.toMap());
        firePropertyChange(KEY_CLAUDE_AI_SETTINGS, old.toMap(), value.toMap());
    }

    // === Model Configuration ===

    public String getAiHelperModelName() {
        final String stored = backend.get(KEY_AI_HELPER_MODEL_NAME, String.class);
        // With no stored name the chosen model's own name is used, so the two stay in step until a
        // name is set explicitly.
        return stored != null ? stored : getAiHelperModel().getModel();
    }

    public void setAiHelperModelName(final String modelName) {
        final String old = getAiHelperModelName();
        backend.put(KEY_AI_HELPER_MODEL_NAME, modelName);
        // old may be the model-derived fallback rather than a stored name.
        firePropertyChange(KEY_AI_HELPER_MODEL_NAME, old, modelName);
    }

    @SuppressWarnings("unchecked")
    public Map getCachedModels() {
        final Map result = backend.get(KEY_CACHED_MODELS, Map.class);
        // Collections.emptyMap is immutable, so callers must not add to the fallback.
        return result != null ? result : Collections.emptyMap();
    }

    public void setCachedModels(final Map models) {
        // No old value is read and no change event fires.
        backend.put(KEY_CACHED_MODELS, models);
    }
}

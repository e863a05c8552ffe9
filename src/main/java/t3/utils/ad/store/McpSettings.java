package t3.utils.ad.store;

import java.beans.PropertyChangeSupport;
import java.util.Optional;

import t3.mcp.server.McpServerConfig;
import t3.utils.prefs.store.support.ObservableSettings;

/**
 * Backed by {@link SettingsBackend}. Provides MCP (Model Context Protocol) configuration
 * for the built-in MCP server feature.
 * <p>
 * This class follows the false-default pattern: all boolean values default to {@code false},
 * with null handling in getters.
 */
public class McpSettings implements ObservableSettings {

    static final String SECTION_NAME = "mcpSettings";

    // Local MCP server port range constants
    public static final int MIN_PORT = 1;
    public static final int MAX_PORT = 65535;

    private final SettingsBackend backend;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    // Setting keys
    public static final String KEY_LOCAL_MCP_ENABLED = "localMcpEnabled";
    public static final String KEY_MCP_PORT = "mcpPort";

    // === Singleton ===
    private static final Object LOCK = new Object();
    private static volatile McpSettings instance;

    private McpSettings() {
        this.backend = new SettingsBackend(SECTION_NAME);
    }

    private McpSettings(final JsonStore store) {
        this.backend = new SettingsBackend(store, SECTION_NAME);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static McpSettings getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new McpSettings();
                }
            }
        }
        return instance;
    }

    /**
     * A null store clears the instance so the next getInstance uses the default backend again.
     */
    public static void overrideStore(final JsonStore store) {
        synchronized (LOCK) {
            if (store == null) {
                instance = null;
            } else {
                instance = new McpSettings(store);
            }
        }
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return changeSupport;
    }

    /**
     * Checks whether the local MCP server is enabled.
     *
     * @return true if local MCP server is enabled
     */
    public boolean isLocalMcpEnabled() {
        // No migration source here: a missing entry reads as false.
        return Optional.ofNullable(backend.get(KEY_LOCAL_MCP_ENABLED, Boolean.class))
                .orElse(false);
    }

    /**
     * Sets whether the local MCP server is enabled.
     *
     * @param value true to enable the local MCP server
     */
    public void setLocalMcpEnabled(final boolean value) {
        final boolean old = isLocalMcpEnabled();
        backend.put(KEY_LOCAL_MCP_ENABLED, value);
        firePropertyChange(KEY_LOCAL_MCP_ENABLED, old, value);
    }

    /**
     * Gets the configured MCP server port.
     *
     * @return the port number (defaults to the MCP server's default port if not set)
     */
    public int getMcpPort() {
        // The fallback port is not written back; stored values are returned without the range
        // check setMcpPort applies.
        return Optional.ofNullable(backend.get(KEY_MCP_PORT, Integer.class))
                .orElse(McpServerConfig.DEFAULT.getPort());
    }

    /**
     * Sets the MCP server port.
     *
     * @param value the port number (must be between MIN_PORT and MAX_PORT)
     * @throws IllegalArgumentException if port is out of valid range
     */
    public void setMcpPort(final int value) {
        // Checked before anything is read or written, so a rejected port such as 0 or 65536 leaves
        // the stored value and listeners untouched.
        if (value < MIN_PORT || value > MAX_PORT) {
            throw new IllegalArgumentException(
                String.format("Port must be between %d and %d, got: %d", MIN_PORT, MAX_PORT, value));
        }
        final int old = getMcpPort();
        backend.put(KEY_MCP_PORT, value);
        firePropertyChange(KEY_MCP_PORT, old, value);
    }
}

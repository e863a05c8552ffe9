package app.utils;

/**
 * Switches for parts of the program. Each flag has a default, which the system property
 * "featureflag.NAME" (true/false) replaces.
 */
public enum FeatureFlags {
    ROBO(false),
    ACCESS_MANAGER(false),
    TEAM_SHARING(true),
    TEAM_SHARING_COPY_CONNECTION_PASSWORD(false),
    BOOKMARK_MANAGER_TAB(true),
    STUDIO3T_MCP_SERVER(true);

    private final boolean defaultValue;

    FeatureFlags(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isEnabled() {
        return isEnabled(defaultValue);
    }

    /** The given default stands in for the flag's own when the property is not set. */
    public boolean isEnabled(boolean defaultValue) {
        String value = System.getProperty("featureflag." + name());
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}

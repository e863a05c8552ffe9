package t3.utils.tool;

import com.google.common.base.Strings;

import org.pmw.tinylog.Logger;

/**
 * Represents a version for a supported application tool.
 */
public enum ToolVersion {
    AUTO("Autodetect version", "Auto-detect", "AUTO"),

    /**
     * Constants are searched in this order by fromPropertyString, so a property string that is a
     * prefix of another must come after it.
     */
    V1009("100.9.x", "version 100.9"),
    V1005("100.5.x", "version 100.5"),
    V1003("100.3.x", "version 100.3"),

    V42("4.2.x", "version 4.2"),
    V40("4.0.x", "version 4.0"),
    V36("3.6.x", "version 3.6");

    /**
     * The default version to use.
     */
    public static final ToolVersion DEFAULT = V1009;

    final private String userString;
    final private String versionString;
    final private String propertyString;

    /**
     * The property string equals the version string, e.g. V42 stores "version 4.2".
     */
    private ToolVersion(String userString, String versionString) {
        this(userString, versionString, versionString);
    }

    private ToolVersion(String userString, String versionString, String propertyString) {
        this.userString = userString;
        this.versionString = versionString;
        this.propertyString = propertyString;
    }

    /**
     * @return a string suitable for displaying to the user (in a combobox for instance)
     */
    public String getUserString() {
        return userString;
    }

    /**
     * @return a string suitable for displaying alongside tool results
     */
    public String getVersionString() {
        return versionString;
    }

    /**
     * @return a string suitable for storing in properties
     */
    public String getPropertyString() {
        return propertyString;
    }

    /**
     * @param str the name to match
     * @return the matching shell version, or {@link ToolVersion#DEFAULT} when the string does not
     *         denote an existing shell version
     */
    public static ToolVersion getFromValueOrDefault(String str) {
        try {
            // Matches constant names such as "V42", not user or property strings; a null name
            // throws NullPointerException, which is not caught here.
            return ToolVersion.valueOf(str);
        } catch (IllegalArgumentException e) {
            Logger.info("Unknown tool version '" + str + "'. Using default bundled shell version");
            return DEFAULT;
        }
    }

    /**
     * @param propertiesKey the properties key
     * @return the matching shell version, or {@link ToolVersion#AUTO} when the key does not denote
     *         an existing shell version
     */
    public static ToolVersion fromPropertyString(String propertiesKey) {
        if (Strings.isNullOrEmpty(propertiesKey)) {
            return AUTO;
        }

        for (ToolVersion val : ToolVersion.values()) {
            // Prefix match, so "version 100.9.1" maps to V1009. AUTO is skipped here and only
            // reached through the fallback.
            if (val != ToolVersion.AUTO && propertiesKey.startsWith(val.getPropertyString())) {
                return val;
            }
        }

        return ToolVersion.AUTO;
    }

    /**
     * @param userString the user string
     * @return the corresponding shell version or {@link ToolVersion#AUTO}
     */
    public static ToolVersion fromUserString(String userString) {
        if (Strings.isNullOrEmpty(userString)) {
            return AUTO;
        }

        for (ToolVersion val : ToolVersion.values()) {
            // Exact, case-sensitive match on the display text.
            if (val.getUserString().equals(userString)) {
                return val;
            }
        }

        return ToolVersion.AUTO;
    }
}

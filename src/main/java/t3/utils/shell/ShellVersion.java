/*
 * Lists the shell versions the application knows, each with a display string, a version string and
 * the string stored in preferences. The static lookups map stored values back to constants and
 * fall back to AUTO or DEFAULT rather than failing.
 */
package t3.utils.shell;

import com.google.common.base.Strings;

import org.pmw.tinylog.Logger;

/**
 * List of {@code mongo} versions supported by the application.
 */
public enum ShellVersion {
    AUTO("Autodetect version", "Auto-detect", "AUTO"),
    VSH("sh-2.4.2", "2.4.2"),
    V50("5.0.x", "version 5.0"),
    V44("4.4.x", "version 4.4"),
    V42("4.2.x", "version 4.2"),
    V40("4.0.x", "version 4.0"),
    V36("3.6.x", "version 3.6"),
    ;

    /**
     * The newer shell, VSH, is the default.
     */
    public static final ShellVersion DEFAULT = VSH;

    private final String userString;

    private final String versionString;

    private final String propertyString;

    ShellVersion(String userString, String versionString) {
        this(userString, versionString, versionString);
    }

    ShellVersion(String userString, String versionString, String propertyString) {
        this.userString = userString;
        this.versionString = versionString;
        this.propertyString = propertyString;
    }

    /**
     * Only VSH's user string begins with "sh", so every other constant, AUTO included, counts as
     * legacy.
     */
    public boolean isLegacyShell() {
        return !userString.startsWith("sh");
    }

    public String getUserString() {
        return userString;
    }

    public String getVersionString() {
        return versionString;
    }

    public String getPropertyString() {
        return propertyString;
    }

    /**
     * Looks up by constant name, such as "V44". An unknown name logs and returns DEFAULT.
     */
    public static ShellVersion getFromValueOrDefault(String value) {
        try {
            return ShellVersion.valueOf(value);
        } catch (IllegalArgumentException ex) {
            Logger.info("Unknown shell version '" + value + "'. Using default bundled shell version");
            return ShellVersion.DEFAULT;
        }
    }

    /**
     * Prefix match in declaration order, skipping AUTO, so longer stored values still resolve:
     * "version 4.4.1" gives V44 and "2.4.2-x" gives VSH. No match, or empty input, gives AUTO.
     */
    public static ShellVersion fromPropertyString(String prop) {
        if (Strings.isNullOrEmpty(prop)) {
            return AUTO;
        }

        for (ShellVersion mv : ShellVersion.values()) {
            if (mv != AUTO && prop.startsWith(mv.getPropertyString())) {
                return mv;
            }
        }
        return AUTO;
    }

    /**
     * Exact match on the display string, such as "4.4.x". Otherwise the result is AUTO.
     */
    public static ShellVersion fromUserString(String prop) {
        if (Strings.isNullOrEmpty(prop)) {
            return AUTO;
        }

        for (ShellVersion mv : ShellVersion.values()) {
            if (mv.getUserString().equals(prop)) {
                return mv;
            }
        }
        return AUTO;
    }
}

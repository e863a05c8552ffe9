/*
 * Lists where a shell executable can come from, each paired with the fixed key that config strings
 * store for it.
 */
package t3.utils.shell;

import com.google.common.base.Strings;

import java.util.Objects;

public enum ShellLocation {
    BUNDLED("bundled"),
    ON_PATH("on_path"),
    USER_SPECIFIED("user_specified"),
    ;

    private final String propertiesKey;

    ShellLocation(String propertiesKey) {
        this.propertiesKey = Objects.requireNonNull(propertiesKey);
    }

    public String getPropertiesKey() {
        return propertiesKey;
    }

    /**
     * Matches keys exactly and case-sensitively. A null, empty or unknown key returns null, which
     * ShellFactory.parseShell then treats as BUNDLED.
     */
    public static ShellLocation fromPropertiesKey(String propertiesKey) {
        if (!Strings.isNullOrEmpty(propertiesKey)) {
            for (ShellLocation value : values()) {
                if (value.propertiesKey.equals(propertiesKey)) {
                    return value;
                }
            }
        }
        return null;
    }
}

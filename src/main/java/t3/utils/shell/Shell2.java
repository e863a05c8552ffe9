package t3.utils.shell;

import com.google.common.base.Strings;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents shell that can be used as an active shell.
 */
public abstract class Shell2 {
    /**
     * Name of Mongo executable.
     */
    private static final String BASE_NAME = "mongo";

    /**
     * Locations where Mongo shell executable can be located.
     */
    protected final ShellLocation location;

    /**
     * Version of the Mongo shell.
     */
    private final ShellVersion version;


    /**
     * @deprecated
     */
    @Deprecated
    public static String getLegacyKey(ShellLocation location) {
        // For example "mongo:bundled".
        return BASE_NAME + ":" + location.getPropertiesKey();
    }

    @Deprecated
    public final String getKey() {
        return getLegacyKey(location);
    }

    /**
     * Creates basic Shell
     *
     * @param location Location of the shell executable - one of {@link ShellLocation} constants.
     * @param version  One of {@link ShellVersion} constants.
     */
    protected Shell2(ShellLocation location, ShellVersion version) {
        // A null version becomes AUTO, so getVersion never returns null.
        if (version != null) {
            this.version = version;
        } else {
            this.version = ShellVersion.AUTO;
        }

        this.location = location;
    }

    /**
     * Verifies the mongo shell
     *
     * @return True if this Shell is usable for the current configuration.
     */
    public boolean isAvailable() {
        // False unless a subclass overrides it; of these shells, only BundledShell does.
        return false;
    }

    public String getVersionString() {
        return version.getVersionString();
    }

    public ShellVersion getVersion() {
        return version;
    }

    public ShellLocation getLocation() {
        return location;
    }

    /**
     * @return path of the shell executable as configured
     */
    public abstract String getExecutablePath();

    /**
     * @return resolved path of the shell executable
     * @throws ShellException if the executable cannot be located
     */
    public abstract String locate() throws ShellException;

    /**
     * @return {@code "mongo"}
     */
    public String getBaseName() {
        return BASE_NAME;
    }

    @Override
    public String toString() {
        return getBaseName();
    }

    /**
     * Checks whether two shells have the same values.
     *
     * @param o other shell.
     * @return True if Shells are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Shells of different subclasses are never equal, even with the same location and version.
        if (o == null || getClass() != o.getClass()) return false;
        Shell2 other = (Shell2) o;
        return location == other.location && version == other.version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, version);
    }

    /**
     * @return single line config string in format {@code basename:location:versionid|executablePath}.
     */
    public String toConfigString() {
        // For example "mongo:bundled:2.4.2|" or "mongo:user_specified:AUTO|/opt/mongo". The base
        // name and location key must not contain ':', and the version must not contain '|', or
        // ShellFactory.parseShell cannot read the string back.
        String exe = StringUtils.trimToEmpty(getExecutablePath());
        return String.format("%s:%s:%s|%s",
                getBaseName(),
                location.getPropertiesKey(),
                Strings.nullToEmpty(version.getPropertyString()),
                exe);
    }

    /**
     * Label for the shell, such as "On Path" or "Bundled 2_4_2".
     */
    public abstract String getDisplayName();
}

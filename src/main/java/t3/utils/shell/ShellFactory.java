package t3.utils.shell;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.utils.Platform;
import t3.utils.prefs.AppPreferences;

/**
 * Creates and resolves shells.
 */
public class ShellFactory {
    private ShellFactory() {
    }

    /**
     * Regexp pattern for shell in config, which has format of {@code basename:qualifier:versionid|executablepath}.
     */
    private static final Pattern SHELL_PATTERN = Pattern.compile("^([^:]+):([^:]+):([^|]*)\\|(.*)$");

    /**
     * Map of bundled shells. Each shell of certain version is represented exactly by single instance.
     */
    private static final Map instances = new HashMap<>();

    /**
     * @return newly created shell located on the OS's path.
     */
    public static Shell2 createOnPath() {
        return new OnPathShell();
    }

    /**
     * @return Default {@link BundledShell}.
     */
    public static Shell2 createDefaultBundled() {
        return getBundled(null);
    }

    public static boolean isConcreteVersion(ShellVersion shellVersion) {
        // True for every version except VSH (DEFAULT) and V50, including AUTO.
        return !shellVersion.equals(ShellVersion.DEFAULT) && !shellVersion.equals(ShellVersion.V50);
    }

    /**
     * This method makes sure that one instance of Bundled Shell exists for any given version.
     * It also replaces the version param with a fixed value from preferences
     * if it is null or {@link #isConcreteVersion(ShellVersion)} holds for it.
     *
     * @param shellVersion Desired shell version, or null to create default version.
     * @return Exactly one instance of {@link BundledShell} for any {@link ShellVersion}
     */
    public static Shell2 getBundled(ShellVersion shellVersion) {
        ShellVersion shell = shellVersion;
        // Only VSH and V50 are kept as passed. Null and every other version are replaced by
        // the version from preferences, and the instance is stored under that resulting
        // version.
        if (shell == null || isConcreteVersion(shell)) {
            shell = AppPreferences.getInstance().getShellVersion();
        }
        BundledShell result = (BundledShell) instances.get(shell);
        if (result == null) {
            result = new BundledShell(shell);
            instances.put(shell, result);
        }

        return result;
    }

    /**
     * Returns instance of {@code Shell}
     * for given path to user's executable.
     *
     * @param path Path to executable.
     * @return Shell specified by this path.
     */
    public static Shell2 createUserSpecified(String path) {
        return new UserSpecifiedShell(path);
    }

    /**
     * @return Current shell based on preferences.
     */
    public static Shell2 getCurrentShell() {
        return resolveShell();
    }

    private static String findMacBundlePath() {
        // the app bundle's Contents/Java directory, if it is on the library path
        String libraryPath = System.getProperty("java.library.path");
        if (libraryPath != null) {
            // Splits on ':' and takes the first entry ending in "/Contents/Java".
            libraryPath = Arrays.stream(libraryPath.split(":"))
                    .filter(path -> path.endsWith("/Contents/Java")).findFirst()
                    .orElse(null);
        }
        return libraryPath;
    }

    public static Optional getMacBundleDir() {
        // Either property being set, whatever its value, makes this return empty.
        boolean hasMachineProperty = System.getProperty("T3Machine") != null || System.getProperty("3TMachine") != null;
        if (Platform.isMac() && !hasMachineProperty) {
            String bundlePath = findMacBundlePath();
            if (!Strings.nullToEmpty(bundlePath).trim().isEmpty()) {
                return Optional.of(bundlePath);
            }
        }
        return Optional.empty();
    }

    /**
     * @return true if a bundled shell is available for this OS and platform
     */
    public static boolean isBundledAvailable() {
        return createDefaultBundled().isAvailable();
    }

    /**
     * @return the shell to use if none is selected by the user
     */
    public static Shell2 getDefaultShell() {
        if (isBundledAvailable()) {
            return createDefaultBundled();
        } else {
            return createOnPath();
        }
    }

    /**
     * @return configured or default shell.
     */
    public static Shell2 resolveShell() {
        // Same fallback order as getDefaultShell, but only when preferences hold no active shell.
        Shell2 result = AppPreferences.getInstance().getActiveShell();
        if (result == null) {
            result = ShellFactory.createDefaultBundled();
            if (!result.isAvailable()) {
                result = ShellFactory.createOnPath();
            }
        }
        return result;
    }

    /**
     * Parses a shell from a config string as produced by {@link Shell2#toConfigString()}.
     *
     * @param preference       string in format {@code basename:location:versionid|executablePath}
     * @param parsePrefVersion If true, VersionId is read from preference.
     *                         If false, VersionId is read from AppPreferences for Bundled version.
     * @return the shell, or null if preference is null, empty or not in the expected format.
     */
    public static Shell2 parseShell(String preference, boolean parsePrefVersion) {
        if (Strings.isNullOrEmpty(preference)) return null;

        Matcher matcher = SHELL_PATTERN.matcher(preference);
        if (matcher.find()) {
            ShellLocation location = ShellLocation.fromPropertiesKey(matcher.group(2));

            // An unknown or empty location key falls back to BUNDLED.
            if (location == null) {
                location = ShellLocation.BUNDLED;
            }

            // If no bundled shell exists on this platform, the on-path shell is used instead.
            if (location == ShellLocation.BUNDLED && !ShellFactory.isBundledAvailable()) {
                location = ShellLocation.ON_PATH;
            }

            ShellVersion versionId = AppPreferences.getInstance().getShellVersion();
            if (parsePrefVersion) {
                versionId = ShellVersion.fromPropertyString(matcher.group(3));
            }

            // A bundled shell keeps only V50 or VSH. Anything else, including AUTO from an empty
            // version field, becomes DEFAULT: "mongo:bundled:4.4|" with parsePrefVersion true
            // gives V44, then VSH.
            if ((location == ShellLocation.BUNDLED) && (versionId != ShellVersion.V50) && (versionId != ShellVersion.VSH)) {
                versionId = ShellVersion.DEFAULT;
            }

            // The path is used only for USER_SPECIFIED.
            String path = matcher.group(4);

            switch (location) {
                case BUNDLED:
                    return getBundled(versionId);
                case USER_SPECIFIED:
                    return createUserSpecified(path);
                default:
                    return createOnPath();
            }
        }

        // Reached when the string does not match, for example when it has no '|'.
        return null;
    }
}

package t3.utils.tool;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.AppContext;
import app.utils.AppDirectories;
import app.utils.IdFormatter;
import app.utils.Platform;
import t3.utils.prefs.AppPreferences;
import t3.utils.shell.ShellLocation;

public class ToolLocator {

    /**
     * Groups are path, source key, version and options. Path cannot contain ':' apart from a leading
     * drive letter, key cannot contain ':' and the
     * version cannot contain '|'; options take everything after the first '|'. For
     * "mongo:k:version 4.2|--quiet" the groups are "mongo", "k", "version 4.2" and "--quiet".
     */
    private static final Pattern keyPattern = Pattern.compile("^((?:[A-Za-z]:)?[^:]+):([^:]+):([^|]*)\\|(.*)$");
    /**
     * Bundled tools keyed by name and version, shared by all callers so repeated lookups return
     * the same instance.
     */
    private static final Map/*<Pair<String, ToolVersion>, BundledTool>*/ cache = new HashMap();

    /**
     * Creates ToolLocation based on tool name. The tool must be located in user's PATH.
     * 
     * @param name The name of the tool
     * @return A ToolLocation object.
     */
    public static ToolLocation onPath(String name) {
        return new OnPathTool(name);
    }

    /**
     * Creates a bundled ToolLocation based on tool name.
     * 
     * @param name The name of the tool
     * @return A ToolLocation object.
     */
    public static ToolLocation bundled(String name) {
        return getBundled(name, null);
    }

    private static boolean isNonDefault(ToolVersion version) {
        return !version.equals(ToolVersion.DEFAULT);
    }

    public static ToolLocation getBundled(String name, ToolVersion version) {
        // A null or non-default version is replaced by the preferences default before the tool
        // is looked up and built.
        if (version == null || isNonDefault(version)) { // Fall back to the version from the preferences
            version = AppPreferences.getInstance().getDefaultToolVersion();
        }
        BundledTool tool = (BundledTool) cache.get(new Pair(name, version));
        if (tool == null) { // Uncached yet
            tool = new BundledTool(name, version);
            cache.put(new Pair(name, version), tool); // Now it is cached
        }
        return tool;
    }

    /**
     * Creates ToolLocation based on a user-specified tool. The tool must be located under
     * user-specified path.
     * 
     * @param path The path of the tool
     * @param options The options that may be used when running this executable.
     * @return A ToolLocation object.
     */
    public static ToolLocation userSpecified(String path, String options) {
        return new UserTool(path, options);
    }

    /**
     * Creates a task that removes unexpected files and directories under the third-party
     * directory.
     */
    public static Runnable cleanupThirdParty() {
        return () -> {
            Path appDirectory = AppDirectories.getAppDirectory();

            if (appDirectory == null) {
                Logger.debug("No .3T/ directory found, terminating cleanup process.");
                return;
            }

            String thirdPartyPath = Paths.get(appDirectory.toAbsolutePath().toString(), "third-party").toString();
            File thirdPartyFile = new File(thirdPartyPath);

            if (!thirdPartyFile.exists()) {
                Logger.debug("No .3T/third-party/ directory found, terminating cleanup process.");
                return;
            } else if (!thirdPartyFile.isDirectory()) {
                Logger.warn("Unexpected file found. This file supposed to be a directory instead of file. " + thirdPartyFile.getAbsolutePath());
                return;
            }

            // listFiles returns null when the directory cannot be read; that case and a
            // SecurityException both end the task before anything is deleted.
            File[] children = null;
            try {
                children = thirdPartyFile.listFiles();
            } catch (SecurityException e) {
                Logger.error(e, "Failed to read children files/directories under '.3T/third-party'");
            }

            if (children == null) {
                return;
            }

            List<String> removedDirectories = new ArrayList<>();
            List<String> removedFiles = new ArrayList<>();

            for (File eachFile : children) {
                // Only entries named "100.0.0" or exactly the running application version are
                // kept; every other file or directory is deleted.
                if (!"100.0.0".equals(eachFile.getName()) && !AppContext.getInstance().getVersion().equals(eachFile.getName())) {
                    if (!eachFile.isDirectory()) {
                        String toolName = eachFile.getName();
                        try {
                            // A failed deletion is logged and the remaining entries are still
                            // processed.
                            Files.delete(eachFile.toPath());
                            removedFiles.add(toolName);
                        } catch (IOException e) {
                            Logger.warn(e, "Failed to remove unexpected file under third-party: " + toolName);
                        }
                    } else {
                        String toolName = eachFile.getName();
                        try {
                            FileUtils.deleteDirectory(eachFile);
                            removedDirectories.add(toolName);
                        } catch (IOException | IllegalArgumentException e) {
                            Logger.error(e, "Failed to remove directory " + toolName);
                        }
                    }
                }
            }

            if (!removedDirectories.isEmpty()) {
                String noun = (removedDirectories.size() == 1) ? "directory" : "directories";
                Logger.info("Removed " + removedDirectories.size() + " " + noun + ": " + removedDirectories);
            }

            if (!removedFiles.isEmpty()) {
                Logger.info("Removed " + IdFormatter.pluralize(removedFiles.size(), "file") + ": " + removedFiles);
            }
        };
    }

    public static ToolLocation mongo() {
        return resolveTool("mongo");
    }

    private static String getMacBundlePath() {
        String path = System.getProperty("java.library.path");
        if (path != null) {
            // Takes the first ':'-separated entry ending in "/Contents/Java", e.g.
            // "/a/b.app/Contents/Java:/usr/lib" gives "/a/b.app/Contents/Java"; null if none
            // matches.
            path = Arrays.stream(path.split(":")).filter(s -> s.endsWith("/Contents/Java")).findFirst().orElse(null);
        }
        return path;
    }

    /**
     * Return the root path of the bundle for this application instance
     *
     * @return the path of the bundle, or {@link Optional#empty()} if we're not running as an
     *         application bundle on mac
     */
    public static Optional macBundlePath() {
        // Either system property being set disables bundle detection, as does any platform other
        // than mac.
        if (!Platform.isMac() || System.getProperty("T3Machine") != null || System.getProperty("3TMachine") != null) {
            return Optional.empty();
        }
        String folderName = getMacBundlePath();
        // A null, empty or blank path counts as no bundle.
        if (!Strings.nullToEmpty(folderName).trim().isEmpty()) {
            return Optional.of(folderName);
        } else {
            return Optional.empty();
        }
    }

    public static boolean isAvailable(String toolName) {
        return bundled(toolName).exists();
    }

    /**
     * Constructs a ToolLocation for the given tool name.
     */
    public static ToolLocation locate(String toolName) {
        // The bundled copy wins when it exists; otherwise the name is looked up on PATH.
        if (isAvailable(toolName)) {
            return bundled(toolName);
        } else {
            return onPath(toolName);
        }
    }

    @Deprecated
    public static ToolLocation resolveTool(String toolName) {
        // A location saved in preferences takes precedence over bundled and on-path lookup.
        ToolLocation location = AppPreferences.getInstance().getToolLocation(toolName);

        if (location == null) {
            location = bundled(toolName);
            if (!location.exists()) {
                location = onPath(toolName);
            }
        }

        return location;
    }

    /**
     * Helper function to parse ToolLocations given a string. The string format is:
     *
     * Path:Key:Version|Options
     *
     * @param toolString The ToolLocation string, passed to this method in the aforementioned
     *            format.
     *
     * @param includeVersion Specifies whether or not the version field should be parsed.
     *
     * @return the parsed ToolLocation
     */
    public static ToolLocation parseTool(String toolString, boolean includeVersion) {
        // Null, empty or non-matching strings yield null rather than a location.
        if (!Strings.isNullOrEmpty(toolString)) {
            Matcher m = keyPattern.matcher(toolString);
            if (m.find()) {
                String path = m.group(1);
                String keyStr = m.group(2);
                ShellLocation source = ShellLocation.fromPropertiesKey(keyStr);
                // An unrecognised key is treated as bundled, then demoted to on-path below if no
                // bundled copy exists.
                if (null == source) {
                    source = ShellLocation.BUNDLED;
                }
                if (source == ShellLocation.BUNDLED && !isAvailable(path)) {
                    source = ShellLocation.ON_PATH;
                }
                // Without parsing the version field, default to the version from the preferences
                ToolVersion version = AppPreferences.getInstance().getDefaultToolVersion();
                if (includeVersion) {
                    String versionKey = m.group(3);
                    // An empty or unknown version field parses to AUTO.
                    version = ToolVersion.fromPropertyString(versionKey);
                }
                // Runs after version parsing so a bundled tool never keeps a parsed or AUTO
                // version.
                if (source == ShellLocation.BUNDLED && version != ToolVersion.DEFAULT) {
                    // A bundled tool always uses the default version
                    version = ToolVersion.DEFAULT;
                }
                String options = m.group(4);

                switch (source) {
                    case BUNDLED:
                        return getBundled(path, version);
                    case USER_SPECIFIED:
                        return userSpecified(path, options);
                    case ON_PATH:
                    default:
                        return onPath(path);
                }
            }
        }
        return null;
    }
}

/*
 * Locates a tool shipped inside the program's resources for the current platform and tool version.
 * On resolvePath it unpacks the tool to a folder under the data directory that is specific to the
 * app version. On each resolve the unpacked copy is compared byte for byte with the resource and
 * rewritten when missing or different, then made executable, so the returned path points at a copy
 * matching the packed content.
 */
package t3.utils.tool;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

import app.utils.AppContext;
import app.utils.AppDirectories;
import app.utils.Platform;
import t3.bundled.BundledToolsContext;
import t3.utils.shell.ShellLocation;

/**
 * A tool packed with the program as a classpath resource
 * (t3/bundled/&lt;platform&gt;/tools/&lt;version&gt;/&lt;name&gt;), unpacked on first use into the
 * data directory's third-party/&lt;app version&gt;/tools/&lt;version&gt;/ folder. A changed
 * unpacked copy is restored; the copy is marked executable.
 */
public class BundledTool extends ToolLocation {

    public BundledTool(final String name, final ToolVersion version) {
        super(name, ShellLocation.BUNDLED, version);
    }

    private String getExecutableName() {
        return path + (Platform.isWindows() ? ".exe" : "");
    }

    /**
     * Resolved relative to BundledToolsContext's package: Windows uses win, macOS is split into
     * aarch64-mac and mac by CPU, and any other system falls back to linux.
     */
    private URL getResourceUrl() {
        final String platform = Platform.isWindows() ? "win"
                : Platform.isMac() ? (Platform.isAarch64() ? "aarch64-mac" : "mac") : "linux";
        return BundledToolsContext.class.getResource(platform + "/tools/" + getVersion().getUserString() + "/" + getExecutableName());
    }

    private File getTargetFile() {
        return Paths.get(AppDirectories.getDataDir().toAbsolutePath().toString(), "third-party",
                AppContext.getInstance().getVersionName(), "tools", getVersion().getUserString(), getExecutableName()).toFile();
    }

    /**
     * Only the resource is checked; nothing is unpacked here.
     */
    @Override
    public boolean exists() {
        return getResourceUrl() != null;
    }

    @Override
    public String getOptions() {
        return "";
    }

    @Override
    public String resolvePath() throws ToolException {
        final URL resource = getResourceUrl();
        final File target = getTargetFile();
        if (resource == null) {
            throw new ToolException(source, target.toString(), "No bundled executable exists for this platform.");
        }
        try {
            boolean current = false;
            if (target.isFile()) {
                // Both streams are closed before a copy may overwrite the target.
                try (InputStream packed = resource.openStream(); InputStream unpacked = Files.newInputStream(target.toPath())) {
                    current = IOUtils.contentEquals(packed, unpacked);
                }
            }
            if (!current) {
                FileUtils.copyURLToFile(resource, target);
            }
            // Checking canExecute first skips setExecutable when the bit is already set; a refused
            // setExecutable ends in a ToolException.
            if (!target.canExecute() && !target.setExecutable(true)) {
                throw new ToolException(source, target.toString(), "Bundled executable could not be marked as executable.");
            }
            return target.toString();
        } catch (final java.io.IOException e) {
            Logger.error(e, "Bundled executable could not be unpacked. (target was '" + target + "')");
            throw new ToolException(source, target.toString(), "Bundled executable could not be unpacked.", e);
        }
    }

    @Override
    public String getLabel() {
        return "Bundled";
    }
}

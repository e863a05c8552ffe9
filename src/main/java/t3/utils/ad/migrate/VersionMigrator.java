/*
 * Copies bundled tool and shell version values from a map of stored settings into the
 * AppPreferences given at construction, turning AUTO into DEFAULT. migrateShellVersion falls back
 * to migrateToolsVersion when its own key is absent.
 */
package t3.utils.ad.migrate;

import java.util.Map;

import t3.utils.gui.options.panel.sections.model.NestedSettings;
import t3.utils.prefs.AppPreferences;
import t3.utils.shell.ShellVersion;
import t3.utils.tool.ToolVersion;

public class VersionMigrator {
    private final AppPreferences settings;

    public VersionMigrator(AppPreferences appPreferences) {
        this.settings = appPreferences;
    }

    /**
     * The value under s must be a Map or absent; anything else fails the cast.
     */
    public static NestedSettings getNestedSettings(final Map map, final String s) {
        return NestedSettings.fromMap((Map)map.get(s));
    }

    public void migrateToolsVersionV2(final Map map) {
        final String s = (String) map.get("bundledToolsVersionV2");
        // A missing key leaves the bundled tools version as it was.
        if (null != s) {
            final ToolVersion fromPropertyString = ToolVersion.fromPropertyString(s);
            if (ToolVersion.AUTO.equals(fromPropertyString)) {
                this.settings.setBundledToolsVersion(ToolVersion.DEFAULT);
            }
            else {
                this.settings.setBundledToolsVersion(fromPropertyString);
            }
        }
    }

    public void migrateShellVersion(final Map map) {
        final String s = (String) map.get("bundledShellVersion");
        if (null == s) {
            // Falls back to the older bundledToolsVersion key.
            this.migrateToolsVersion(map);
        }
        else {
            this.settings.setBundledShellVersion(ShellVersion.fromPropertyString(s));
            if (ShellVersion.AUTO.equals(this.settings.getBundledShellVersion())) {
                this.settings.setBundledShellVersion(ShellVersion.DEFAULT);
            }
        }
    }

    public void migrateToolsVersion(final Map map) {
        final String s = (String) map.get("bundledToolsVersion");
        // Unlike migrateToolsVersionV2, a value that isBlank accepts still writes a shell version,
        // DEFAULT; any other value is parsed as a ShellVersion, and AUTO is then replaced by
        // DEFAULT.
        if (this.settings.isBlank(s)) {
            this.settings.setBundledShellVersion(ShellVersion.DEFAULT);
        }
        else {
            this.settings.setBundledShellVersion(ShellVersion.fromPropertyString(s));
            if (ShellVersion.AUTO.equals(this.settings.getBundledShellVersion())) {
                this.settings.setBundledShellVersion(ShellVersion.DEFAULT);
            }
        }
    }
}

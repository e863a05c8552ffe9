/*
 * Covers preference migration when the preferences file is loaded. Old tool and shell version keys
 * are read into the current settings, removed from the saved file, and not migrated again on the
 * next load; with only AUTO tool keys, both versions fall back to their defaults. A last test
 * checks that PreferenceResetter restores the sorting and exit-confirmation flags but keeps the
 * email.
 */
package t3.utils.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.ad.migrate.PreferenceResetter;
import t3.utils.shell.ShellVersion;
import t3.utils.tool.ToolVersion;

class VersionMigrationTest {
    @TempDir
    Path dir;

    @Test
    void oldVersionKeysMoveToTheNewOnesOnce() throws Exception {
        final Path file = dir.resolve(AppPreferences.FILE_NAME);
        // The file holds only old keys, whose version strings must map to the enum constants V1005
        // and V50.
        Files.writeString(file, "{\"bundledToolsVersionV2\": \"version 100.5\", \"bundledShellVersion\": \"version 5.0\"}");

        final AppPreferences migrated = AppPreferences.load(file);

        assertEquals(ToolVersion.V1005, migrated.getDefaultToolVersion());
        assertEquals(ShellVersion.V50, migrated.getShellVersion());
        // Loading writes the file back, so afterwards the old key names must be gone from it.
        final String saved = Files.readString(file);
        assertFalse(saved.contains("bundledShellVersion"));
        assertFalse(saved.contains("bundledToolsVersionV2"));
        // a later start reads the new keys and does not migrate again
        assertEquals(ShellVersion.V50, AppPreferences.load(file).getShellVersion());
    }

    @Test
    void withoutTheShellKeyTheOldToolsKeyDecidesTheShellAndAutoBecomesTheDefault() throws Exception {
        final Path file = dir.resolve(AppPreferences.FILE_NAME);
        // With no bundledShellVersion key, the shell version is taken from the old tools key, and
        // AUTO there leads to the default shell and tool versions.
        Files.writeString(file, "{\"bundledToolsVersion\": \"AUTO\", \"bundledToolsVersionV2\": \"AUTO\"}");

        final AppPreferences migrated = AppPreferences.load(file);

        assertEquals(ShellVersion.DEFAULT, migrated.getShellVersion());
        assertEquals(ToolVersion.DEFAULT, migrated.getDefaultToolVersion());
    }

    @Test
    void resetSetsOnlyTheListedKeysBack() {
        // A new AppPreferences is built in memory and never loaded from disk, so this test needs
        // no file.
        final AppPreferences preferences = new AppPreferences();
        preferences.setAlphabeticalSorting(true);
        preferences.setSkipExitConfirmation(true);
        preferences.setEmail("ada@example.org");

        PreferenceResetter.reset(preferences);

        assertFalse(preferences.isAlphabeticalSorting());
        assertFalse(preferences.skipExitConfirmation());
        // A value not on the reset list, the email here, survives the reset.
        assertEquals("ada@example.org", preferences.getEmail());
    }
}

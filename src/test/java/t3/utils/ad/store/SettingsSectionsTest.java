/*
 * Checks the settings classes built on JsonFileStore: values are migrated from the old
 * AppPreferences file, changes fire events and are kept on disk, and a section stored as null
 * reads as defaults. Before each test the data directory points at a fresh temp folder and
 * AppPreferences is reloaded. After each test the property is cleared and AppPreferences reloaded
 * again, so the shared preferences do not carry over into other tests.
 */
package t3.utils.ad.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import t3.utils.prefs.AppPreferences;

class SettingsSectionsTest {
    @TempDir
    Path dataDir;

    @BeforeEach
    void useTempDataDir() {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        // Reloading after setting the property makes AppPreferences read from the temp folder
        // instead of keeping what it loaded earlier.
        AppPreferences.reload();
    }

    @AfterEach
    void reset() {
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
        AppPreferences.reload();
    }

    @Test
    void valuesAreMigratedOnceFromTheOldPreferencesThenReadFromTheSettingsFile() throws Exception {
        // The old file holds the two values to migrate, and settings.json does not exist yet.
        Files.writeString(dataDir.resolve(AppPreferences.FILE_NAME),
                "{\"hasFinishedOnboarding\": true, \"maxNumOfIntelliShellOutputTabs\": 7}");
        final JsonFileStore store = new JsonFileStore(dataDir.resolve("settings.json"));

        assertTrue(new UserSettings(store).isOnboardingFinished());
        assertEquals(7, new IntelliShellSettings(store).getMaxNumOfIntelliShellOutputTabs());

        // the old preference changes later: the settings file keeps the migrated value
        Files.writeString(dataDir.resolve(AppPreferences.FILE_NAME), "{\"hasFinishedOnboarding\": false}");
        AppPreferences.reload();
        // A new store on the same file still reads true, so the value now comes from settings.json
        // and not from the reloaded old preferences.
        assertTrue(new UserSettings(new JsonFileStore(dataDir.resolve("settings.json"))).isOnboardingFinished());
    }

    @Test
    void aChangedValueIsAnnouncedAndReadBackAfterARestart() {
        final Path file = dataDir.resolve("settings.json");
        final JsonViewSettings settings = new JsonViewSettings(new JsonFileStore(file));
        final List<PropertyChangeEvent> events = new ArrayList<>();
        // Collects every event the settings object fires.
        settings.getPropertyChangeSupport().addPropertyChangeListener(events::add);

        settings.setCutoffArraysAndObjects(true);

        // One change produces exactly one event, named by the key constant.
        assertEquals(1, events.size());
        assertEquals(JsonViewSettings.KEY_CUTOFF_ARRAYS_AND_OBJECTS, events.get(0).getPropertyName());
        // A new settings object on a new store stands for a restart and must read the saved value.
        assertTrue(new JsonViewSettings(new JsonFileStore(file)).isCutoffArraysAndObjects());
    }

    @Test
    void aSectionSavedAsNullReadsBackAsItsDefaults() {
        final JsonFileStore store = new JsonFileStore(dataDir.resolve("settings.json"));
        // Points the shared McpSettings instance at this store; the finally passes null so later
        // code gets the default store again.
        McpSettings.overrideStore(store);
        try {
            McpSettings.getInstance().setMcpPort(4000);
            McpSettings.getInstance().setLocalMcpEnabled(true);
            // Replaces the section with null directly in the store, after which the getters must
            // return the defaults instead of 4000 and true.
            store.writeSection(McpSettings.SECTION_NAME, null);

            assertFalse(McpSettings.getInstance().isLocalMcpEnabled());
            assertEquals(t3.mcp.server.McpServerConfig.DEFAULT.getPort(), McpSettings.getInstance().getMcpPort());
        } finally {
            McpSettings.overrideStore(null);
        }
    }
}

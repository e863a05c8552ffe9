/*
 * Checks how a shell executable is located: one the user gives by path, one looked up on PATH, and
 * the bundled one unpacked into the data directory. Each test points the data-directory property
 * at a fresh temporary folder and clears it afterwards.
 */
package t3.utils.shell;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.CommandLookup;
import app.utils.Platform;
import t3.utils.prefs.AppPreferences;

class ShellLocationTest {
    @TempDir
    Path dataDir;

    @BeforeEach
    void useTempDataDir() {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
    }

    @AfterEach
    void reset() {
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
    }

    @Test
    void aUserSpecifiedShellIsFoundSavedAndReadBack() throws Exception {
        final Path script = Files.writeString(dataDir.resolve("mongosh"), "#!/bin/sh\necho 2.4.2\n");
        script.toFile().setExecutable(true);

        // In this stored form the path follows the '|'.
        final Shell2 shell = ShellFactory.parseShell("mongo:user_specified:AUTO|" + script, true);

        assertEquals(script.toString(), shell.locate());
        final AppPreferences preferences = new AppPreferences();
        // Saving to preferences and reading back must give an equal shell.
        preferences.setActiveShell(shell);
        assertEquals(shell, preferences.getActiveShell());
    }

    @Test
    void aMissingPathIsRefusedWithItsMessage() {
        final String missing = dataDir.resolve("no-such-shell").toString();

        final ShellException e = assertThrows(ShellException.class, () -> ShellFactory.createUserSpecified(missing).locate());

        assertEquals("The executable cannot be found.", e.getMessage());
    }

    @Test
    void theShellOnThePathIsLookedUpByItsName() throws Exception {
        final String mongo = CommandLookup.findOnPath("mongo");
        // findOnPath gives an empty string when nothing is found, so the expected outcome follows
        // the machine: an exception without mongo, its exact path with it.
        if (mongo.isEmpty()) {
            assertThrows(ShellException.class, () -> ShellFactory.createOnPath().locate());
        } else {
            assertEquals(mongo, ShellFactory.createOnPath().locate());
        }
        // Also checks that the lookup finds sh as an executable file, which assumes a Unix-like
        // PATH.
        assertTrue(new File(CommandLookup.findOnPath("sh")).canExecute());
    }

    @Test
    void theBundledShellIsUnpackedCheckedAndRestoredWhenChanged() throws Exception {
        // Skipped off Linux, since only the Linux bundle is read below.
        assumeTrue(Platform.isLinux());
        final byte[] packed;
        try (InputStream in = getClass().getResourceAsStream("/t3/bundled/linux/shell/sh-2.4.2/mongosh")) {
            packed = in.readAllBytes();
        }
        final Shell2 shell = ShellFactory.getBundled(ShellVersion.VSH);
        assertTrue(shell.isAvailable());

        final Path exe = Path.of(shell.locate());

        assertTrue(exe.startsWith(dataDir.resolve("third-party")));
        assertTrue(Files.isExecutable(exe));
        assertArrayEquals(packed, Files.readAllBytes(exe));

        // Overwriting the file and moving its time 10 s ahead makes it differ from what was
        // unpacked in both content and timestamp; the next locate must write the packed bytes
        // back.
        Files.writeString(exe, "changed");
        exe.toFile().setLastModified(System.currentTimeMillis() + 10_000);
        shell.locate();
        assertArrayEquals(packed, Files.readAllBytes(exe));
    }
}

/*
 * Covers how ToolLocator turns a tool name or stored string into a ToolLocation and how it prunes
 * the third-party folder. Stored strings read path:source:version|options, and parsing the result
 * of toPropertyString must give an equal location. Each test sets the data-directory property to a
 * fresh temporary folder, where the cleanup test builds its third-party tree.
 */
package t3.utils.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppContext;
import app.utils.AppDirectories;
import t3.utils.shell.ShellLocation;

class ToolLocationTest {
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
    void aToolIsFoundOnThePathOrAtTheUsersPathWithItsOptions() throws Exception {
        // sh is expected on PATH, which yields an OnPathTool with an executable path.
        final ToolLocation onPath = ToolLocator.locate("sh");
        assertInstanceOf(OnPathTool.class, onPath);
        assertTrue(Files.isExecutable(Path.of(onPath.resolvePath())));

        final Path script = Files.writeString(dataDir.resolve("mongodump"), "#!/bin/sh\necho 100.9.4\n");
        script.toFile().setExecutable(true);
        final ToolLocation user = ToolLocator.parseTool(script + ":user_specified:version 100.5|--quiet", true);

        assertEquals(ShellLocation.USER_SPECIFIED, user.getSource());
        assertEquals(script.toString(), user.resolvePath());
        assertEquals("--quiet", user.getOptions());
        assertEquals(user, ToolLocator.parseTool(user.toPropertyString(), true));

        // The drive letter's colon must stay in the path:
        // C:\tools\mongodump.exe:user_specified:version 100.5|--quiet splits into path
        // C:\tools\mongodump.exe and source user_specified. getPath is used because that file does
        // not exist here.
        final ToolLocation onDrive = ToolLocator.parseTool("C:\\tools\\mongodump.exe:user_specified:version 100.5|--quiet", true);
        assertEquals(ShellLocation.USER_SPECIFIED, onDrive.getSource());
        assertEquals("C:\\tools\\mongodump.exe", onDrive.getPath());
    }

    @Test
    void aBundledChoiceWithoutABundleFallsBackToThePath() {
        // With no bundle present, the bundled source becomes ON_PATH and the version 100.3 gives
        // way to AUTO.
        final ToolLocation tool = ToolLocator.parseTool("mongodump:bundled:version 100.3|", true);

        assertEquals(ShellLocation.ON_PATH, tool.getSource());
        assertEquals(ToolVersion.AUTO, tool.getVersion());
    }

    @Test
    void aMissingToolIsRefusedWithItsMessage() {
        final ToolException e = assertThrows(ToolException.class,
                () -> ToolLocator.userSpecified(dataDir.resolve("missing").toString(), "").resolvePath());
        assertEquals("The executable cannot be found.", e.getMessage());
    }

    @Test
    void cleanupKeepsOnlyTheCurrentAndTheKeptVersionFolders() throws Exception {
        final Path thirdParty = Files.createDirectories(dataDir.resolve("third-party"));
        final String current = AppContext.getInstance().getVersion();
        Files.createDirectories(thirdParty.resolve(current).resolve("mongosh"));
        Files.createDirectories(thirdParty.resolve("100.0.0"));
        Files.createDirectories(thirdParty.resolve("2020.1.0").resolve("shell"));
        Files.writeString(thirdParty.resolve("stray.txt"), "x");

        // cleanupThirdParty returns the work as a Runnable, run here on the test thread. Only the
        // folder named after the running app version and 100.0.0 survive; 2020.1.0 goes with its
        // contents, as does the loose file.
        ToolLocator.cleanupThirdParty().run();

        assertTrue(Files.isDirectory(thirdParty.resolve(current).resolve("mongosh")));
        assertTrue(Files.isDirectory(thirdParty.resolve("100.0.0")));
        assertFalse(Files.exists(thirdParty.resolve("2020.1.0")));
        assertFalse(Files.exists(thirdParty.resolve("stray.txt")));
    }
}

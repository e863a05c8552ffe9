package app.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.pmw.tinylog.Logger;

/**
 * The program's data directory: a folder under the user's home, or the folder named by the system
 * property {@value #DATA_DIR_PROPERTY} (tests point it at a temporary directory).
 */
public final class AppDirectories {
    public static final String DATA_DIR_PROPERTY = "app.data.dir";

    private AppDirectories() {
    }

    public static Path getDataDir() {
        final String configured = System.getProperty(DATA_DIR_PROPERTY);
        final Path dir = configured != null && !configured.isBlank()
                ? Paths.get(configured)
                : Paths.get(System.getProperty("user.home"), ".dbtool");
        try {
            return Files.createDirectories(dir);
        } catch (final IOException e) {
            throw new UncheckedIOException("Cannot create the data directory " + dir, e);
        }
    }

    /** The folder the program keeps its own files in (third-party tools, logs): the data directory. */
    public static Path getAppDirectory() {
        return getDataDir();
    }

    public static Path resolve(final String fileName) {
        return getDataDir().resolve(fileName);
    }

    /**
     * Copies a file that could not be read whole to "&lt;name&gt;.bak" beside it, as the next save
     * writes only what was read.
     */
    public static void keepUnreadCopy(final Path file) {
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException | RuntimeException e) {
            Logger.error(e, "Cannot keep a copy of " + file);
        }
    }
}

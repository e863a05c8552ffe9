package app.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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
}

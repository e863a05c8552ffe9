package t3.utils.files.paths;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PathResolver {

    /**
     * Expands a leading "~" to the user's home directory and makes the path absolute and normal.
     */
    public static Path resolve(Path path) {
        String text = path.toString();
        if (text.equals("~") || text.startsWith("~" + File.separator)) {
            path = Paths.get(System.getProperty("user.home") + text.substring(1));
        }
        return path.toAbsolutePath().normalize();
    }
}

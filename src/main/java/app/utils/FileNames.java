package app.utils;

/**
 * File names made safe for the file system.
 */
public final class FileNames {

    private FileNames() {
    }

    /** Replaces characters that file systems refuse with '_'. */
    public static String create(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}

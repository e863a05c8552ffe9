package app.utils;

import java.io.File;

/**
 * Looks up executables in the directories of the PATH environment variable.
 */
public final class CommandLookup {
    private CommandLookup() {
    }

    /** The absolute path of the first executable of that name on the PATH, or "" when there is none. */
    public static String findOnPath(final String name) {
        final String path = System.getenv("PATH");
        if (path == null) {
            return "";
        }
        for (final String dir : path.split(File.pathSeparator)) {
            for (final String candidate : Platform.isWindows() ? new String[] {name + ".exe", name} : new String[] {name}) {
                final File file = new File(dir, candidate);
                if (file.isFile() && file.canExecute()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    public static String findExecutable(final String name) {
        return findOnPath(name);
    }
}

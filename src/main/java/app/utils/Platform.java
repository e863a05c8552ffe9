/*
 * Reads os.name once at class load into CURRENT, which the is* checks compare against; isAarch64
 * reads os.arch again on each call.
 */
package app.utils;

import java.util.Locale;

/**
 * The operating system the program runs on, read once from the os.name and os.arch properties.
 */
public enum Platform {
    WINDOWS, MAC, LINUX, OTHER;

    private static final Platform CURRENT = detect(System.getProperty("os.name", ""));

    static Platform detect(final String osName) {
        // Lowercasing with Locale.ROOT keeps locales such as Turkish from changing the letter I.
        final String os = osName.toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) return WINDOWS;
        if (os.startsWith("mac") || os.startsWith("darwin")) return MAC;
        // Linux may appear anywhere in the name; any other name, an empty one included, gives
        // OTHER.
        if (os.contains("linux")) return LINUX;
        return OTHER;
    }

    public static Platform get() {
        return CURRENT;
    }

    public static boolean isWindows() {
        return CURRENT == WINDOWS;
    }

    public static boolean isMac() {
        return CURRENT == MAC;
    }

    public static boolean isLinux() {
        return CURRENT == LINUX;
    }

    public static boolean isAarch64() {
        final String arch = System.getProperty("os.arch", "");
        return arch.equals("aarch64") || arch.equals("arm64");
    }
}

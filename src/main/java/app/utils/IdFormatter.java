package app.utils;

/**
 * Text helpers for identifiers and counts.
 */
public final class IdFormatter {
    private IdFormatter() {
    }

    /** "1 file", "3 files". */
    public static String pluralize(final int count, final String noun) {
        return count + " " + noun + (count == 1 ? "" : "s");
    }
}

/*
 * Tests a licence notes string for the markers blocked, managed and shared with a case-insensitive
 * substring search; null notes carry no marker.
 */
package t3.common.license;

import java.util.Locale;

/** Reads the markers a licence's notes field carries. */
public final class LicenseNotes {
    private LicenseNotes() {}

    public static boolean isBlocking(String notes) {
        return has(notes, "blocked");
    }

    public static boolean isManaged(String notes) {
        return has(notes, "managed");
    }

    public static boolean isShared(String notes) {
        return has(notes, "shared");
    }

    private static boolean has(String notes, String marker) {
        // Lower-cases with the root locale and matches anywhere, so "Managed-Account" counts as
        // managed.
        return notes != null && notes.toLowerCase(Locale.ROOT).contains(marker);
    }
}

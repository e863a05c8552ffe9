/*
 * Parses, compares and prints year.minor[.patch] versions. A missing patch is stored as 0 and left
 * out again when printed, so parse("2023.6") and parse("2023.6.0") are equal and both print
 * "2023.6".
 */
package t3.utils.connman.version;

import java.util.Objects;

/** A program version year.minor[.patch], compared by its numbers. */
public final class Version implements Comparable<Version> {
    private final int major;
    private final int minor;
    private final int patch;

    private Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static Version of(int major, int minor) {
        return new Version(major, minor, 0);
    }

    /** Parses "2023.6" or "2023.6.1"; throws IllegalArgumentException otherwise. */
    public static Version parse(String text) {
        // String.split drops trailing empty parts, so "2023.6." yields two parts and is accepted;
        // "2023..6" yields an empty middle part, which parseInt rejects below.
        String[] parts = text.trim().split("\\.");
        // One part ("2023") or four parts are refused before any number is read.
        if (parts.length < 2 || parts.length > 3) {
            throw new IllegalArgumentException("Not a version: " + text);
        }
        try {
            return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    parts.length == 3 ? Integer.parseInt(parts[2]) : 0);
        } catch (NumberFormatException e) {
            // NumberFormatException is rewrapped so callers only need to catch
            // IllegalArgumentException, with the bad text in the message and the cause kept.
            throw new IllegalArgumentException("Not a version: " + text, e);
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public boolean isAtLeast(Version other) {
        return compareTo(other) >= 0;
    }

    /** True when both have the same major and minor number. */
    public boolean isSameMinor(Version other) {
        // Ignores patch: 2023.6.1 and 2023.6.3 are the same minor though not equal.
        return major == other.major && minor == other.minor;
    }

    public String getVersionString() {
        // Patch 0 is omitted, so a version made with patch 0 prints with two parts and one with
        // patch 2 prints as e.g. "2023.6.2".
        return major + "." + minor + (patch != 0 ? "." + patch : "");
    }

    @Override
    public int compareTo(Version o) {
        // Compares major, then minor only on a tie, then patch only on a second tie.
        int c = Integer.compare(major, o.major);
        if (c == 0) {
            c = Integer.compare(minor, o.minor);
        }
        return c != 0 ? c : Integer.compare(patch, o.patch);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch);
    }

    @Override
    public String toString() {
        return getVersionString();
    }
}

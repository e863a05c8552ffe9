/*
 * Holds an immutable major.minor.patch triple, ordered field by field as numbers, and uses that
 * ordering for equality and isAtLeast. The two-argument factory sets patch to 0, so of(4, 2)
 * equals of(4, 2, 0) and both print as "4.2.0".
 */
package t3.utils.connman.version;

import java.util.Objects;

/**
 * A major.minor.patch version of a database server (or of a shell, where the help tables use it).
 */
public final class ServerVersion implements Comparable<ServerVersion> {

    private final int major;
    private final int minor;
    private final int patch;

    private ServerVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static ServerVersion of(int major, int minor) {
        return new ServerVersion(major, minor, 0);
    }

    public static ServerVersion of(int major, int minor, int patch) {
        return new ServerVersion(major, minor, patch);
    }

    public boolean isAtLeast(ServerVersion other) {
        return compareTo(other) >= 0;
    }

    @Override
    public int compareTo(ServerVersion o) {
        // Numeric comparison, not text: 4.10.0 against 4.9.5 has equal majors, then minor 10 beats
        // 9, so the result is positive although "4.10" sorts before "4.9" as a string.
        if (major != o.major) {
            return Integer.compare(major, o.major);
        }
        if (minor != o.minor) {
            return Integer.compare(minor, o.minor);
        }
        return Integer.compare(patch, o.patch);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows compareTo, and hashCode hashes the same three fields, so equal versions
        // always hash alike.
        return o instanceof ServerVersion && compareTo((ServerVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}

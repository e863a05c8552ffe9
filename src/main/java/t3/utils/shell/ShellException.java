/*
 * Checked failure raised when a shell executable cannot be resolved, unpacked or read, carrying
 * the shell location and the executable path involved.
 */
package t3.utils.shell;

import com.google.common.base.Strings;

public class ShellException extends Exception {
    private final ShellLocation location;
    private final String executable;

    public ShellException(ShellLocation location, String errorMessage) {
        // Used when no executable path is known, so getExecutable() returns an empty string.
        this(location, null, errorMessage);
    }

    public ShellException(ShellLocation location, String executable, String errorMessage) {
        super(errorMessage);
        this.location = location;
        // A null path is stored as "" and surrounding whitespace is trimmed, so getExecutable()
        // never returns null.
        this.executable = Strings.nullToEmpty(executable).trim();
    }

    public ShellException(ShellLocation location, String executable, String message, Throwable cause) {
        super(message, cause);
        this.location = location;
        this.executable = Strings.nullToEmpty(executable).trim();
    }

    public ShellLocation getLocation() {
        return location;
    }

    public String getExecutable() {
        return executable;
    }
}

package t3.utils.shell;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Objects;

/**
 * Shell whose path was specified by user.
 *
 */
public class UserSpecifiedShell extends Shell2 {
    /**
     * User specified path to executable.
     */
    protected final String path;

    /**
     * The version is always AUTO; the executable is identified only by its path.
     */
    protected UserSpecifiedShell(String path) {
        super(ShellLocation.USER_SPECIFIED, ShellVersion.AUTO);
        this.path = path;
    }

    @Override
    public String getExecutablePath() {
        return path;
    }

    /**
     * Verifying that the specified path to executable points to an existing file.
     *
     * @return The specified path of the executable.
     * @throws ShellException if no path is defined or the file does not exist
     */
    @SuppressWarnings("PMD.ExceptionAsFlowControl")
    @Override
    public String locate() throws ShellException {
        // The returned path is trimmed, while getExecutablePath returns it unchanged.
        String shell = Strings.nullToEmpty(path).trim();
        if (shell.isEmpty()) {
            throw new ShellException(location, "No valid shell executable has been defined.");
        }
        try {
            if (!new File(shell).exists()) {
                throw new ShellException(location, shell, "The executable cannot be found.");
            }
        } catch (ShellException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ShellException(location, shell, "The executable cannot be found: " + ex.getMessage(), ex);
        }
        return shell;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already returns false for another class, so the cast cannot fail.
        if (!super.equals(o)) return false;
        return Objects.equals(path, ((UserSpecifiedShell) o).path);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares.
        return super.hashCode() + (path != null ? 31 * path.hashCode() : 0);
    }

    @Override
    public String getDisplayName() {
        return "User Specified";
    }

}

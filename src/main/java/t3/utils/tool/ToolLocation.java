package t3.utils.tool;

import t3.utils.shell.ShellLocation;
import com.google.common.base.Strings;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a tool and its location on user's filesystem, when the location is known. This is used
 * to find command line tools that may be on user's PATH, but also on platform dependent or user
 * defined location.
 */
public abstract class ToolLocation {
    // The base path/name of the tool
    protected final String path;

    // Where the tool comes from
    protected final ShellLocation source;

    // The required tool version to use here.
    private final ToolVersion version;

    protected ToolLocation(String name, ShellLocation source, ToolVersion version) {
        // Name must be non-null; a null version is stored as AUTO, so getVersion never returns
        // null.
        this.path = Objects.requireNonNull(name);
        this.version = version != null ? version : ToolVersion.AUTO;
        this.source = source;
    }

    /**
     * @return The base path of this tool
     */
    public String getPath() {
        return this.path;
    }

    /**
     * @return true if the tool exists at the location specified
     */
    public boolean exists() {
        // Subclasses that do not override this always report the tool as missing.
        return false;
    }

    /**
     * @return the version string of this tool's version
     */
    public String getVersionString() {
        return version.getVersionString();
    }

    /**
     * @return the shell version corresponding to this tool
     */
    public ToolVersion getVersion() {
        return version;
    }

    /**
     * @return the tool source, see member declaration for possible values
     */
    public ShellLocation getSource() {
        return source;
    }

    /**
     * @return the options specified, if any
     */
    public abstract String getOptions();

    /**
     * Resolves a tool path and/or location. Implementers are responsible for verifying
     * whether or not the path passed in is valid. This can vary between implementations
     * and may be dependent on host OS rules as well.
     *
     * @return the result of the path/location resolution as a String
     *
     * @throws ToolException if the path cannot be resolved.
     */
    public abstract String resolvePath() throws ToolException;

    @Deprecated
    public static String keyOf(String path, ShellLocation source) {
        // This key omits version and options, so parseTool cannot read it.
        return path + ":" + source.getPropertiesKey();
    }

    @Deprecated
    public final String getKey() {
        return keyOf(path, source);
    }

    @Override
    public String toString() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the same concrete class, so two different subclasses with equal fields are
        // never equal.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ToolLocation that = (ToolLocation) other;
        if (!path.equals(that.path)) {
            return false;
        }
        if (source != that.source) {
            return false;
        }
        if (version != that.version) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals.
        int result = path.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + version.hashCode();
        return result;
    }

    /**
     * Creates the string-based representation of this ToolLocation in the following format:
     *
     * Path:Key:Version|Options
     *
     * @return a String that can be parsed back into a ToolLocation using ToolLocator#parseTool.
     */
    public String toPropertyString() {
        // The output parses back through ToolLocator.parseTool with includeVersion set, except
        // that a bundled source comes back at the default version and on-path tools lose their
        // options.
        String version = this.version.getPropertyString();
        String options = StringUtils.trimToEmpty(getOptions());

        // Options are trimmed; a blank result leaves nothing after '|'.
        return String.format("%s:%s:%s|%s", this.path, this.source.getPropertiesKey(), Strings.nullToEmpty(version), options);
    }

    /**
     * @return the label to be used with this tool
     */
    public abstract String getLabel();
}

/*
 * Checks and returns a tool path the user typed, with surrounding spaces trimmed, and passes the
 * user's options through unchanged.
 */
package t3.utils.tool;

import java.io.File;

import com.google.common.base.Strings;

import t3.utils.shell.ShellLocation;

/**
 * A tool at a path the user gave, run with the user's options.
 */
public class UserTool extends ToolLocation {
    private final String options;

    public UserTool(final String path, final String options) {
        super(path, ShellLocation.USER_SPECIFIED, ToolVersion.AUTO);
        // A null option string becomes empty, so getOptions never returns null.
        this.options = Strings.nullToEmpty(options);
    }

    @Override
    public boolean exists() {
        return new File(path.trim()).isFile();
    }

    @Override
    public String getOptions() {
        return options;
    }

    /**
     * Checks run in this order: blank path, no regular file at that path, file not executable. The
     * first one that fails names the problem in the ToolException.
     */
    @Override
    public String resolvePath() throws ToolException {
        final String tool = path.trim();
        if (tool.isEmpty()) {
            throw new ToolException(source, "No valid tool executable has been defined.");
        }
        final File file = new File(tool);
        if (!file.isFile()) {
            throw new ToolException(source, tool, "The executable cannot be found.");
        }
        if (!file.canExecute()) {
            throw new ToolException(source, tool, "The file is not executable.");
        }
        return tool;
    }

    @Override
    public String getLabel() {
        return "User Specified";
    }
}

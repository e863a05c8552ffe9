/*
 * Describes a tool found by its name on the executable search path, with no options and automatic
 * version selection; resolvePath asks the command lookup for the executable's full path and fails
 * with ToolException otherwise.
 */
package t3.utils.tool;

import t3.utils.shell.ShellLocation;
import app.utils.CommandLookup;

/**
 * Represents a tool found on the user's path
 */
public class OnPathTool extends ToolLocation {

    public OnPathTool(String name) {
        super(name, ShellLocation.ON_PATH, ToolVersion.AUTO);
    }

    @Override
    public String getOptions() {
        return "";
    }

    @Override
    public String resolvePath() throws ToolException {
        String resolvedPath = CommandLookup.findExecutable(path);
        // An empty lookup result is treated as not found.
        if (resolvedPath.isEmpty()) {
            throw new ToolException(getSource(), resolvedPath, "The executable cannot be found.");
        }
        return resolvedPath;
    }

    @Override
    public String getLabel() {
        return "On Path";
    }
}

package t3.utils.shell;

import app.utils.CommandLookup;

/**
 * Mongo version located on path.
 * This shell refers to the ambiguous `mongo` that represents the first `mongo` binary on the path in the user environment.
 */
public class OnPathShell extends Shell2 {
    public OnPathShell() {
        super(ShellLocation.ON_PATH, ShellVersion.AUTO);
    }

    @Override
    public String getExecutablePath() {
        // Config strings for this shell end in "|"; the real path is only known once locate has
        // run.
        return "";
    }

    @Override
    public String locate() throws ShellException {
        // Searches the path for the base name "mongo"; an empty result means it was not found.
        final String mongoPath = CommandLookup.findOnPath(getBaseName());
        if (mongoPath.isEmpty()) {
            throw new ShellException(getLocation(), mongoPath, "The executable cannot be found.");
        }

        return mongoPath;
    }

    @Override
    public String getDisplayName() {
        return "On Path";
    }
}

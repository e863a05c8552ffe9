package t3.utils.connman.lookup;

import java.util.function.Supplier;

import app.utils.connman.ConnectionInfo;
import t3.git.GitRepository;

/**
 * Where new connections of a repository go. This program keeps its connections in one local list
 * (no connection folders, shared-folder or git connections), so every target is the default one.
 */
public class ConnectionLookup {

    private final Supplier<? extends ConnectionInfo> defaults;

    public ConnectionLookup(Supplier<? extends ConnectionInfo> defaults) {
        this.defaults = defaults;
    }

    /** The top folder of the connection list (no folders: null). */
    public Object getRootFolder() {
        return null;
    }

    public ConnectionInfo forResource(Object resource) {
        return getDefault();
    }

    public ConnectionInfo forGitRepo(GitRepository repository) {
        return getDefault();
    }

    public ConnectionInfo getDefault() {
        return defaults.get();
    }
}

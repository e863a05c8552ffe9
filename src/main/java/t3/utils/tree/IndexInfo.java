package t3.utils.tree;

/**
 * Name and flags of an index as listed by the server.
 */
public class IndexInfo {

    private final String name;
    private final boolean hidden;
    private final boolean clustered;

    public IndexInfo(String name, boolean hidden, boolean clustered) {
        this.name = name;
        this.hidden = hidden;
        this.clustered = clustered;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isClustered() {
        return clustered;
    }
}

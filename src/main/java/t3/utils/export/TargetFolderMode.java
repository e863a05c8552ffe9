package t3.utils.export;

/**
 * Whether an export may create the folders of its target file.
 */
public enum TargetFolderMode {
    CREATE("Create missing folders"),
    EXISTING("Only write to existing folders");

    private final String label;

    TargetFolderMode(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}

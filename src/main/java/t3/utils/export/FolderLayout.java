package t3.utils.export;

/**
 * How the files of an export are laid out under the target folder.
 */
public enum FolderLayout {
    FLAT("All files in the target folder"),
    DATABASE("A folder per database"),
    CONNECTION_DATABASE("A folder per connection, then per database");

    private final String label;

    FolderLayout(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}

package t3.utils.gui.eula;

/**
 * The licence agreement versions the user can accept; UserSettings keeps the accepted ones.
 */
public enum Eula {
    CURRENT("1");

    private final String version;

    Eula(final String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}

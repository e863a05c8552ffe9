package t3.utils.prefs;

/**
 * The encoding assumed for legacy UUIDs (binary subtype 3), chosen on the Legacy UUID preference page.
 */
public enum UuidRepresentation {
    JUUID("Java"), CSUUID(".NET"), PYUUID("Python");

    private final String platformName;

    UuidRepresentation(final String platformName) {
        this.platformName = platformName;
    }

    public String toShortString() {
        return name();
    }

    public String getPlatformName() {
        return platformName;
    }
}

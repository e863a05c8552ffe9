package t3.common.licensing;

/**
 * The status of a licence item: valid, none, expired, blocked or another error, with a title for
 * the user.
 */
public final class LicenseStatus {
    private enum Kind { OK, NONE, EXPIRED, BLOCKED, ERROR }

    private final Kind kind;
    private final String title;

    private LicenseStatus(Kind kind, String title) {
        this.kind = kind;
        this.title = title;
    }

    public static LicenseStatus ok(String title) {
        return new LicenseStatus(Kind.OK, title);
    }

    public static LicenseStatus none() {
        return new LicenseStatus(Kind.NONE, "No license");
    }

    public static LicenseStatus expired(String title) {
        return new LicenseStatus(Kind.EXPIRED, title);
    }

    public static LicenseStatus blocked() {
        return new LicenseStatus(Kind.BLOCKED, "License blocked");
    }

    public static LicenseStatus error(String title) {
        return new LicenseStatus(Kind.ERROR, title);
    }

    public boolean isValid() {
        return kind == Kind.OK;
    }

    public boolean isExpired() {
        return kind == Kind.EXPIRED;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Seat over-limit and unassigned seats are reported by the licence server only; its stand-in
     * reports neither.
     */
    public boolean isOverLimit() {
        return false;
    }

    public boolean isUnassigned() {
        return false;
    }

    @Override
    public String toString() {
        return kind + ": " + title;
    }
}

/*
 * Builds the licence and trial notices with their text, type and severity. Each message ends with
 * MANAGE_LINK, whose target NotificationArea recognises and runs as its licence-manager action.
 */
package t3.eldanex.gui.notifications;

import t3.common.licensing.LicenseState;

/** The licence notices' texts. */
public final class LicenseNotifications {
    /**
     * Starts with a space so that the link follows the message sentence.
     */
    static final String MANAGE_LINK = " <a href=\"studio3t-action://openLicenseManager\">Manage My License</a>";

    private LicenseNotifications() {}

    public static Notification licenseExpired(LicenseState license) {
        // Uses the same notice type as licenseExpiring, so in a NotificationArea the one posted
        // last replaces the other.
        return new NotificationBuilder(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON,
                "Your " + license.getDisplayName() + " expired on " + license.getExpiryDate() + "." + MANAGE_LINK)
                .severity(Severity.ERROR).build();
    }

    public static Notification licenseExpiring(LicenseState license, int days) {
        // Example: 0 gives "today", 1 gives "tomorrow" and 5 gives "in 5 days".
        String when = days == 0 ? "today" : days == 1 ? "tomorrow" : "in " + days + " days";
        return new NotificationBuilder(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON,
                "Your " + license.getDisplayName() + " will expire " + when + "." + MANAGE_LINK)
                .severity(Severity.WARNING).build();
    }

    /** The wording differs for users of an account (usage) licence. */
    public static Notification trialExpired(boolean usageLicense) {
        String message = usageLicense
                ? "Your trial has ended. Your account's license applies again."
                : "Your trial has ended. Enter a license key to keep using all features.";
        return new NotificationBuilder(NotificationType.TRIAL_ENDING_TODAY, message + MANAGE_LINK)
                .severity(Severity.ERROR).build();
    }
}

/*
 * Builds the trial countdown notices only through static factories. Both factories write a trial
 * phrase and hand it to countdown, which picks the notice type from the days left and appends the
 * manage link. Every notice made here has severity INFO.
 */
package t3.eldanex.gui.notifications;

import t3.utils.connman.version.Version;

/** The notice counting down the days of a trial. */
public class TrialCountdownNotification extends Notification {
    private TrialCountdownNotification(NotificationType type, String message) {
        super(type, message, Severity.INFO);
    }

    public static TrialCountdownNotification forTrial(int duration, int daysRemaining) {
        return countdown("Your " + duration + "-day trial", daysRemaining);
    }

    /**
     * A null version leaves the version text empty but keeps the trailing comma.
     */
    public static TrialCountdownNotification forReactivatedTrial(int duration, int daysRemaining, Version version) {
        return countdown("Your " + duration + "-day trial, reactivated for version "
                + (version != null ? version.getVersionString() : "") + ",", daysRemaining);
    }

    private static TrialCountdownNotification countdown(String trial, int daysRemaining) {
        // Zero or fewer days gives TRIAL_ENDING_TODAY, e.g. forTrial(14, 0) reads "Your 14-day
        // trial ends today."; forTrial(14, 3) gives TRIAL_ENDING_SOON with "ends in 3 days.".
        if (daysRemaining <= 0) {
            return new TrialCountdownNotification(NotificationType.TRIAL_ENDING_TODAY,
                    trial + " ends today." + LicenseNotifications.MANAGE_LINK);
        }
        return new TrialCountdownNotification(NotificationType.TRIAL_ENDING_SOON,
                trial + " ends in " + daysRemaining + " days." + LicenseNotifications.MANAGE_LINK);
    }
}

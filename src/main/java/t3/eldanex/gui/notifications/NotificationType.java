package t3.eldanex.gui.notifications;

/** The kinds of notice; the area shows at most one notice per type. */
public enum NotificationType {
    REGISTERED_LICENSE_EXPIRING_SOON,
    TRIAL_ENDING_TODAY,
    LICENSE_BOOSTED_BY_TRIAL,
    TRIAL_ENDING_SOON,
    UPDATE_PERIOD_ENDED,
    USAGE_TOKEN_NEEDS_REFRESH_SOON
}

/*
 * Builds a Notification from a type and message fixed at construction; severity stays INFO unless
 * severity() changes it before build(), and each build() call returns a new Notification.
 */
package t3.eldanex.gui.notifications;

public class NotificationBuilder {
    private final NotificationType type;
    private final String message;
    private Severity severity = Severity.INFO;

    public NotificationBuilder(NotificationType type, String message) {
        this.type = type;
        this.message = message;
    }

    public NotificationBuilder severity(Severity severity) {
        this.severity = severity;
        return this;
    }

    public Notification build() {
        return new Notification(type, message, severity);
    }
}

package t3.eldanex.gui.notifications;

/** A notice for the window's notification area. The message may hold links (a href). */
public class Notification {
    private final NotificationType type;
    private final String message;
    private final Severity severity;

    Notification(NotificationType type, String message, Severity severity) {
        this.type = type;
        this.message = message;
        this.severity = severity;
    }

    public NotificationType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String toString() {
        return severity + " " + type + ": " + message;
    }
}

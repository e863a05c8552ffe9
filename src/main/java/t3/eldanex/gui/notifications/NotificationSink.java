package t3.eldanex.gui.notifications;

/** Where notices go: a new notice replaces the one of its type; dismiss removes it. */
public interface NotificationSink {
    void post(Notification notification);

    void dismiss(NotificationType type);
}

/*
 * The levels a Notification carries; NotificationBuilder starts at INFO.
 */
package t3.eldanex.gui.notifications;

public enum Severity {
    INFO, WARNING, ERROR
}

/*
 * Shows one line saying that notifications appear in the main window's notification area and have
 * no settings.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Composite;

/**
 * A page without settings in this version.
 */
public class NotificationsPage extends TextPage {
    public NotificationsPage(final Composite parent) {
        super(parent, "Notifications appear in the notification area of the main window. This version has no notification settings.");
    }
}

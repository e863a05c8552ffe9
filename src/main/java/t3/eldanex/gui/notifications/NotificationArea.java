/*
 * Shows posted notices as rows inside this composite, with the rows keyed by notice type. post
 * first dismisses any row of the same type, then builds a row with a message link and a close
 * button and records it. dismiss disposes a row and forgets it. Both end in updateVisibility,
 * which hides the area while there are no rows and lays the parent out again.
 */
package t3.eldanex.gui.notifications;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The window's notification area: one row per notice type (a link text and a close button),
 * hidden while there is no notice. In a grid layout it takes the full width. Links to
 * "studio3t-action://openLicenseManager" run the given action; other links open in the browser.
 */
public class NotificationArea extends Composite implements NotificationSink {
    static final String OPEN_LICENSE_MANAGER = "studio3t-action://openLicenseManager";

    /**
     * Runs when a clicked link's target equals OPEN_LICENSE_MANAGER.
     */
    private final Runnable openLicenseManager;
    /**
     * Holds at most one row per type, and the EnumMap keeps the types in declaration order for
     * getShown.
     */
    private final Map<NotificationType, Composite> rows = new EnumMap<>(NotificationType.class);

    public NotificationArea(Composite parent, Runnable openLicenseManager) {
        super(parent, SWT.NONE);
        this.openLicenseManager = openLicenseManager;
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        setLayout(layout);
        if (parent.getLayout() instanceof GridLayout) {
            // Spans all of the parent's grid columns so that the area gets the full width.
            setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, ((GridLayout) parent.getLayout()).numColumns, 1));
        }
        // The area starts hidden, since no notice has been posted yet.
        updateVisibility();
    }

    @Override
    public void post(Notification notification) {
        dismiss(notification.getType());
        Composite row = new Composite(this, SWT.BORDER);
        row.setLayout(new GridLayout(2, false));
        row.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // ERROR notices get the info background colour, and all other severities get the plain
        // widget background.
        row.setBackground(getDisplay().getSystemColor(notification.getSeverity() == Severity.ERROR
                ? SWT.COLOR_INFO_BACKGROUND : SWT.COLOR_WIDGET_BACKGROUND));
        Link text = new Link(row, SWT.WRAP);
        text.setText(notification.getMessage());
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // e.text is the clicked link's href: the licence-manager target runs the action, and any
        // other target is launched by the system.
        text.addListener(SWT.Selection, e -> {
            if (OPEN_LICENSE_MANAGER.equals(e.text)) {
                openLicenseManager.run();
            } else if (e.text != null) {
                Program.launch(e.text);
            }
        });
        Button close = new Button(row, SWT.PUSH | SWT.FLAT);
        close.setText("\u00d7");
        close.setToolTipText("Dismiss");
        close.addListener(SWT.Selection, e -> dismiss(notification.getType()));
        // Recorded so that dismiss and getShown can find this row.
        rows.put(notification.getType(), row);
        updateVisibility();
    }

    @Override
    public void dismiss(NotificationType type) {
        // A type with no row is ignored, but visibility is still updated.
        Composite row = rows.remove(type);
        if (row != null) {
            row.dispose();
        }
        updateVisibility();
    }

    /** The texts of the notices shown, by type. */
    public Map<NotificationType, String> getShown() {
        Map<NotificationType, String> shown = new EnumMap<>(NotificationType.class);
        // Relies on the Link being the row's first child, since post creates it before the close
        // button.
        rows.forEach((type, row) -> shown.put(type, ((Link) row.getChildren()[0]).getText()));
        return shown;
    }

    private void updateVisibility() {
        boolean any = !rows.isEmpty();
        setVisible(any);
        // exclude makes the hidden area give up its space in a grid-laid parent; other layouts get
        // only setVisible.
        if (getLayoutData() instanceof GridData) {
            ((GridData) getLayoutData()).exclude = !any;
        }
        // Lays out all of the parent's descendants so the change in size shows at once.
        getParent().layout(true, true);
    }
}

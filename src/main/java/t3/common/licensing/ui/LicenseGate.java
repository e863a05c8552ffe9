package t3.common.licensing.ui;

import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppContext;

/** Limits that apply while the program runs on a trial. */
public final class LicenseGate {
    private LicenseGate() {}

    public static boolean isRestricted() {
        return AppContext.getAppView().isTrial();
    }

    /** Tells the user about a limit; the message is built from the licence's full name. */
    public static void showRestricted(Shell parent, String title, Function<String, String> message, String trackingContent) {
        MessageDialog.openInformation(parent, title, message.apply(AppContext.getAppView().getDisplayName()));
    }
}

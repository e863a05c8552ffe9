package t3.common.licensing.ui;

import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppContext;

/**
 * Limits that a licence puts on features it grants: a trial grants every feature, with a limited
 * amount of data.
 */
public final class LicenseGate {
    private LicenseGate() {
    }

    public static boolean isRestricted() {
        return AppContext.getLicense().isTrial();
    }

    /** Tells the user of a limit; the message receives the licence's full name. */
    public static void showRestricted(Shell parent, String title, Function<String, String> message, String key) {
        MessageDialog.openInformation(parent, title, message.apply(AppContext.getLicense().getDisplayName()));
    }
}

package t3.common.licensing.check;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppContext;
import t3.common.account.AccountSession;
import t3.common.licensing.AppView;
import t3.common.licensing.usage.UsageLicense;

/** Checks for features that need a valid licence of the signed-in account (a usage licence). */
public final class LicenseCheck {
    private LicenseCheck() {}

    /**
     * True for a valid account licence. Otherwise false; a signed-in user is told why (the caller
     * explains it to users who are not signed in).
     */
    public static boolean checkLicense(Shell shell, String title, String feature, String trackingContent) {
        AppView view = AppContext.getAppView();
        if (view instanceof UsageLicense && view.getStatus().isValid()) {
            return true;
        }
        if (AccountSession.INSTANCE.getAccountDetails() != null) {
            MessageDialog.openInformation(shell, title,
                    "To " + feature + ", your account needs a license associated with it.");
        }
        return false;
    }
}

package t3.app;

import t3.common.licensing.AppView;

/**
 * STAND-IN for the app-store billing service that licenses an app-mode install. It answers
 * unpaid: there is no app licence.
 */
public class AppLicenseSource {
    private static final AppLicenseSource INSTANCE = new AppLicenseSource();

    public static AppLicenseSource getInstance() {
        return INSTANCE;
    }

    public AppView getLicense() {
        return AppView.NONE;
    }

    public void clear() {
        // Nothing is kept for an unpaid app.
    }
}

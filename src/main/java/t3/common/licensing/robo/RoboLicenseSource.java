/*
 * Hands out one shared instance that builds a new DisplayItem for the ROBO edition on each
 * getLicense call, with its status always ok.
 */
package t3.common.licensing.robo;

import app.utils.AppContext;
import app.utils.Edition;
import t3.common.licensing.AppView;
import t3.common.licensing.LicenseStatus;
import t3.common.licensing.usage.DisplayItem;

/** The ROBO variant's own licence: its free edition, always valid. */
public class RoboLicenseSource {
    private static final RoboLicenseSource INSTANCE = new RoboLicenseSource();

    public static RoboLicenseSource getInstance() {
        return INSTANCE;
    }

    /**
     * The status and text are fixed, so every call returns an equal item.
     */
    public AppView getLicense() {
        return new DisplayItem(Edition.ROBO, LicenseStatus.ok("Active"),
                Edition.ROBO.getFullAppDisplayString(), "Free for personal and commercial use.");
    }
}

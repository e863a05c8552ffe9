/*
 * Reads the ENTERPRISE tier's trial from the licence store again on each getLicense call through
 * one shared instance.
 */
package t3.common.licensing.trialsource;

import app.utils.Edition;
import t3.common.licensing.AppView;
import t3.common.licensing.TierLicenseManager;
import t3.common.licensing.trial.TrialLicense;

/** Gives the installed ENTERPRISE trial until it ends, else a TrialView. */
public class TrialSource {
    private static final TrialSource INSTANCE = new TrialSource();

    public static TrialSource getInstance() {
        return INSTANCE;
    }

    /**
     * A missing or tampered record gives an UnsupportedLicenseItem, which fails the instanceof
     * test. That case, and a trial that has ended, both yield a TrialView.
     */
    public AppView getLicense() {
        AppView trial = new TierLicenseManager(Edition.ENTERPRISE).trialLicense();
        return trial instanceof TrialLicense && !((TrialLicense) trial).isEnded() ? trial : new TrialView();
    }
}

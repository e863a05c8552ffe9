/*
 * Gathers license views from several stores and sources and picks the one that governs the
 * application. A usage manager, a legacy v2 store, three per-edition tier managers, a trial source
 * and app or robo sources each supply candidates, and pickBest ranks them by status, then edition,
 * then concrete type. Trial helpers decide from the enterprise tier's trial view whether a trial
 * may be installed or reactivated, and invalidate the usage manager after changing it. The
 * constructor loads any configured masking seed into the v2 store before any lookup can run.
 */
package t3.common.licensing;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.app.AppLicenseSource;
import t3.app.AppMode;
import t3.common.license.LegacyLicense;
import t3.common.licensing.legacy.LegacyLicenseStore;
import t3.common.licensing.robo.RoboLicenseSource;
import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.trialsource.TrialSource;
import t3.common.licensing.trialsource.TrialView;
import t3.common.licensing.usage.DisplayItem;
import t3.common.licensing.usage.UsageLicense;
import t3.common.licensing.usage.UsageManager;
import app.utils.Edition;
import app.utils.FeatureFlags;
import app.utils.OrderingUtils;
import t3.utils.connman.version.Version;

public class LicenseManager {
    /**
     * Shared by every instance built with the no-argument constructor, including the extra
     * managers that clearAll, maintainTrial and renewTrial create.
     */
    private static final LicenseStorage defaultStore = LicenseStorage.getDefault();

    /**
     * The constructor fixes the order as enterprise, pro, core, and tierManager resolves an
     * edition by index into this list, so reordering it would hand out the wrong tier.
     */
    private final ImmutableList<TierLicenseManager> tierManagers;
    private final LicenseStorage store;
    private final LegacyLicenseStore v2Store;
    private final UsageManager usageManager;
    private final AppLicenseSource appSource;
    private final TrialSource trialSource;
    private final RoboLicenseSource roboSource;

    public LicenseManager() {
        this(defaultStore);
    }

    public LicenseManager(LicenseStorage store) {
        this.store = store;
        this.tierManagers = ImmutableList.of(
            new TierLicenseManager(Edition.ENTERPRISE, store),
            new TierLicenseManager(Edition.PRO, store),
            new TierLicenseManager(Edition.CORE, store)
        );
        // The legacy store is named license_v2 and uses the same storage as the tier managers.
        this.v2Store = new LegacyLicenseStore(store, "license_v2");
        this.usageManager = UsageManager.getInstance();
        this.appSource = AppLicenseSource.getInstance();
        this.trialSource = TrialSource.getInstance();
        this.roboSource = RoboLicenseSource.getInstance();
        // Runs last so the v2 store already exists when the seed is handed to it.
        loadStoredSeed();
    }

    /**
     * A missing seed leaves the store untouched; a failing load is logged and swallowed, so
     * construction still succeeds.
     */
    private void loadStoredSeed() {
        var seed = MaskingConfiguration.getSeed();
        if (seed == null) {
            return;
        }

        try {
            v2Store.loadSeed(seed);
        } catch (Exception e) {
            Logger.warn("Failed to load random string");
        }
    }

    public LicensePair licensePair() {
        // With the robo flag on, the same robo view is both the active license and the trial
        // candidate, and no other source is consulted.
        if (FeatureFlags.ROBO.isEnabled()) {
            var r = RoboLicenseSource.getInstance().getLicense();
            return new LicensePair(r, r);
        }

        var license = activeLicense();
        var trial = trialCandidate();
        return new LicensePair(license, trial);
    }

    /**
     * Robo mode and app mode each short-circuit to their single source; otherwise usage, legacy
     * v2, each tier's active license and the trial source compete in pickBest.
     */
    public AppView activeLicense() {
        var items = new ArrayList<AppView>();

        // Robo (active license takes precedence over any of this)
        if (FeatureFlags.ROBO.isEnabled()) {
            items.add(RoboLicenseSource.getInstance().getLicense());
            return pickBest(items);
        }

        if (AppMode.getInstance().isEnabled()) {
            items.add(appSource.getLicense());
            return pickBest(items);
        }

        items.add(usageManager.loadLicense());
        items.add(v2Store.loadLicense());
        items.addAll(tierManagers.stream().map(TierLicenseManager::activeLicense).collect(Collectors.toList()));
        items.add(trialSource.getLicense());
        return pickBest(items);
    }

    public AppView usageLicense() {
        return usageManager.loadLicense();
    }

    /**
     * Unlike activeLicense, app mode does not stop the search: the app license competes alongside
     * usage, the best legacy candidate and the trial source.
     */
    public AppView trialCandidate() {
        var items = new ArrayList<AppView>();

        if (AppMode.getInstance().isEnabled()) {
            items.add(appSource.getLicense());
        }

        items.add(usageManager.loadLicense());
        items.add(legacyCandidate());
        items.add(trialSource.getLicense());
        return pickBest(items);
    }

    /**
     * Returns the best legacy license candidate.
     */
    public AppView legacyCandidate() {
        var items = new ArrayList<AppView>();
        items.add(v2Store.loadLicense());
        // Each tier contributes its legacy candidate rather than its active license.
        items.addAll(tierManagers.stream().map(TierLicenseManager::legacyCandidate).collect(Collectors.toList()));
        return pickBest(items);
    }

    public boolean hasLegacy() {
        return v2Store.hasLicense();
    }

    public boolean verifyKey(String keyText) {
        return v2Store.verifyKey(keyText);
    }

    /** Why verifyKey refused the last key. */
    public String getKeyError() {
        return v2Store.getLastError();
    }

    public AppView enterpriseLicense() {
        // Returns the enterprise tier's trial view rather than a paid license; every trial
        // decision in this class is based on it.
        return tierManager(Edition.ENTERPRISE).trialLicense();
    }

    public AppView trialLicense() {
        return trialSource.getLicense();
    }

    public boolean canInstallInitialTrial() {
        var f = enterpriseLicense();
        // A trial may be installed only when the enterprise view is empty and not marked tampered;
        // the cast assumes an empty enterprise view is an UnsupportedLicenseItem and would throw
        // otherwise.
        if (f.isNone() && !((UnsupportedLicenseItem) f).isTampered()) {
            return true;
        }
        return false;
    }

    /**
     * Builds older than this version never reactivate a trial, whatever the stored trial says.
     */
    public final static Version CUTOFF_VERSION = Version.of(2023, 6);

    /**
     * Checked in order: a version below CUTOFF_VERSION gives false, an enterprise view that is not
     * a TrialLicense gives true, and otherwise the stored trial decides for the current app
     * version.
     */
    public boolean canReactivateTrial() {
        var f = enterpriseLicense();
        if (!this.store.getAppVersion().isAtLeast(CUTOFF_VERSION)) {
            return false;
        }
        if (!(f instanceof TrialLicense)) {
            return true;
        }
        if (((TrialLicense) f).canReactivateFor(store.getAppVersion())) {
            return true;
        }
        return false;
    }

    public boolean isRenewable() {
        var f = enterpriseLicense();
        if (f instanceof TrialLicense) {
            var trial = (TrialLicense) f;
            // Renewable only while the enterprise trial is still running and the trial itself
            // allows renewal; any non-trial view is not renewable.
            return trial.canRenew() && !trial.isExpired();
        }
        return false;
    }

    /**
     * Usable means the active license is valid and is either a trial or lists the enterprise
     * edition; a valid pro or core license alone returns false.
     */
    public boolean hasUsableLicense() {
        var f = activeLicense();
        if (!f.getStatus().isValid()) {
            // Active license is not valid
            return false;
        }

        if (f.isTrial()) {
            // Active license is a valid trial
            return true;
        }

        if (f.getEditions().contains(Edition.ENTERPRISE)) {
            // Enterprise paid license
            return true;
        }

        return false;
    }

    public void refreshTrialStatus() {
        // Initial install takes priority over reactivation, and neither runs while a usable
        // license exists.
        if (!hasUsableLicense()) {
            if (canInstallInitialTrial()) {
                installInitialTrial();
            } else if (canReactivateTrial()) {
                reactivateTrial();
            }
        }
    }

    /**
     * Ranks candidates with a three-level comparator and returns the minimum, or AppView.NONE for
     * an empty collection. Status ranks are valid 0, none 1, expired 2, anything else 3. Example:
     * a valid core license beats an expired enterprise one because status is compared first;
     * between two valid licenses the edition order decides, and between equal editions the listed
     * class order does.
     */
    private AppView pickBest(Collection<AppView> candidates) {
        Comparator<AppView> statusRule = Comparator.comparingInt(f -> {
            if (f.getStatus().isValid()) {
                return 0;
            } else if (f.isNone()) {
                return 1;
            } else if (f.getStatus().isExpired()) {
                return 2;
            } else {
                return 3;
            }
        });
        Comparator<AppView> editionRule = Comparator.comparing(
                AppView::getEdition,
                OrderingUtils.explicitOrder(Edition.ENTERPRISE, Edition.PROFESSIONAL, Edition.PRO, Edition.CORE, Edition.FREE, Edition.ROBO)
            );
            // Uses the exact runtime class, so a subclass does not take its parent's position in
            // this list.
            Comparator<AppView> typeRule = Comparator.comparing(
            Object::getClass,
                OrderingUtils.explicitOrder(
                    DisplayItem.class,
                    UsageLicense.class,
                    LegacyLicense.class,
                    TrialLicense.class,
                    TrialView.class,
                    EmptyLicenseItem.class
                    )
            );

        return candidates.stream()
                // First prioritize by status
                .min(statusRule
                        // Then prioritize by edition
                        .thenComparing(editionRule
                            // Lastly prioritize by license type
                            .thenComparing(typeRule))
                ).orElse(AppView.NONE);
    }

    public void loadSeed(final String seed) {
        v2Store.loadSeed(seed);
    }

    /**
     * Only the three managed editions map to a tier; any other edition returns null.
     */
    private TierLicenseManager tierManager(Edition tier) {
        switch (tier) {
            case ENTERPRISE:
                return tierManagers.get(0);
            case PRO:
                return tierManagers.get(1);
            case CORE:
                return tierManagers.get(2);
        }
        return null;
    }

    /**
     * Refuses when canInstallInitialTrial fails; otherwise installs on the enterprise tier,
     * passing the tampered flag of the empty view read beforehand. Any exception is logged and
     * reported as false.
     */
    public boolean installInitialTrial() {
        try {
            var f = enterpriseLicense();
            if (!canInstallInitialTrial()) {
                Logger.error("Initial trial license cannot be installed; the user has used some kind of trial already.");
                return false;
            }
            tierManager(Edition.ENTERPRISE).installInitialTrial(((UnsupportedLicenseItem) f).isTampered());
            usageManager.invalidate();
            return true;
        } catch (Exception e) {
            Logger.error(e, "Unable to install initial trial license.");
            return false;
        }
    }

    /**
     * Guard and install both run inside the try, so any failure becomes a logged false.
     */
    public boolean reactivateTrial() {
        try {
            if (!canReactivateTrial()) {
                Logger.error("Reactivated trial license cannot be installed; a previous trial has been used already in the same .y version.");
                return false;
            }
            tierManager(Edition.ENTERPRISE).installReactivatedTrial();
            usageManager.invalidate();
            return true;
        } catch (Exception e) {
            Logger.error(e, "Unable to install reactivated trial license.");
            return false;
        }
    }

    /** Clear *only* the state this manager manages */
    public void clear() {
        // resetStores wipes tier stores only when the v2 store held no license, while the per-tier
        // clear that follows runs regardless.
        resetStores();
        resetUsage();
        tierManagers.forEach(TierLicenseManager::clear);
        appSource.clear();
    }

    /** Clear the entire license manager state */
    public static void clearAll() {
        // A fresh manager on the default storage is cleared first, then the tier manager's static
        // state.
        new LicenseManager().clear();
        TierLicenseManager.clearAll();
    }

    /**
     * Works through a new manager on the default storage, not this instance's store. An empty
     * enterprise trial is installed and re-read before the renewal check, so a freshly installed
     * trial can be renewed in the same call; errors are only logged.
     */
    public void maintainTrial() {
        LicenseManager manager = new LicenseManager();
        TierLicenseManager store = manager.tierManager(Edition.ENTERPRISE);
        try {
            AppView f = store.trialLicense();
            if (f.isNone()) {
                installInitialTrial();
                f = store.trialLicense();
            }
            if (f.isTrial() && ((TrialLicense) f).needsRenewal()) {
                store.getTrialRenewer().renew();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void renewTrial() {
        // Runs maintenance first, then reactivation with renewal, then renewal again; every
        // exception in the later blocks is swallowed, so this method never reports failure.
        maintainTrial();

        LicenseManager manager = new LicenseManager();
        TierLicenseManager store = manager.tierManager(Edition.ENTERPRISE);

        // Renewal is attempted twice; the second attempt runs even if the first one failed.
        try {
            reactivateTrial();
            store.getTrialRenewer().renew();
        } catch (Exception e) {
            // suppress
        }

        try {
            store.getTrialRenewer().renew();
        } catch (Exception e) {
            // suppress
        }
    }

    public boolean hasStoredLicense() {
        // Compares by identity against the shared NONE instance.
        return (v2Store.getCachedLicense() != AppView.NONE);
    }

    /**
     * Walks editions from most to least valuable and returns the first valid license, each lookup
     * using a tier manager built without this instance's storage. Failing that, it returns the
     * first result that is not NONE itself; e.g. if enterprise yields NONE and pro and core both
     * yield expired licenses, the pro one is returned.
     */
    public AppView findLicense(String email) {
        AppView result = AppView.NONE;
        for (var t : Edition.valuesOrderedFromMostToLeastValuable()) {
            AppView f = new TierLicenseManager(t).getStore().findLicense(email);
            if (f.getStatus().isValid()) {
                return f;
            }
            // Otherwise return the first license found, in edition preference order
            if (result == AppView.NONE) {
                result = f;
            }
        }
        return result;
    }

    /**
     * Tier stores are wiped only when the v2 store loaded and held no license; if loading throws,
     * wasOriginal stays false and only the v2 store is cleared.
     */
    public void resetStores() {
        AppView f;
        boolean wasOriginal = false;
        try {
            f = v2Store.loadLicense();
            wasOriginal = f.isNone();
        } catch (Exception e) {
            Logger.error(e);
        }

        v2Store.clear();

        if (wasOriginal) {
            tierManagers.forEach(mgr -> mgr.getStore().clear());
        }
    }

    public void resetUsage() {
        usageManager.reset();
    }

    public boolean canRefresh() {
        return tierManager(Edition.ENTERPRISE).canRefresh();
    }

    public boolean isFlagged() {
        return tierManager(Edition.ENTERPRISE).isFlagged();
    }

    /**
     * Changes the enterprise tier flag, then invalidates the usage manager as the trial installs
     * do.
     */
    public void setFlag(boolean flag) {
        tierManager(Edition.ENTERPRISE).setFlag(flag);

        this.usageManager.invalidate();
    }
}

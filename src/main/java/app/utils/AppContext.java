package app.utils;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.common.licensing.AppView;
import t3.common.licensing.LicensePair;
import t3.common.licensing.LicenseStartup;

/**
 * The application's static facade: its name and version, the active licence and the feature
 * checks, which read the edition of the active licence.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static final String APP_NAME = "Eldanex";
    private static final String VERSION = "2025.1.0";
    private static final Instant BUILD_TIME = Instant.parse("2025-01-15T00:00:00Z");

    private static volatile LicensePair licensePair;
    private static final List<Runnable> licenseListeners = new CopyOnWriteArrayList<>();

    protected AppContext() {}

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return VERSION;
    }

    /** The version as used in directory names. */
    public String getVersionName() {
        return VERSION;
    }

    /** Perpetual licences cover the builds made up to their expiry date. */
    public Instant getBuildTime() {
        return BUILD_TIME;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isGlobalToolbarUnavailable() {
        return false;
    }

    public static String getAppName() {
        return APP_NAME;
    }

    public static String getProductName() {
        return APP_NAME;
    }

    public static Distribution getDistribution() {
        return Distribution.STANDARD;
    }

    /** Sets the licence pair resolved by the licence manager (at start and after each change). */
    public static void setLicensePair(LicensePair pair) {
        LicensePair old = licensePair;
        licensePair = pair;
        if (old != null && pair != null) {
            licenseListeners.forEach(Runnable::run);
        }
    }

    /** Runs the listener whenever the licence is resolved again (after a key, a removal, a reactivation). */
    public static void addLicenseListener(Runnable listener) {
        licenseListeners.add(listener);
    }

    public static void removeLicenseListener(Runnable listener) {
        licenseListeners.remove(listener);
    }

    public static LicensePair getLicensePair() {
        return licensePair;
    }

    /** The active licence, resolved on first use when the start has not resolved it yet. */
    public static AppView getAppView() {
        LicensePair pair = licensePair;
        if (pair == null) {
            pair = LicenseStartup.refresh();
        }
        return pair.getLicense();
    }

    public static AppView getLicense() {
        return getAppView();
    }

    /**
     * True when the edition of the active licence enables the feature. A licence that is not
     * valid counts as the FREE edition.
     */
    public static boolean hasFeature(Feature feature) {
        AppView view = getAppView();
        Edition edition = view.getStatus().isValid() ? view.getEdition() : Edition.FREE;
        return feature.isEnabledBy(edition);
    }

    public static boolean isFeatureEnabled(Feature feature) {
        return hasFeature(feature);
    }

    public static boolean isEnabled(Feature feature) {
        return hasFeature(feature);
    }

    public static boolean isEnabled(Shell shell, Feature feature) {
        return hasFeature(feature);
    }

    /** Like hasFeature, but tells the user which editions enable a missing feature. */
    public static boolean requireFeature(Shell shell, Feature feature) {
        if (hasFeature(feature)) {
            return true;
        }
        String editions = feature.getEnablingEditions().stream().map(Edition::displayString)
                .collect(Collectors.joining(", "));
        MessageDialog.openInformation(shell, feature.getFeature(),
                feature.getFeature() + " is not part of your license. It is available in these editions of "
                        + APP_NAME + ": " + editions + ".\n\nSee Help > My License.");
        return false;
    }

    public static boolean checkFeature(Shell shell, Feature feature) {
        return requireFeature(shell, feature);
    }

    /** How this copy of the program was distributed. */
    public enum Distribution {
        STANDARD;

        /** Updates come through the update service's stand-in, so the check is supported. */
        public boolean isUpdateCheckUnsupported() {
            return false;
        }
    }
}

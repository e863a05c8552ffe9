package t3.common.licensing;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import t3.common.lic2.CryptoUtils;
import t3.common.licensing.legacy.LegacyLicenseStore;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.connman.version.Version;

/**
 * The licences of one edition tier in the local store: a key entered for the tier and the tier's
 * trial record. The trial record carries a check value; a record that fails it counts as
 * tampered. Clearing keeps the trial record, so a used trial stays used.
 */
public class TierLicenseManager {
    static final int TRIAL_DAYS = 30;

    private final Edition tier;
    private final LicenseStorage storage;
    private final LegacyLicenseStore keyStore;

    public TierLicenseManager(Edition tier) {
        this(tier, LicenseStorage.getDefault());
    }

    public TierLicenseManager(Edition tier, LicenseStorage storage) {
        this.tier = tier;
        this.storage = storage;
        this.keyStore = new LegacyLicenseStore(storage, "license_" + key(), tier);
    }

    private String key() {
        return tier.name().toLowerCase(Locale.ROOT);
    }

    private String trialKey(String field) {
        return "trial." + key() + "." + field;
    }

    /** The tier's key licence if one is stored, else its trial, else NONE. */
    public AppView activeLicense() {
        AppView license = keyStore.loadLicense();
        if (!license.isNone()) {
            return license;
        }
        AppView trial = trialLicense();
        return trial instanceof TrialLicense ? trial : AppView.NONE;
    }

    public AppView legacyCandidate() {
        return keyStore.loadLicense();
    }

    /** The tier's trial, or an UnsupportedLicenseItem when there is none or it was tampered with. */
    public AppView trialLicense() {
        String issued = storage.get(trialKey("issued"));
        if (issued == null) {
            return new UnsupportedLicenseItem(false);
        }
        String expires = storage.get(trialKey("expires"));
        String version = storage.get(trialKey("version"));
        boolean reactivated = Boolean.parseBoolean(storage.get(trialKey("reactivated")));
        boolean renewed = Boolean.parseBoolean(storage.get(trialKey("renewed")));
        if (!check(issued, expires, version, reactivated, renewed).equals(storage.get(trialKey("check")))) {
            Logger.warn("The {} trial record fails its check", tier);
            return new UnsupportedLicenseItem(true);
        }
        try {
            return new TrialLicense(tier, LocalDate.parse(issued), LocalDate.parse(expires), Version.parse(version),
                    reactivated, renewed, isFlagged());
        } catch (DateTimeParseException | IllegalArgumentException e) {
            return new UnsupportedLicenseItem(true);
        }
    }

    /** Installs the first trial; refused for a tampered store. */
    public void installInitialTrial(boolean tampered) {
        if (tampered) {
            throw new IllegalStateException("The trial record was tampered with");
        }
        writeTrial(false, LocalDate.now(), storage.getAppVersion());
    }

    /**
     * Installs a trial again for this minor version; refused when the stored record, even one
     * that fails its check, was already issued for it.
     */
    public void installReactivatedTrial() {
        String stored = storage.get(trialKey("version"));
        Version current = storage.getAppVersion();
        try {
            if (stored != null && Version.parse(stored).isSameMinor(current)) {
                throw new IllegalStateException("A trial was already used for version " + current);
            }
        } catch (IllegalArgumentException e) {
            Logger.warn("Unreadable trial version {}", stored);
        }
        writeTrial(true, LocalDate.now(), current);
    }

    void writeTrial(boolean reactivated, LocalDate issuedOn, Version issueVersion) {
        String issued = issuedOn.toString();
        String expires = issuedOn.plusDays(TRIAL_DAYS).toString();
        String version = issueVersion.getVersionString();
        storage.put(trialKey("issued"), issued);
        storage.put(trialKey("expires"), expires);
        storage.put(trialKey("version"), version);
        storage.put(trialKey("reactivated"), Boolean.toString(reactivated));
        storage.put(trialKey("renewed"), "false");
        storage.put(trialKey("check"), check(issued, expires, version, reactivated, false));
        setFlag(false);
        Logger.info("Installed {} {} trial until {}", reactivated ? "a reactivated" : "the initial", tier, expires);
    }

    private String check(String issued, String expires, String version, boolean reactivated, boolean renewed) {
        String record = String.join("|", tier.name(), issued, expires, version,
                Boolean.toString(reactivated), Boolean.toString(renewed));
        return CryptoUtils.sha1(new byte[][]{record.getBytes(java.nio.charset.StandardCharsets.UTF_8)});
    }

    /** Removes the tier's key and flag; the trial record stays. */
    public void clear() {
        keyStore.clear();
        storage.remove("flag." + key());
    }

    public static void clearAll() {
        for (Edition edition : Edition.valuesOrderedFromMostToLeastValuable()) {
            new TierLicenseManager(edition).clear();
        }
    }

    public TrialRenewer getTrialRenewer() {
        return new TrialRenewer();
    }

    public LegacyLicenseStore getStore() {
        return keyStore;
    }

    public boolean canRefresh() {
        AppView trial = trialLicense();
        return trial instanceof TrialLicense && ((TrialLicense) trial).canRenew();
    }

    /** The flag marks the tier's trial as deactivated by the user. */
    public boolean isFlagged() {
        return Boolean.parseBoolean(storage.get("flag." + key()));
    }

    public void setFlag(boolean flag) {
        storage.put("flag." + key(), flag ? "true" : null);
    }
}

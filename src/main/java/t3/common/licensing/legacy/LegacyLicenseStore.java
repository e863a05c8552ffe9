package t3.common.licensing.legacy;

import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import t3.common.license.LegacyLicense;
import t3.common.license.LegacyLicenseReader;
import t3.common.licensing.AppView;
import t3.common.licensing.LicenseContextBuilder;
import t3.common.licensing.LicenseStorage;

/**
 * One licence key kept under a name in the local licence store. A key is accepted only when it
 * decodes to a licence whose status is valid; the reason of the last refusal is kept for the user.
 */
public class LegacyLicenseStore {
    /** A key is one block of base-64 text; white space from copying is ignored. */
    private static final Pattern KEY_FORMAT = Pattern.compile("[A-Za-z0-9+/=_-]{16,}");

    private final LicenseStorage storage;
    private final String name;
    private final Edition edition;
    private String seed;
    private AppView cached = AppView.NONE;
    private String lastError;

    public LegacyLicenseStore(LicenseStorage storage, String name) {
        this(storage, name, null);
    }

    /** Keys of this store are checked against the given edition (null: any edition). */
    public LegacyLicenseStore(LicenseStorage storage, String name, Edition edition) {
        this.storage = storage;
        this.name = name;
        this.edition = edition;
    }

    public void loadSeed(String seed) {
        this.seed = seed;
    }

    public AppView loadLicense() {
        String raw = storage.get(name);
        LegacyLicense license = raw == null ? null : read(raw);
        cached = license == null ? AppView.NONE : license;
        return cached;
    }

    public boolean hasLicense() {
        return storage.get(name) != null;
    }

    public boolean verifyKey(String keyText) {
        String key = keyText == null ? "" : keyText.replaceAll("\\s+", "");
        if (!KEY_FORMAT.matcher(key).matches()) {
            lastError = "This is not a license key. Paste the whole key as you received it.";
            return false;
        }
        LegacyLicense license = read(key);
        if (license == null) {
            lastError = "This license key could not be verified.";
            return false;
        }
        if (!license.getStatus().isValid()) {
            lastError = license.getStatus().getTitle();
            return false;
        }
        storage.put(name, key);
        cached = license;
        Logger.info("License key stored as {}", name);
        return true;
    }

    /** Why the last verifyKey call refused the key. */
    public String getLastError() {
        return lastError;
    }

    private LegacyLicense read(String key) {
        return LegacyLicenseReader.read(new LicenseContextBuilder(edition).build(), seed, key);
    }

    public AppView getCachedLicense() {
        return cached;
    }

    /** The store holds one licence, whoever it was issued to. */
    public AppView findLicense(String email) {
        return loadLicense();
    }

    public void clear() {
        storage.remove(name);
        cached = AppView.NONE;
    }
}

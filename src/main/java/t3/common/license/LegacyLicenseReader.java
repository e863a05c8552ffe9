package t3.common.license;

import org.pmw.tinylog.Logger;

import t3.common.lic2.CryptoUtils;

/**
 * Turns a raw licence key into a LegacyLicense: the key is decoded to the plain licence string,
 * which LegacyLicense parses.
 */
public final class LegacyLicenseReader {
    private LegacyLicenseReader() {}

    /** Returns null when the key cannot be decoded or its plain string does not parse. */
    public static LegacyLicense read(LicenseContext context, String seed, String rawKey) {
        String plain = CryptoUtils.decodeLicenseKey(seed, rawKey);
        if (plain == null) {
            return null;
        }
        try {
            LegacyLicense license = LegacyLicense.parse(context, plain);
            if (license != null) {
                license.setRawKey(rawKey);
            }
            return license;
        } catch (IllegalArgumentException e) {
            Logger.warn(e, "License string rejected");
            return null;
        }
    }
}

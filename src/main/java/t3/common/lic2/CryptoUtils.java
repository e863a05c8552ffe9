package t3.common.lic2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.HexFormat;

/**
 * Hashing for licence IDs, and the licence key decoding.
 *
 * STAND-IN: the key decoding (raw key to plain licence string, with the seed) is the maker's and
 * is hidden from this code base; it is not rebuilt. decodeLicenseKey refuses every key.
 */
public final class CryptoUtils {
    private CryptoUtils() {}

    /** The lower-case hex SHA-1 of the given parts, in order. */
    public static String sha1(byte[][] parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stand-in: refuses every key (returns null). */
    public static String decodeLicenseKey(String seed, String rawKey) {
        return null;
    }
}

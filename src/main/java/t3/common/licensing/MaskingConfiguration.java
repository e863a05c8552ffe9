package t3.common.licensing;

/**
 * Provides the seed ("random string") the licence key decoding uses. The decoding is hidden from
 * this code base and not rebuilt (see CryptoUtils), so there is no seed: getSeed gives null.
 */
final class MaskingConfiguration {
    private MaskingConfiguration() {}

    static String getSeed() {
        return null;
    }
}

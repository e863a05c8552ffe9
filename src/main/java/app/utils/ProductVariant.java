package app.utils;

/**
 * The product variants built from this code; this program is the STANDARD one.
 */
public enum ProductVariant {
    STANDARD,
    ROBO;

    private static final ProductVariant CURRENT = STANDARD;

    public boolean isEnabled() {
        return this == CURRENT;
    }
}

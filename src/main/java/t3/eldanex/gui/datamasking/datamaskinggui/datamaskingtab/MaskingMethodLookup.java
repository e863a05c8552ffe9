package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Optional;

/**
 * Finds a masking method by its shown name (or its constant name).
 */
public final class MaskingMethodLookup {

    private MaskingMethodLookup() {
    }

    public static Optional<MaskingMethod> fromString(String name) {
        for (MaskingMethod method : MaskingMethod.values()) {
            if (method.toString().equals(name) || method.name().equals(name)) {
                return Optional.of(method);
            }
        }
        return Optional.empty();
    }
}

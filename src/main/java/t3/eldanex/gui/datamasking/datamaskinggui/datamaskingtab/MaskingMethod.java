package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * How a field's values are masked. toString gives the name shown and stored.
 */
public enum MaskingMethod {
    NOT_MASKED("Not masked"),
    SHOW_ONLY_LAST_CHARACTERS("Show only last characters"),
    MASK_WITH_RANDOM_STRING("Random string"),
    NEGATE_BOOLEAN_VALUE("Negate boolean value");

    private final String label;

    MaskingMethod(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Values the option editors start with and fall back to when left blank.
 */
public final class MaskingDefaults {

    public static final int DEFAULT_SHOW_LAST_CHARS = 4;
    public static final int DEFAULT_NUMBER_VALUE = 0;
    public static final int DEFAULT_MIN_LENGTH = 0;
    public static final int DEFAULT_RANDOM_STRING_LENGTH = 10;

    private MaskingDefaults() {
    }
}

package app.utils;

/**
 * Label helpers whose flag tells the singular form (the opposite flag of {@link TextUtil}).
 */
public final class TextUtils {

    private TextUtils() {
    }

    /** The word as is when singular, else its plural. */
    public static String pluralize(String word, boolean singular) {
        return TextUtil.pluralize(word, !singular);
    }
}

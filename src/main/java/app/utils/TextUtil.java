package app.utils;

/**
 * Text helpers for labels.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** The word as is when singular, else with the English plural ending ("Index" gives "Indexes"). */
    public static String pluralize(String word, boolean singular) {
        if (singular) {
            return word;
        }
        if (word.endsWith("x") || word.endsWith("s") || word.endsWith("ch") || word.endsWith("sh")) {
            return word + "es";
        }
        return word + "s";
    }
}

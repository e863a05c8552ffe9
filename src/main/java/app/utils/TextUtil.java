package app.utils;

/**
 * Text helpers for labels.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** The word with the English plural ending when plural ("Index" gives "Indexes"), else as is. */
    public static String pluralize(String word, boolean plural) {
        if (!plural) {
            return word;
        }
        if (word.endsWith("x") || word.endsWith("s") || word.endsWith("ch") || word.endsWith("sh")) {
            return word + "es";
        }
        return word + "s";
    }
}

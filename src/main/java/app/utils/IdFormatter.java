package app.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Text helpers for identifiers and counts.
 */
public final class IdFormatter {
    private IdFormatter() {
    }

    /** "1 file", "3 files". */
    public static String pluralize(final int count, final String noun) {
        return count + " " + noun + (count == 1 ? "" : "s");
    }

    /** "1 unit", "3 units" (the same as pluralize). */
    public static String format(final int count, final String noun) {
        return pluralize(count, noun);
    }

    /** The plural of a noun: "collection" gives "collections". */
    public static String pluralize(final String noun) {
        return noun.endsWith("s") ? noun + "es" : noun + "s";
    }

    /** "15.01.2025"; an empty text for no date. */
    public static String formatDate(final LocalDate date) {
        return date == null ? "" : DateTimeFormatter.ofPattern("dd.MM.yyyy").format(date);
    }

    /** The items' names joined as "A, B or C". */
    public static <T> String join(final Collection<T> items, final Function<T, String> name) {
        final java.util.List<String> names = items.stream().map(name).collect(Collectors.toList());
        if (names.size() <= 1) {
            return String.join("", names);
        }
        return String.join(", ", names.subList(0, names.size() - 1)) + " or " + names.get(names.size() - 1);
    }

    /** The id's text form; an empty text for no id. */
    public static String format(final java.util.UUID id) {
        return id == null ? "" : id.toString();
    }

    /** Start and end offsets (org.apache.commons.math3.util.Pair) of each occurrence of query in text. */
    public static java.util.List findMatches(final String text, final String query) {
        final java.util.List matches = new java.util.ArrayList();
        int i = text.indexOf(query);
        while (i >= 0 && !query.isEmpty()) {
            matches.add(new org.apache.commons.math3.util.Pair<>(i, i + query.length()));
            i = text.indexOf(query, i + query.length());
        }
        return matches;
    }
}

/*
 * Static factories that build expression nodes from string names, lists and varargs.
 */
package t3.sqlnosql.query;

import java.util.List;
import java.util.stream.Collectors;

public class Expressions {


    /**
     * Casts the raw list to strings and wraps each one in a ColumnRef, so ["a","b"] yields a
     * ListValue of two refs; a null name fails inside ColumnRef.
     */
    public static Expression stringColumns(List columns) {
        List cs = ((List<String>) columns).stream()
                .map(e -> new ColumnRef(e))
                .collect(Collectors.toList());
        return listValue(cs);
    }

    /**
     * List.of throws NullPointerException on a null argument, here and in the other varargs
     * factories.
     */
    public static Expression strings(String... names) {
        return stringColumns(List.of(names));
    }

    public static Expression listValue(List items) {
        return new ListValue(items);
    }

    public static Expression listOf(Expression... items) {
        return listValue(List.of(items));
    }

    public static Expression groupValue(List items) {
        return new GroupValue(items);
    }

    public static Expression group(Expression... items) {
        return groupValue(List.of(items));
    }

}

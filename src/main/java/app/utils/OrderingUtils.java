package app.utils;

import java.util.Arrays;
import java.util.Comparator;

import com.google.common.collect.Ordering;

/** Comparator helpers. */
public final class OrderingUtils {
    private OrderingUtils() {}

    /**
     * Orders values by their position in the given list. Comparing a value that is not listed
     * throws (Guava's explicit ordering).
     */
    @SafeVarargs
    public static <T> Comparator<T> explicitOrder(T... values) {
        return Ordering.explicit(Arrays.asList(values));
    }
}

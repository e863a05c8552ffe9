package app.utils;

import java.util.List;

/**
 * Completion of a task that works through a list of items one at a time.
 *
 * @param <T> the item type
 */
@FunctionalInterface
public interface ResultCallback<T> {

    /**
     * @param done the items the server accepted
     * @param current the last item attempted
     * @param result the task's result
     */
    void accept(List<T> done, T current, Object result);
}

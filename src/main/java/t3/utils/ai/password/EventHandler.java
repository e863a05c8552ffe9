/*
 * A callback that takes no arguments and returns nothing.
 */
package t3.utils.ai.password;

public interface EventHandler {
    void onEvent();
}

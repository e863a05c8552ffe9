package t3.utils.docsview;

/**
 * A UI action with an enabled and checked state.
 */
public interface StatefulAction {
    boolean isEnabled();

    boolean isChecked();

    void onExecute();

    long getOrder();

    long getPriority();
}

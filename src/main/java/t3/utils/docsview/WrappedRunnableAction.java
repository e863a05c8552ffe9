package t3.utils.docsview;

/**
 * A {@link Runnable} that also exposes the state of a UI action.
 *
 * @see #wrap(Runnable) Static factory method for convenient instantiation
 */
public interface WrappedRunnableAction extends Runnable, StatefulAction {

    /**
     * Executes the underlying runnable action.
     */
    @Override
    void run();

    /**
     * @return {@code true} if this action can be executed, {@code false} otherwise
     */
    @Override
    boolean isEnabled();

    /**
     * State reported for toggle-style actions.
     */
    @Override
    boolean isChecked();

    @Override
    void onExecute();

    /**
     * @return {@code 0L} by default
     */
    @Override
    default long getOrder() {
        // Every wrapped action has order 0, so wrapped actions tie unless this is overridden.
        return 0L;
    }

    /**
     * @return {@code 0L} by default
     */
    @Override
    default long getPriority() {return 0L;}

    /**
     * Factory method creating a new {@code WrappedRunnableAction} instance.
     *
     * @param doAction the runnable to be wrapped
     * @return a new {@code WrappedRunnableAction} instance
     */
    static WrappedRunnableAction wrap(Runnable doAction) {
        // Creates a new wrapper on each call.
        return new DefaultWrappedRunnableAction(doAction);
    }
}

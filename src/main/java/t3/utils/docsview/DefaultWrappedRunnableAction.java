/*
 * Adapts a plain Runnable into a WrappedRunnableAction that is always enabled and never checked;
 * run and onExecute both end in the Runnable.
 */
package t3.utils.docsview;

/**
 * A wrapped runnable that is always enabled and never checked.
 */
class DefaultWrappedRunnableAction implements WrappedRunnableAction {
    private final Runnable action;

    DefaultWrappedRunnableAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        // run goes through onExecute, so both entry points execute the same code.
        onExecute();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void onExecute() {
        action.run();
    }
}

package t3.utils.core.tasks;

/**
 * Runs on the UI thread once its BaseTask has finished; tells whether the task succeeded, its
 * result, or its error.
 */
public abstract class CompletionTask implements Runnable {

    private Throwable error;
    private Object result;

    /** Called by TaskRunner before run(). */
    public void complete(Object result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean hasFailed() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }

    public String getErrorMessage() {
        if (error == null) {
            return null;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    public Object result() {
        return result;
    }
}

package t3.utils.core.tasks;

/**
 * Work that TaskRunner runs off the UI thread. A thrown exception marks the task as failed.
 */
public abstract class BaseTask {

    private Object result;

    public abstract void perform() throws Exception;

    /** The value handed to the completion task as result(). */
    protected void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}

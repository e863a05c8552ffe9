package t3.utils.operations.core;

import t3.utils.docsview.OperationBlockedException;

/**
 * An operation that first checks it may write.
 */
public abstract class GuardedOperation {

    protected abstract void checkWritable() throws OperationBlockedException;

    /** Runs the work when writing is allowed; otherwise throws. */
    public void run(Runnable work) throws OperationBlockedException {
        checkWritable();
        work.run();
    }
}

/*
 * Base for guarded operations that must not run while the owning SortColumn reports read-only.
 * checkWritable logs at debug level and throws OperationBlockedException in that case, otherwise
 * it returns normally.
 */
package t3.utils.docsview;

import org.pmw.tinylog.Logger;

import t3.utils.operations.core.GuardedOperation;

abstract class ReadOnlyGuardedOperation extends GuardedOperation {

    final SortColumn owner;

    ReadOnlyGuardedOperation(SortColumn owner) {
        this.owner = owner;
    }

    @Override
    protected void checkWritable() throws OperationBlockedException {
        if (owner.isReadOnly()) {
            Logger.debug("Operation blocked due to read-only status");
            throw new OperationBlockedException("View has been set to read-only");
        }
    }
}

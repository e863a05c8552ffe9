/*
 * Tracks one unit of work whose state moves once from RUNNING to DONE or FAILED. After each change
 * it tells the TaskService listeners and runs the success or failure callback. A task created with
 * a parent adds itself to the parent's child list, and each child that completes asks the parent
 * to check its children; the parent completes once none is still running, while a failing child
 * fails the parent at once, on up the chain.
 */
package t3.utils.tasks;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

/**
 * A running piece of work shown to the user. A parent task finishes when all its child tasks have
 * finished; a failing child fails its parent.
 */
public class ProgressTask {

    public enum State {
        RUNNING, DONE, FAILED
    }

    private final TaskService service;
    private final String title;
    private final String description;
    private final ProgressTask parent;
    private final List<ProgressTask> children = new ArrayList<>();
    private final Function<String, Void> onSuccess;
    private final Consumer<Throwable> onFailure;
    /**
     * Volatile so childFinished and listeners can read it without taking this task's lock.
     */
    private volatile State state = State.RUNNING;
    private volatile String message;
    private volatile Path outputPath;

    ProgressTask(TaskService service, String title, String description, ProgressTask parent,
            Function<String, Void> onSuccess, Consumer<Throwable> onFailure) {
        this.service = service;
        this.title = title;
        this.description = description;
        this.parent = parent;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        if (parent != null) {
            synchronized (parent.children) {
                parent.children.add(this);
            }
        }
    }

    /**
     * Only the first finish counts: a later call, or a call after fail, returns without effect.
     * Listeners and callbacks run outside the lock, on the calling thread.
     */
    public void complete(String message) {
        synchronized (this) {
            if (state != State.RUNNING) {
                return;
            }
            this.message = message;
            state = State.DONE;
        }
        service.fireChanged(this);
        if (onSuccess != null) {
            onSuccess.apply(message);
        }
        if (parent != null) {
            parent.childFinished();
        }
    }

    public void fail(String message, Throwable error) {
        synchronized (this) {
            if (state != State.RUNNING) {
                return;
            }
            // Appends the error's own message when there is one, e.g. "Copy failed" with an error
            // saying "disk full" gives "Copy failed: disk full".
            this.message = error == null || error.getMessage() == null ? message : message + ": " + error.getMessage();
            state = State.FAILED;
        }
        Logger.warn(error, title + ": " + this.message);
        service.fireChanged(this);
        if (onFailure != null) {
            // The callback gets the plain message without the error text when no error was given.
            onFailure.accept(error != null ? error : new Exception(message));
        }
        if (parent != null) {
            parent.fail(title + " failed", error);
        }
    }

    /**
     * Counts the children only if none is RUNNING. The calling child is already DONE, so with
     * three children, two done and the third just completing, the message reads "3 of 3 finished".
     * A parent that has already failed ignores this complete.
     */
    private void childFinished() {
        int done = 0;
        synchronized (children) {
            for (ProgressTask child : children) {
                if (child.state == State.RUNNING) {
                    return;
                }
                done++;
            }
        }
        complete(done + " of " + done + " finished");
    }

    public void setOutputPath(Path outputPath) {
        this.outputPath = outputPath;
        service.fireChanged(this);
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public State getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Holds one shared service whose listeners hear of every task that starts or changes. Its builder
 * collects a task's title, description, parent and callbacks, and start creates the task. Tasks
 * report their later changes back through fireChanged.
 */
package t3.utils.tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Starts progress tasks and tells listeners when a task changes.
 */
public class TaskService {

    private static final TaskService INSTANCE = new TaskService();

    /**
     * Copy-on-write, so a listener may add or remove listeners while fireChanged runs; each firing
     * walks a snapshot.
     */
    private final List<Consumer<ProgressTask>> listeners = new CopyOnWriteArrayList<>();

    public static TaskService instance() {
        return INSTANCE;
    }

    public Builder newTask() {
        return new Builder();
    }

    public void addListener(Consumer<ProgressTask> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<ProgressTask> listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the thread that changed the task, in the order they were added.
     */
    void fireChanged(ProgressTask task) {
        listeners.forEach(l -> l.accept(task));
    }

    public final class Builder {
        private Function<String, Void> onSuccess;
        private Consumer<Throwable> onFailure;
        private String title = "";
        private String description = "";
        /**
         * Null makes a top-level task. Otherwise the task joins the parent's children only when
         * start runs, not when after is called.
         */
        private ProgressTask parent;

        public Builder onSuccess(Function<String, Void> onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        public Builder onFailure(Consumer<Throwable> onFailure) {
            this.onFailure = onFailure;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder progressMode(TaskOption... options) {
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        /** Makes the new task a child of the parent. */
        public Builder after(ProgressTask parent) {
            this.parent = parent;
            return this;
        }

        public Builder cancellable(boolean cancellable) {
            return this;
        }

        /**
         * The constructor links the task to its parent before listeners first hear of it, in
         * RUNNING state.
         */
        public ProgressTask start() {
            ProgressTask task = new ProgressTask(TaskService.this, title, description, parent, onSuccess, onFailure);
            fireChanged(task);
            return task;
        }
    }
}

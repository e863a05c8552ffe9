/*
 * Collects identifiers, a shell and callbacks for a task editor, then passes them in constructor
 * order to a new TaskHeader in build(). Several check suppliers default to constants, so an unset
 * check reads as allowed (true) or not hidden (false). build() reads the fields without clearing
 * them, so each call yields a new header from the current values.
 */
package app.tasks.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import app.task.BaseTask;
import t3.task.Task;
import t3.task.ui.TaskHeader;
import t3.utils.widgets.tabs.ViewTabHolder;

/**
 * Fluent builder for a task editor's TaskHeader. Each with* call overwrites one field and returns this, so the last
 * call wins.
 */
public class ViewBuilder {
    private UUID taskId;
    private UUID folderId;
    private String name;
    private TaskKind kind;
    private Supplier labelSupplier;
    private Supplier iconSupplier;
    /**
     * The default creates a new empty ArrayList on every get().
     */
    private Supplier childrenSupplier = ArrayList::new;
    private Shell shell;
    private Supplier<List> action;
    private Consumer<Task> onSelect;
    private Runnable onRun;
    /**
     * The check suppliers are raw, so any value type compiles; the defaults return Boolean
     * constants.
     */
    private Supplier enabledCheck = () -> true;
    private Supplier<List> onResult = null;
    private Runnable onClose = () -> {};
    private Supplier canSave = () -> true;
    private Supplier canRun = () -> true;
    private Supplier canApply = () -> true;
    private Supplier hiddenCheck = () -> false;
    private ViewTabHolder options = null;
    /**
     * The default returns true for every input, so nothing is filtered until withFilter replaces
     * it.
     */
    private Function<Boolean, Boolean> filter = (Function<Boolean, Boolean>) (b) -> true;
    /**
     * These stay null unless set; nothing here gives them a no-op default. onAfter makes the task
     * to save from its name and whether it is a rename.
     */
    private BiFunction<String, Boolean, ? extends BaseTask> onAfter;
    private Runnable
            onBefore,
            onError;

    public ViewBuilder() {
    }

    public ViewBuilder withTaskId(UUID taskId) {
        this.taskId = taskId;
        return this;
    }

    public ViewBuilder withFolderId(UUID folderId) {
        this.folderId = folderId;
        return this;
    }

    public ViewBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public ViewBuilder withLabel(Supplier label) {
        this.labelSupplier = label;
        return this;
    }

    public ViewBuilder withKind(TaskKind kind) {
        this.kind = kind;
        return this;
    }

    public ViewBuilder withIcon(Supplier icon) {
        this.iconSupplier = icon;
        return this;
    }

    public ViewBuilder withLabelAndIcon(Supplier labelAndIcon) {
        // One supplier is stored in both fields, so a later withLabel or withIcon replaces only
        // one of them.
        withLabel(labelAndIcon)
                .withIcon(labelAndIcon);
        return this;
    }

    public ViewBuilder withShell(Shell shell) {
        this.shell = shell;
        return this;
    }

    public ViewBuilder withAction(Supplier<List> action) {
        this.action = action;
        return this;
    }

    public ViewBuilder withOnSelect(Consumer<Task> onSelect) {
        this.onSelect = onSelect;
        return this;
    }

    public ViewBuilder withOnRun(Runnable onRun) {
        this.onRun = onRun;
        return this;
    }

    public ViewBuilder withEnabledCheck(Supplier enabledCheck) {
        this.enabledCheck = enabledCheck;
        return this;
    }

    public ViewBuilder withOnResult(Supplier<List> onResult) {
        this.onResult = onResult;
        return this;
    }

    public ViewBuilder withOnClose(Runnable onClose) {
        this.onClose = onClose;
        return this;
    }

    public ViewBuilder withCanSave(Supplier canSave) {
        this.canSave = canSave;
        return this;
    }

    public ViewBuilder withCanRun(Supplier canRun) {
        this.canRun = canRun;
        return this;
    }

    public ViewBuilder withHiddenCheck(Supplier hiddenCheck) {
        this.hiddenCheck = hiddenCheck;
        return this;
    }

    /** The confirmations before a save. */
    public ViewBuilder isEnabled(Supplier<Boolean> canSave) {
        // Forwards to withCanSave, so this method and withCanSave write the same field and
        // whichever is called last wins.
        return withCanSave(canSave);
    }

    /** The confirmations before a run. */
    public ViewBuilder isVisible(Supplier<Boolean> canRun) {
        // Shares the canRun field with withCanRun; the later call overwrites the earlier one.
        return withCanRun(canRun);
    }

    /** Whether the editor holds unsaved changes. */
    public ViewBuilder isHidden(Supplier<Boolean> hiddenCheck) {
        // Shares the hiddenCheck field with withHiddenCheck, so the last call wins.
        return withHiddenCheck(hiddenCheck);
    }

    public ViewBuilder withChildren(Supplier childrenSupplier) {
        this.childrenSupplier = childrenSupplier;
        return this;
    }

    public ViewBuilder withCanApply(Supplier canAcceptResult) {
        // canApply is set only through this method; it has no alias.
        this.canApply = canAcceptResult;
        return this;
    }

    public ViewBuilder withOptions(ViewTabHolder options) {
        this.options = options;
        return this;
    }

    public ViewBuilder withFilter(Function<Boolean, Boolean> filter) {
        this.filter = filter;
        return this;
    }

    public ViewBuilder withOnAfter(BiFunction<String, Boolean, ? extends BaseTask> onAfter) {
        this.onAfter = onAfter;
        return this;
    }

    public ViewBuilder withOnBefore(Runnable onBefore) {
        this.onBefore = onBefore;
        return this;
    }

    public ViewBuilder withOnError(Runnable onError) {
        this.onError = onError;
        return this;
    }

    /**
     * onResult, onSelect, onError, onAfter and options have no defaults, so they reach TaskHeader
     * as null unless they were set.
     */
    public TaskHeader build() {
        // The argument order must match the TaskHeader constructor. Several arguments are raw
        // Supplier, so swapping two still compiles but sends each value to the wrong field.
        return new TaskHeader(taskId, folderId, name, kind, shell, action, onResult, canSave, canRun, hiddenCheck,
                onAfter, onSelect, onError, options, filter);
    }
}

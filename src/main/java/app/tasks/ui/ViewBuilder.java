package app.tasks.ui;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.tabs.TabOptions;

/**
 * Fluent builder for ViewSpec. Each with* call overwrites one field and returns this, so the last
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
     * The method reference builds a new empty list on each call, so views never share a children
     * list.
     */
    private Supplier childrenSupplier = ArrayList::new;
    private Shell shell;
    private BiFunction action;
    private Consumer onSelect;
    private Runnable onRun;
    /**
     * Defaults: enabled, savable, runnable and applicable are true, and hidden is false. onClose
     * does nothing. onResult and options are null.
     */
    private Supplier enabledCheck = () -> true;
    private Function onResult = null;
    private Runnable onClose = () -> {};
    private Supplier canSave = () -> true;
    private Supplier canRun = () -> true;
    private Supplier canApply = () -> true;
    private Supplier hiddenCheck = () -> false;
    private TabOptions options = null;
    /**
     * The default filter accepts everything.
     */
    private Function filter = (Function<Boolean, Boolean>) (b) -> true;
    /**
     * These three stay null unless set; nothing here gives them a no-op default.
     */
    private Runnable
            onAfter,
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

    /**
     * The same supplier serves as both label and icon source.
     */
    public ViewBuilder withLabelAndIcon(Supplier labelAndIcon) {
        withLabel(labelAndIcon)
                .withIcon(labelAndIcon);
        return this;
    }

    public ViewBuilder withShell(Shell shell) {
        this.shell = shell;
        return this;
    }

    public ViewBuilder withAction(BiFunction action) {
        this.action = action;
        return this;
    }

    public ViewBuilder withOnSelect(Consumer onSelect) {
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

    public ViewBuilder withOnResult(Function onResult) {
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

    public ViewBuilder withChildren(Supplier childrenSupplier) {
        this.childrenSupplier = childrenSupplier;
        return this;
    }

    public ViewBuilder withCanApply(Supplier canAcceptResult) {
        this.canApply = canAcceptResult;
        return this;
    }

    public ViewBuilder withOptions(TabOptions options) {
        this.options = options;
        return this;
    }

    public ViewBuilder withFilter(Function filter) {
        this.filter = filter;
        return this;
    }

    public ViewBuilder withOnAfter(Runnable onAfter) {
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

    public ViewSpec build() {
        // The argument order must match the ViewSpec constructor. Several arguments are raw
        // Supplier, so swapping two still compiles but sends each value to the wrong field.
        return new ViewSpec(taskId, folderId, name, kind, enabledCheck, labelSupplier, canSave, iconSupplier,
                childrenSupplier, canRun, canApply, shell, action, onResult, onSelect, onRun, onClose, hiddenCheck,
                options, filter, onBefore, onAfter, onError);
    }
}

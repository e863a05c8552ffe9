/*
 * Hosts an editor tab that lets the user build, edit and run a list of export units, each wrapping
 * one ExportItem that pairs a source with a target and a format. The units live in an ordered list
 * shown in an overview tree on the first page of a tab folder, and each unit can also be opened in
 * its own UnitTab page. All edits funnel through refreshUnits and markDirty, which keep the tree,
 * the toolbar buttons and the "*" in the tab title in step, while the loading flag suppresses
 * dirty marking during bulk changes. Before saving or running, the task header calls back into
 * this class for error lists and confirmation dialogs. State is written to an ExportBundle by
 * saveState and read back by the bundle constructor, with feature checks and warnings deferred
 * until the UI is idle.
 */
package t3.utils.export.tab;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

import t3.common.licensing.usage.UsageLicense;
import eldanex.gui.AppWindow;
import eldanex.gui.SyncRegistry;
import t3.eldanex.gui.listeners.Activatable;
import t3.eldanex.gui.listeners.ModelListener;
import app.task.BaseTask;
import t3.task.Task;
import t3.task.TaskChecks;
import app.task.TaskNameSource;
import t3.task.ui.ActionToolbar;
import app.tasks.ui.JobDialogs;
import app.tasks.ui.JobPhase;
import t3.task.ui.TaskChangeApplier;
import t3.task.ui.TaskHeader;
import app.tasks.ui.TaskKind;
import t3.task.ui.ToolbarBuilder;
import t3.task.ui.ToolbarItem;
import t3.task.ui.UndoRedoable;
import app.tasks.ui.ViewBuilder;
import app.utils.AppContext;
import app.utils.Edition;
import app.utils.Feature;
import app.utils.FeatureFlags;
import app.utils.Focusable;
import app.utils.IdFormatter;
import app.utils.SortColumn;
import app.utils.TaskChangeSet;
import app.utils.TrackingUrl;
import app.utils.UsageTracker;
import app.utils.connman.ConnectionManager;
import t3.utils.export.ClipboardTarget;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportJob;
import t3.utils.export.ExportOptions;
import t3.utils.export.item.ExportItem;
import t3.utils.export.item.ExportItemFactory;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSourceCollection;
import t3.utils.export.source.ExportSourceFactory;
import t3.utils.export.source.ExportSourceFile;
import t3.utils.export.source.ExportSourceQuery;
import t3.utils.export.source.ExportSourceResolver;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.ExportTargetRef;
import t3.utils.export.ui.tab.columns.FormatLabelProvider;
import t3.utils.export.ui.tab.columns.SourceLabelProvider;
import t3.utils.export.ui.tab.columns.SourceTypeLabelProvider;
import t3.utils.export.ui.tab.columns.TargetLabelProvider;
import t3.utils.export.ui.tab.columns.UnitNumberLabelProvider;
import t3.utils.export.ui.tab.unit.UnitTab;
import t3.utils.export.ui.tab.unit.UnitTabFactory;
import t3.utils.export.ui.wizard.NewUnitModel;
import t3.utils.export.ui.wizard.SourceListModel;
import t3.utils.export.ui.wizard.model.ExportFormat;
import t3.utils.gui.Closeable;
import t3.utils.gui.FeatureDialogs;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.wizard.WizardDialog;
import t3.utils.jobs.dialogs.DefaultValidationHandler;
import t3.utils.jobs.dialogs.ValidationDialog;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutTable;
import t3.utils.state.StateBundle;
import t3.utils.state.ViewArgs;
import t3.utils.tree.TreeNode;
import t3.utils.swt.ComboFactoryHolder;
import t3.utils.swt.ControlUtil;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;
import t3.utils.widgets.TabFolder;
import t3.utils.ui.tabs.TabHost;
import t3.utils.ui.context.ViewContext;
import t3.utils.widgets.tabs.ViewTab;
import t3.utils.widgets.tabs.ViewTabHolder;

/**
 * Implements several listener and capability interfaces so the surrounding window can drive dirty
 * tracking, activation, undo/redo, focus and closing through this one object.
 */
public class ExportTab extends TabHost implements ModelListener, Activatable, UndoRedoable, UsageTracker, Focusable, Closeable, SortColumn {

    /**
     * Page 0 is always the "Export overview" tree page, added first in buildUi; every later page
     * is a UnitTab for one open unit.
     */
    private TabFolder tabFolder;

    private ActionToolbar toolbar;

    /**
     * These labels are both the button text and the keys passed to toolbar.getItem, so renaming
     * one changes both at once.
     */
    private final String addUnitLabel = "Add unit";
    private final String editUnitLabel = "Edit unit";
    private final String removeUnitLabel = "Remove unit";
    private final String duplicateUnitLabel = "Duplicate unit";

    private TaskHeader taskHeader;

    /**
     * Ordered so that position i normally holds unit number i + 1; removeUnits renumbers after
     * deletions to keep that true. The tree viewer uses this same list object as its input.
     */
    private final List<ExportUnit> exportUnits = new ArrayList<>();

    /**
     * Package-private so helper listeners in the same package can read the tree selection.
     */
    TreeViewer unitViewer;

    /**
     * Tracks the outer ViewTab that shows this editor; its text carries the task name and the
     * trailing "*" added by markDirty.
     */
    private final ViewTabHolder editorHolder;

    /**
     * Set by markDirty and cleared after a task is loaded or saved; it decides whether the title
     * gets a "*", whether closing is allowed and whether header changes are applied.
     */
    private boolean unsavedChanges = false;
    /**
     * While true, markDirty leaves unsavedChanges untouched, so restoring or bulk-adding units
     * does not flag the editor as edited.
     */
    private boolean loading = true;

    /**
     * Holds the global export options and, once collected, the items that are validated, saved or
     * run; replaced wholesale by loadTask.
     */
    private ExportJob exportJob;

    private static final String TAB_NAME = "ExportTab";

    /**
     * Builds an editor with no task behind it, then runs setUp before handing it out.
     */
    public static ExportTab create(Composite parent, ViewTab tabItem) {
        ExportTab e = new ExportTab(parent, tabItem, null);
        e.setUp();

        return e;
    }

    /**
     * Same as create, but the header is seeded with the given task's id, name and folder.
     */
    public static ExportTab createForTask(Composite parent, ViewTab tabItem, Task entry) {
        ExportTab e = new ExportTab(parent, tabItem, entry);
        e.setUp();

        return e;
    }

    /**
     * Restores an editor from a saved bundle; the parent composite and ViewTab come from the view
     * arguments, and the task is looked up by the saved id and name.
     */
    ExportTab(ExportBundle state, ViewArgs context) {
        // The private constructor runs first and already builds the whole UI and a default job,
        // which the lines below then replace.
        this((Composite) context.get("parent"), (ViewTab) context.get("tabItem"), (Task) TaskNameSource.instance().find((UUID)state.get("taskId"), (String) state.get("taskName")));

        this.loading = true;

        ExportOptions exportOptions;
        UUID uuid;
        // Version 1 bundles stored only a default path and file placeholder, so the options are
        // rebuilt from those two keys and a fresh job id is made; later versions store the full
        // options map and the job id.
        if (state.version() == 1) {
            exportOptions = new ExportOptions();
            exportOptions.setDefaultPath((String) state.get("defaultPath"));
            exportOptions.setDefaultFilePlaceholder((String) state.get("defaultFilePlaceholder"));
            uuid = UUID.randomUUID();
        }
        else {
            Map exportOptionsMap = (Map) state.get("globalExportOptions");
            exportOptions = ExportOptions.fromMap(exportOptionsMap);
            uuid = (UUID) state.get("exportJobId");
        }

        this.exportJob = new ExportJob(uuid, exportOptions);

        // Binding to the sync registry is skipped when no task matches the saved id and name, for
        // example an unsaved draft.
        BaseTask task = TaskNameSource.instance().find((UUID) state.get("taskId"), (String) state.get("taskName"));
        if (task != null) {
            SyncRegistry.get().bind(this, task.id());
        }

        // initState must run before buildState, which opens unit tabs and refreshes the tree built
        // by the UI.
        this.initState();
        this.buildState(state);
        // Deferred until idle so the connection warning appears after the restored editor is on
        // screen.
        runWhenIdle(this::warnMissingConnections);

        // Restored only after buildState, because the refreshes inside it would otherwise be the
        // ones deciding the flag; loading stays true until this point.
        this.unsavedChanges = (Boolean) state.get("unsavedChanges");
        this.loading = false;
    }



    /**
     * Shared constructor: builds the UI for the given task, or a blank header when entry is null,
     * with an empty default job.
     */
    private ExportTab(Composite parent, ViewTab tabItem, Task entry) {
        super(parent, 0);

        this.editorHolder = new ViewTabHolder(tabItem);
        // Keeps the task header's dialogs parented to the right shell when the editor's ViewTab
        // moves to another tab.
        tabItem.addChangeListener((oldTab, newTab) -> taskHeader.updateShell(newTab.getComposite().getShell()));
        this.exportJob = new ExportJob(new ExportOptions(), Collections.emptyList());

        this.buildUi(entry);
        this.loading = false;
    }

    @Override
    public boolean isAutoSave() {
        return false;
    }


    /**
     * Lists every unit whose source connection, or linked target connection, is missing from the
     * connection manager, and shows one error dialog only if at least one was found.
     */
    private void warnMissingConnections() {
        boolean found = false;
        StringBuilder msgBuilder
                = new StringBuilder("The following connections are no longer saved in the connection manager:\n\n");

        for (Object o : this.exportUnits) {
            ExportUnit unit = (ExportUnit) o;
            ExportItem item = unit.item();
            StringBuilder builder = new StringBuilder();

            if (!ConnectionManager.instance().contains(item.source().id())) {
                builder.append("\tSource connection\n");
            }

            // A target is checked against the connection manager only when it is linked to a
            // connection; file and clipboard targets are skipped.
            if (item.target().isLinked() && !ConnectionManager.instance().contains(item.target().connection().id())) {
                builder.append("\tTarget connection\n");
            }

            // Example: if unit 2 lacks both connections, the message gains "Unit #2", then a
            // tab-indented "Source connection" line and "Target connection" line, then a blank
            // line.
            if (builder.length() > 0) {
                msgBuilder.append("Unit #" + unit.number() + "\n");
                msgBuilder.append(builder);
                msgBuilder.append("\n");

                found = true;
            }
        }

        msgBuilder.append("Functionality will be limited until working connections are provided.");
        String msg = msgBuilder.toString();

        if (found) {
            ControlUtil.runSafely(() -> {
                Dialogs.showError(getShell(), "Failed to find connections", msg);
            });
        }
    }

    /**
     * Lays out the task header, the toolbar row and the body holding the tab folder with its
     * overview page; toolbar items and header callbacks all call back into this editor.
     */
    private void buildUi(@Nullable Task entry) {
        this.setLayoutData(GridDataBuilder.begin().fill(true, true).build());
        this.setLayout(LayoutBuilder.begin().margins(0, 5).build());

        UUID taskId = entry != null ? entry.id() : null;
        String taskName = entry != null ? entry.getName() : null;
        UUID folderId = entry != null ? entry.folderId() : null;
        // The header receives callbacks for source and run error lists, task creation, post-save
        // selection, validation, the enable/visible/hidden checks and closing; the header decides
        // when each is called.
        taskHeader = new ViewBuilder()
                .withTaskId(taskId)
                .withName(taskName)
                .withFolderId(folderId)
                .withKind(TaskKind.EXPORT)
                .withAction(this::collectSourceErrors)
                .withOnResult(this::collectRunErrors)
                .withShell(getShell())
                .withOnAfter(this::createTask)
                .withOnSelect(n -> {
                    // After a task is chosen or saved, the outer tab takes the task's name, the
                    // dirty flag and title are reset, and the editor is bound to that task id in
                    // the sync registry.
                    ViewTab tabItem = editorHolder.currentView();
                    if (tabItem != null && !tabItem.isDisposed()) tabItem.setText(n.getName());

                    this.unsavedChanges = false;
                    this.refreshTitle();
                    SyncRegistry.get().bind(this, n.id());
                })
                .withOnError(() -> {
                    // Runs validation on the non-stale units only: their items become the job's
                    // items, feature dependencies are confirmed, the items are checked, and the
                    // validation dialog is run against the job.
                    List<ExportUnit> exportUnits = this.exportUnits.stream()
                            .filter(unit -> !unit.item().source().isStale())
                            .collect(Collectors.toList());

                    List items = (List) exportUnits.stream().map(ExportUnit::item).collect(Collectors.toList());
                    this.exportJob.setItems(items);

                    // Stops before any validation dialog when the user lacks a feature the job
                    // needs.
                    if (!confirmDependencies()) return;

                    TaskChecks.validateItems(getShell(), items);

                    AppWindow appWindow = AppWindow.getInstance();
                    ValidationDialog dialog = new ValidationDialog(
                            appWindow.operationsPanel(),
                            ConnectionManager.instance(),
                            this.tabFolder::getShell
                    );

                    dialog.run(this.exportJob, new DefaultValidationHandler(), false);
                    appWindow.revealOperations();


                    // After the dialog runs, collection sources are told to skip validation and
                    // every open unit tab reloads so it shows the new state.
                    exportUnits.forEach(unit -> {
                        if (unit.item().source() instanceof ExportSourceCollection) {
                            ((ExportSourceCollection) unit.item().source()).setSkipValidation(true);
                        }

                        CTabItem tabItem = unit.tabItem();

                        if (tabItem != null) {
                            UnitTab unitTab = (UnitTab) tabItem.getControl();
                            unitTab.reload();
                        }
                    });

                    this.unitViewer.refresh();
                })
                .isEnabled(() -> this.confirmUnsaveableSources() && this.confirmInvalidTargets())
                .isVisible(() -> this.confirmStaleSources() ? this.confirmJobExecution() : false)
                .isHidden(() -> unsavedChanges)
                .withOptions(editorHolder)
                .withFilter(this::tryClose).build();

        List<ToolbarItem> actions = new ArrayList<>();

        // Opens the global options dialog; the old folder and file name are kept so changes can be
        // detected after it closes.
        actions.add(new ToolbarItem(
                "General export settings",
                IconRegistry.get(IconName.CogWheel),
                event -> {
                    ExportOptions opts = exportJob.options();
                    String commonTargetFolder = opts.targetFolder();
                    String commonFileName = opts.fileName();
                    ExportOptionsDialog dialog = new ExportOptionsDialog(
                            getShell(),
                            opts,
                            exportUnits.stream().anyMatch(u -> u.item().isIncremental())
                    );

                    // A result of 0 is the OK button; anything else leaves the job and all units
                    // untouched.
                    if (dialog.open() == 0) {
                        ExportOptions newOpts = dialog.result();

                        boolean targetFolderChanged = !commonTargetFolder.equals(newOpts.targetFolder());
                        boolean fileNameChanged = !commonFileName.equals(newOpts.fileName());

                        boolean reapplyOptions = false;
                        if (targetFolderChanged || fileNameChanged) {
                            // Example: changing only the file name gives "The file name for new
                            // export units has been changed"; changing both gives "target folder
                            // and the file name" with "have".
                            String what = targetFolderChanged
                                    ? (fileNameChanged ? "target folder and the file name" : "target folder")
                                    : "file name";
                            String have = targetFolderChanged && fileNameChanged ? "have" : "has";

                            String message = String.format(
                                    "The %s for new export units %s been changed.\n" +
                                    "Would you like to overwrite the target of existing export units?",
                                    what,
                                    have
                            );

                            reapplyOptions = Dialogs.confirm(
                                    getShell(),
                                    "Export options",
                                    message
                            );
                        }

                        // The new options are set before the loop so rebuilt paths and open tabs
                        // read the new values.
                        this.exportJob.setOptions(newOpts);

                        for (Object eu : this.exportUnits) {
                            ExportUnit unit = (ExportUnit) eu;
                            boolean reloadTarget = false;

                            // Only units whose target is not linked to a connection have their
                            // target rebuilt, and only when the user agreed to overwrite.
                            if (reapplyOptions && !unit.item().target().isLinked()) {
                                ExportItem item = unit.item();

                                // Clipboard targets stay clipboard targets; every other unlinked
                                // target becomes a file config at the path built from the new
                                // folder, layout and file name.
                                boolean isClipboard = item.target().getTarget() instanceof ClipboardTarget;
                                item.setTarget(null);
                                String targetFileName = TargetPaths.buildPath(
                                        newOpts.targetFolder(),
                                        item,
                                        newOpts.folderLayout,
                                        newOpts.fileName()
                                );
                                // The built path is split by the folder layout and joined with the
                                // platform separator before it becomes a Path.
                                Path path = Paths.get(String.join(File.separator, TargetPaths.splitPath(targetFileName, newOpts.folderLayout)));

                                if (isClipboard) {
                                    item.setTarget(new ExportTargetRef(ClipboardTarget.forDisplay(getDisplay())));
                                }
                                else {
                                    item.setTarget(new ExportTargetRef(ExportConfig.fromPath(path)));
                                }

                                reloadTarget = true;
                            }

                            // Open tabs re-read the item and options; units without an open tab
                            // instead apply the target folder mode directly to their item.
                            CTabItem tabItem = unit.tabItem();
                            if (tabItem != null) {
                                UnitTab unitTab = (UnitTab) tabItem.getControl();
                                if (reloadTarget) {
                                    unitTab.clearErrors();
                                }
                                unitTab.setPreview(newOpts.preview);
                                unitTab.applyState();
                                unitTab.editor().panel().refresh();
                            } else {
                                unit.item().applyTargetFolder(newOpts.targetFolderMode);
                            }
                        }

                        // Refreshes the tree and button states, then marks dirty because options
                        // changed even if no target did.
                        this.refreshUnits();
                        this.markDirty();
                    }
                }
        ));

        actions.add(new ToolbarItem());

        actions.add(new ToolbarItem(
                addUnitLabel,
                IconRegistry.get(IconName.Add),
                event -> {
                    // A wizard result of 0 means the user finished the wizard; its chosen sources
                    // all get units in the selected format.
                    NewUnitModel model = new NewUnitModel();
                    if (new WizardDialog(getShell(), model).open() == 0) {
                        this.addUnitsForSources(model.sources(), model.selectedFormat());
                        this.markDirty();
                    }
                }
        ));

        actions.add(new ToolbarItem(
                editUnitLabel,
                IconRegistry.get(IconName.Edit),
                event -> {
                    this.editSelected();
                }
        ));

        actions.add(new ToolbarItem(
                duplicateUnitLabel,
                IconRegistry.get(IconName.Duplicate),
                event -> {
                    // On the overview page the duplicate acts on every selected tree row; on a
                    // unit page it acts on that page's unit only.
                    if (this.isTreeTabSelected()) {
                        this.duplicateSelected();
                    }
                    else {
                        this.duplicateUnit(this.findSelectedUnit());
                    }

                    this.markDirty();
                }
        ));

        actions.add(new ToolbarItem(
                removeUnitLabel,
                IconRegistry.get(IconName.Delete),
                event -> {
                    // Removal always goes through a confirmation dialog; on a unit page only that
                    // page's unit is offered for deletion.
                    if (this.isTreeTabSelected()) {
                        this.confirmRemove(this.getSelectedUnits());
                    }
                    else {
                        this.removeCurrentUnit();
                    }
                }
        ));

        Composite toolbar = new Composite(this, 0);
        toolbar.setLayoutData(GridDataBuilder.begin().fill(true, false).build());
        toolbar.setLayout(LayoutBuilder.begin().spacing(8, 5).build());

        // The toolbar is attached next to the task header inside its own row composite.
        this.toolbar = new ToolbarBuilder()
                .create(actions)
                .buildBar()
                .attach(toolbar, 0, this.taskHeader);

        this.toolbar.setLayoutData(GridDataBuilder.begin().fill(true, false).build());
        // When the toolbar changes, the editor relays out and recomputes which buttons apply;
        // skipped once disposed.
        this.toolbar.onChange(() -> {
            if (!this.isDisposed()) {
                this.layout(true, true);
                this.updateButtonStates();
            }
        });

        // Nothing is selected when the editor opens, so edit, remove and duplicate start disabled.
        this.toolbar.getItem(editUnitLabel).setEnabled(false);
        this.toolbar.getItem(removeUnitLabel).setEnabled(false);
        this.toolbar.getItem(duplicateUnitLabel).setEnabled(false);

        Composite body = new Composite(this, 0);
        body.setLayoutData(GridDataBuilder.begin().fill(true, true).build());
        body.setLayout(LayoutBuilder.begin().padding(8, 8, 0, 8).build());

        this.tabFolder = ControlUtil.createTabFolder(body);
        this.tabFolder.setLayoutData(GridDataBuilder.begin().fill(true, true).build());
        this.tabFolder.addSelectionListener(new TabSelectionListener(this));
        // The overview page is added first so it sits at index 0, which isTreeTabSelected relies
        // on.
        this.tabFolder.addPage("Export overview", this.createOverview(this.tabFolder));
        this.tabFolder.addFocusListener(new UnitFocusListener(this));
    }

    /* package-private */ final void focusActiveTab() {
        // Lets the selected page take focus if it supports it, then tells the main window whether
        // the page has a valid selection; the overview page always reports false.
        Control control = this.tabFolder.getSelection().getControl();
        if (control instanceof Focusable) {
            ((Focusable) control).activate();
        }

        boolean valid = isSelectionValid();
        AppWindow.getInstance().updateActions(valid, false);
    }

    public boolean isSelectionValid() {
        Control control = this.tabFolder.getSelection().getControl();
        return control instanceof UnitTab
                    ? ((UnitTab) control).isSelectionValid()
                    : false;
    }

    /**
     * Checks each feature the job needs and stops at the first one the user cannot use; a job
     * needing no features passes.
     */
    public boolean confirmDependencies() {
        for (Object f : this.exportJob.features()) {
            Feature feature = (Feature) f;

            if (!AppContext.checkFeature(this.getShell(), feature)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts units whose item is not stale and passes that number to the run confirmation, so
     * stale units are not counted as work.
     */
    private Boolean confirmJobExecution() {
        int length = (int) this.exportUnits.stream()
                .map(ExportUnit::item)
                .filter(i -> !i.isStale())
                .count();

        return JobDialogs.confirmRun(this.getShell(), length, JobPhase.JOB_EXECUTION);
    }

    /**
     * Returns true at once when no unit has a stale source; otherwise lists each stale unit by
     * number and source name and asks whether to continue without them.
     */
    private boolean confirmStaleSources() {
        List staleUnits = (List) this.exportUnits.stream()
                .filter(u -> u.item().source().isStale())
                .collect(Collectors.toList());

        if (!staleUnits.isEmpty()) {
            StringBuilder message = new StringBuilder();
            message.append("The following export units have stale export sources:\n\n");

            for (Object u : staleUnits) {
                ExportUnit unit = (ExportUnit) u;
                message.append("- Unit #").append(unit.number()).append(": ").append(unit.item().source().displayName()).append("\n\n");
            }

            message.append("These export units cannot be run and will be ignored.\n\n");
            message.append("Do you want to continue?");
            // This and the two save dialogs share one rememberable key, and button 0 is OK, so
            // only 0 continues.
            int result = Dialogs.openRememberable(
                    this.getShell(),
                    "Run export task",
                    message.toString(),
                    4,
                    "ExportTab::executeDialog",
                    new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL},
                    0,
                    1
            );
            return result == 0;
        } else {
            return true;
        }
    }

    /**
     * Returns an empty string when every source can be saved; otherwise one "- Unit #n: name"
     * entry per unsaveable unit, each followed by a blank line.
     */
    private String describeUnsaveableSources() {
        List<ExportUnit> units = new ArrayList<>();
        Iterator iterator = this.exportUnits.iterator();

        while(iterator.hasNext()) {
            Object u = iterator.next();
            ExportUnit unit = (ExportUnit)u;
            if (unit.item().source().saveability().isNotSaveable()) {
                units.add(unit);
            }
        }

        if (!units.isEmpty()) {
            return (String)units.stream().map((unit) -> {
                return "- Unit #" + unit.number() + ": " + unit.item().source().displayName() + "\n\n";
            }).collect(Collectors.joining());
        } else {
            return "";
        }
    }

    /**
     * Warns that unsaveable sources will be saved but not runnable; with none, the check passes
     * silently.
     */
    private Boolean confirmUnsaveableSources() {
        String units = this.describeUnsaveableSources();
        if (!units.isEmpty()) {
            String message = "The following export units have export sources that cannot be saved.\n\n" + units + "These export units will be saved, but it will not be possible to run them until you change the source.\n\nDo you want to continue?";
            int result = Dialogs.openRememberable(this.getShell(), "Save export task", message, 4, "ExportTab::executeDialog", new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, 1);
            return result == 0;
        } else {
            return true;
        }
    }

    /**
     * Checks isTargetValid on every unit, clipboard targets included, and joins one line per
     * failing unit into the warning.
     */
    private Boolean confirmInvalidTargets() {
        List units = new ArrayList();
        Iterator iterator = this.exportUnits.iterator();

        while(iterator.hasNext()) {
            Object u = iterator.next();
            ExportUnit unit = (ExportUnit)u;
            if (!unit.item().isTargetValid()) {
                units.add("The target path of export unit #" + unit.number() + " is invalid.");
            }
        }

        if (!units.isEmpty()) {
            String message = "The following export units have target that cannot be saved.\n\n" + (String)units.stream().collect(Collectors.joining("\n")) + "\nThese export units will be saved, but it will not be possible to run them until you change the target.\n\nDo you want to continue?";
            int result = Dialogs.openRememberable(this.getShell(), "Save export task", message, 4, "ExportTab::executeDialog", new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, 1);
            return result == 0;
        } else {
            return true;
        }
    }

    /* package-private */ final void updateButtonStates() {
        // On the overview page the buttons follow the tree selection; duplicate also needs every
        // selected unit to be saveable. On a unit page edit is off, remove is on, and duplicate
        // follows that unit's source.
        if (this.isTreeTabSelected()) {
            IStructuredSelection selection = this.unitViewer.getStructuredSelection();
            this.toolbar.getItem(editUnitLabel).setEnabled(!selection.isEmpty());
            this.toolbar.getItem(removeUnitLabel).setEnabled(!selection.isEmpty());
            this.toolbar.getItem(duplicateUnitLabel).setEnabled(!selection.isEmpty() && this.allSelectedSaveable());
        } else {
            this.toolbar.getItem(editUnitLabel).setEnabled(false);
            this.toolbar.getItem(removeUnitLabel).setEnabled(true);
            this.toolbar.getItem(duplicateUnitLabel).setEnabled(!this.findSelectedUnit().source().saveability().isNotSaveable());
        }

    }

    /* package-private */ final boolean allSelectedSaveable() {
        // True for an empty selection, since noneMatch on no units matches nothing.
        return this.getSelectedUnits().stream().noneMatch((u) -> {
            return u.item().source().saveability().isNotSaveable();
        });
    }

    /**
     * Returns at most one message for each of the first three blocking cases, in order: no units,
     * a missing connection, all units stale. Only when none applies does it build a per-unit list
     * of source and target errors.
     */
    private List collectRunErrors() {
        List errors = new ArrayList();
        if (this.exportUnits.isEmpty()) {
            return Collections.singletonList("You need to configure at least one export unit.");
        } else if (this.exportUnits.stream().anyMatch((u) -> {
            boolean valid = true;
            ConnectionManager cm = ConnectionManager.instance();
            ExportSource source = u.item().source();
            // Collection, query and file sources, and sources that cannot be saved, are not looked
            // up in the connection manager; any other source must be found there.
            if (!source.saveability().isNotSaveable() && !(source instanceof ExportSourceCollection) && !(source instanceof ExportSourceQuery) && !(source instanceof ExportSourceFile)) {
                valid = cm.find(source.id()) != null;
            }

            if (!valid) {
                return true;
            } else {
                // the source is usable, so only a linked target connection can be missing
                ExportTargetRef target = u.item().target();
                if (target.isLinked()) {
                    return ConnectionManager.instance().find(target.connection().id()) == null;
                }

                return false;
            }
        })) {
            return Collections.singletonList("One or more connections used by this Export operation is no longer saved in the Connection Manager.");
        } else if (this.exportUnits.stream().allMatch(ExportUnit::isStale)) {
            return Collections.singletonList("All your export units are stale. You need to configure at least one valid export unit.");
        } else {
            // A unit can add two messages here, one for an invalid source and one for an invalid
            // target; an empty result means the run may proceed.
            Iterator iterator = this.exportUnits.iterator();

            while (iterator.hasNext()) {
                Object o = iterator.next();
                ExportUnit unit = (ExportUnit) o;
                if (!unit.item().isSourceValid()) {
                    errors.add("The source of export unit #" + unit.number() + " is invalid.");
                }

                if (!this.isTargetOk(unit)) {
                    errors.add("The target path of export unit #" + unit.number() + " is invalid.");
                }
            }

            return errors;
        }
    }

    /**
     * A clipboard target always counts as valid here, unlike in confirmInvalidTargets.
     */
    private boolean isTargetOk(ExportUnit unit) {
        return unit.item().target().getTarget() instanceof ClipboardTarget ? true : unit.item().isTargetValid();
    }

    /**
     * A narrower check than collectRunErrors: only source connections are looked up, and targets
     * and staleness are ignored.
     */
    private List collectSourceErrors() {
        if (this.exportUnits.isEmpty()) {
            return Collections.singletonList("You need to configure at least one export unit.");
        } else {
            boolean sourcesNotPresent = this.exportUnits.stream().anyMatch((u) -> {
                ConnectionManager cm = ConnectionManager.instance();
                ExportSource source = u.item().source();
                return !source.saveability().isNotSaveable() && !(source instanceof ExportSourceCollection) && !(source instanceof ExportSourceQuery) && !(source instanceof ExportSourceFile) && cm.find(source.id()) == null;
            });
            return (List)(sourcesNotPresent
                    ? Collections.singletonList("One or more source connections set for this Export operation is no longer saved in the Connection Manager.")
                    : Collections.emptyList());
        }
    }

    /**
     * The "*" is appended only on the change from clean to dirty, so repeated edits never add a
     * second one; the title is refreshed in every case.
     */
    private void markDirty() {
        if (!this.unsavedChanges && !this.loading) {
            this.unsavedChanges = true;

            // mark the tab title as modified
            ViewTab tabItem = this.editorHolder.currentView();
            if (tabItem != null && !tabItem.isDisposed()) {
                String text = tabItem.getText();
                tabItem.setText(text + "*");
            }
        }

        this.refreshTitle();
    }

    /**
     * Snapshots the current units' items into the job, commits the job only for a rename, and
     * builds the task from the job's task options.
     */
    private Task createTask(String taskName, boolean isRename) {
        exportJob.setItems(this.collectUnits());

        if (isRename) this.exportJob.commit();

        return Task.create(taskName, exportJob.getTaskOptions());
    }

    /**
     * Index 0 is the overview page, so any other selection is a unit page.
     */
    private boolean isTreeTabSelected() {
        int selection = this.tabFolder.indexOf(this.tabFolder.getSelection());
        return selection == 0;
    }

    /**
     * Returns the items in unit order; an empty unit list yields an empty list.
     */
    private List collectUnits() {
        List units = new ArrayList();
        Iterator iterator = this.exportUnits.iterator();

        while(iterator.hasNext()) {
            Object u = iterator.next();
            ExportUnit unit = (ExportUnit)u;
            units.add(unit.item());
        }

        return units;
    }

    /**
     * Finds the unit whose open tab is the selected page; returns null on the overview page or
     * when no unit owns the selection.
     */
    private ExportItem findSelectedUnit() {
        for(Object u : exportUnits) {
            ExportUnit unit = (ExportUnit) u;

            CTabItem item = unit.tabItem();
            if (item != null && item.equals(this.tabFolder.getSelection())) {
                return unit.item();
            }
        }

        return null;
    }

    /**
     * Null items and items whose source cannot be saved are ignored, which matches the disabled
     * duplicate button for them.
     */
    private void duplicateUnit(ExportItem source) {
        if (source == null || source.source().saveability().isNotSaveable()) {
            return;
        }

        this.loading = true;
        // The clone is rebuilt from the item's map form, so it shares no object with the original
        // item.
        ExportItem clone = ExportItem.fromMap(source.toMap());

        // File targets get a "clone_of_" file name next to the original; collection-format clones
        // get a new collection target named by cloneCollectionName.
        if (clone.target().getTarget() instanceof ExportConfig) {
            String cloneTargetPath = ((ExportConfig) clone.target().getTarget()).getPath().toString();
            cloneTargetPath = cloneFileName(cloneTargetPath);
            clone.setTarget(new ExportTargetRef(ExportConfig.fromString(cloneTargetPath)));
        }
        else if (clone.type() == ExportFormat.COLLECTION) {
            String cloneCollectionName = cloneCollectionName(
                    clone.target().connection().databaseName(),
                    clone.target().connection().collectionName()
            );

            CollectionTarget collectionTarget = new CollectionTarget(
                    clone.source().id(),
                    clone.source().name(),
                    cloneCollectionName
            );
            clone.setTarget(new ExportTargetRef(collectionTarget));
        }
        else if (!confirmClipboardTarget(clone)) {
            ExportOptions opts = exportJob.options();

            String targetPath = TargetPaths.buildDefaultPath(opts.targetFolder(), clone, opts.folderLayout, opts.fileName());
            targetPath = cloneFileName(targetPath);

            clone.setTarget(new ExportTargetRef(
                    ExportConfig.fromString(targetPath)
            ));
        }

        // Numbered one past the current count, so it becomes the last unit and gets its own open
        // tab.
        ExportUnit newUnit = new ExportUnit(this.exportUnits.size() + 1, clone);
        this.exportUnits.add(newUnit);
        this.refreshUnits();
        this.buildUnitTab(newUnit);

        this.loading = false;
    }

    /**
     * Returns the current name unchanged when either name is blank; otherwise prefixes it with
     * "clone_of_", numbering the prefix only if the derived name is already used by a unit.
     */
    private String cloneCollectionName(String connectionTarget, String currentTarget) {

        if (StringUtils.isBlank(connectionTarget)
                || StringUtils.isBlank(currentTarget)) {
            return currentTarget;
        }

        List<String> allNames = (List<String>) this.exportUnits.stream()
                .map(ExportUnit::name)
                .collect(Collectors.toList());

        String clonePrefix = "clone_of_";
        String newName = clonePrefix + currentTarget;

        // The existing names are searched for the database name with the collection name replaced
        // by the prefixed one, and only a hit triggers numbering.
        if (allNames.contains(connectionTarget.replace(currentTarget, newName))) {
            newName = uniqueCollectionName(allNames, newName);
        }

        return newName;
    }

    /**
     * Unlike uniqueFileName, a conflict is any unit name that merely contains the candidate, and
     * the loop gives up after 999 tries, returning the last candidate.
     */
    private String uniqueCollectionName(List<String> exportUnits, String newName) {

        String cloneNumberRegex = "clone(\\(.\\))*_of_";
        String prefix = "clone(";
        String suffix = ")_of_";
        long maximumClones = 1000;
        long index = 1;

        // numbers the clone prefix until no existing name contains the new one
        while (index < maximumClones) {
            boolean hasConflict = false;
            for (String cloneName : exportUnits) {
                if (cloneName.contains(newName)) {
                    hasConflict = true;
                    break;
                }
            }
            if (!hasConflict) {
                return newName;
            }

            // Example: "clone_of_users" becomes "clone(1)_of_users", and on the next try the
            // numbered prefix is replaced again, giving "clone(2)_of_users".
            newName = newName.replaceFirst(cloneNumberRegex, prefix + index + suffix);
            index++;
        }

        return newName;
    }

    /**
     * Blank paths are returned as is; otherwise the base name, without folder or extension, is
     * prefixed inside the full path.
     */
    private String cloneFileName(String currentTarget) {

        if (StringUtils.isBlank(currentTarget)) {
            return currentTarget;
        }

        String currentName = FilenameUtils.getBaseName(currentTarget);

        List<String> allNames = (List<String>) this.exportUnits.stream()
                .map(ExportUnit::name)
                .collect(Collectors.toList());

        String clonePrefix = "clone_of_";
        String newName = currentName;

        newName = clonePrefix + newName;
        // Example: "/out/users.json" has base name "users" and becomes "/out/clone_of_users.json".
        newName = currentTarget.replace(currentName, newName);

        if (allNames.contains(newName)) {
            newName = uniqueFileName(allNames, newName);
        }

        return newName;
    }

    /**
     * Unlike uniqueCollectionName, a conflict is an exact match in the list; the prefix is
     * renumbered from 1 until the name is free or 999 tries are used.
     */
    private String uniqueFileName(List<String> exportUnits, String newName) {

        String cloneNumberRegex = "clone(\\(.\\))*_of_";
        String prefix = "clone(";
        String suffix = ")_of_";
        long maximumClones = 1000;
        long index = 1;

        // numbers the clone prefix until the name is no longer taken
        while (exportUnits.contains(newName) && index < maximumClones) {
            newName = newName.replaceFirst(cloneNumberRegex, prefix + index + suffix);
            index++;
        }

        return newName;
    }

    /**
     * Adds one unit with its own open tab per source; loading is held true so these steps do not
     * mark the editor dirty, leaving that to callers.
     */
    public void addUnitsForSources(List sources, ExportFormat type) {
        this.loading = true;

        Iterator iterator = sources.iterator();
        while(iterator.hasNext()) {
            Object s = iterator.next();
            ExportSource source = (ExportSource)s;
            ExportUnit unit = this.addUnit(source, type);
            this.buildUnitTab(unit);
        }

        // With several new units, the overview page is selected again so the user sees all of them
        // rather than just the last tab.
        if (sources.size() > 1 && this.tabFolder.getItemCount() > 1) {
            this.tabFolder.setSelection(0);
        }

        this.loading = false;
    }

    /**
     * The unit gets the next number after the current count; its tab is not built here.
     */
    public ExportUnit addUnit(ExportSource source, ExportFormat type) {
        ExportItem item = ExportItemFactory.create(source, type);
        ExportUnit unit = new ExportUnit(this.exportUnits.size() + 1, item);
        this.exportUnits.add(unit);
        this.refreshUnits();
        return unit;
    }

    /**
     * When the user lacks the PYLO feature, every incremental item is switched off, an upgrade
     * dialog is shown, open tabs get the job again and the editor is marked dirty.
     */
    private void checkIncremental() {
        List offenders = new ArrayList();
        Iterator itemIterator = this.exportJob.items().iterator();

        while(itemIterator.hasNext()) {
            Object i = itemIterator.next();
            ExportItem item = (ExportItem)i;
            if (item.isIncremental()) {
                offenders.add(item);
            }
        }

        if (!AppContext.hasFeature(Feature.PYLO) && !offenders.isEmpty()) {
            // The link defaults to the base tracking URL tagged with the feature name; usage
            // licenses get the dedicated upgrade URL instead.
            TrackingUrl url = TrackingUrl.BASE.withSource("dialog").withMedium("dialog").withContent(Feature.PYLO.name().toLowerCase());
            if (AppContext.getLicense() instanceof UsageLicense) {
                url = TrackingUrl.PYLO_UPGRADE;
            }

            Iterator iterator = offenders.iterator();

            Object i;
            while(iterator.hasNext()) {
                i = iterator.next();
                ExportItem item = (ExportItem)i;
                item.setIncremental(false);
            }

            FeatureDialogs.show(
                    this.getShell(),
                    Feature.PYLO.getFeature(),
                    "Incremental execution is an Ultimate-only feature and was automatically disabled.\n\nIf you wish to use this feature, please " + url.toHtmlAnchor("upgrade to a Studio 3T " + IdFormatter.join(Feature.PYLO.getEnablingEditions(), Edition::displayString) + " license") + ".",
                    Feature.PYLO
            );
            // Open unit tabs are handed the job again so they pick up the changed incremental
            // flags.
            iterator = this.exportUnits.iterator();

            while(iterator.hasNext()) {
                i = iterator.next();
                ExportUnit unit = (ExportUnit)i;
                CTabItem tabItem = unit.tabItem();
                if (!ControlUtil.isNullOrDisposed(tabItem)) {
                    UnitTab unitTab = (UnitTab)tabItem.getControl();
                    unitTab.setJob(this.exportJob);
                }
            }

            this.markDirty();
        }

    }

    /**
     * Same flow as checkIncremental for data masking, but only items that are masked and have
     * masking rules count; no tabs are refreshed afterwards.
     */
    private void checkMasking() {
        List offenders = new ArrayList();
        Iterator itemIterator = this.exportJob.items().iterator();

        Object i;
        while(itemIterator.hasNext()) {
            i = itemIterator.next();
            ExportItem item = (ExportItem)i;
            if (item.isMasked() && TaskChecks.hasMaskingRules(item.maskingRules())) {
                offenders.add(item);
            }
        }

        if (!AppContext.hasFeature(Feature.DATA_MASKING) && !offenders.isEmpty()) {
            TrackingUrl url = TrackingUrl.BASE.withSource("dialog").withMedium("dialog").withContent(Feature.DATA_MASKING.name().toLowerCase());
            if (AppContext.getLicense() instanceof UsageLicense) {
                url = TrackingUrl.DATA_MASKING_UPGRADE;
            }

            Iterator offenderIterator = offenders.iterator();

            while(offenderIterator.hasNext()) {
                i = offenderIterator.next();
                ExportItem item = (ExportItem)i;
                item.setMasked(false);
            }

            FeatureDialogs.show(
                    this.getShell(),
                    Feature.DATA_MASKING.getFeature(),
                    "Data Masking is an Ultimate-only feature and was automatically disabled.\n\nIf you wish to use this feature, please " + url.toHtmlAnchor("upgrade to a Studio 3T " + IdFormatter.join(Feature.DATA_MASKING.getEnablingEditions(), Edition::displayString) + " license") + ".",
                    Feature.DATA_MASKING
            );
            this.markDirty();
        }

    }

    /**
     * Loads a saved task: the tab text takes its name, the job becomes the task's stored config,
     * and each item becomes a unit numbered after any units already in the list.
     */
    public void loadTask(Task task) {
        this.loading = true;

        ViewTab tabItem = this.editorHolder.currentView();
        if (tabItem != null && !tabItem.isDisposed()) tabItem.setText(task.getName());

        this.exportJob = task.exportConfig().getOptions();

        for(Object o : this.exportJob.items()) {
            ExportItem item = (ExportItem) o;
            ExportUnit unit = new ExportUnit(this.exportUnits.size() + 1, item);
            this.exportUnits.add(unit);
        }

        this.refreshUnits();
        this.taskHeader.setName(task.getName());
        this.warnMissingConnections();

        // loading is cleared before the feature checks so their markDirty calls do flag the editor
        // when they had to switch features off.
        this.unsavedChanges = false;
        this.loading = false;
        ControlUtil.runSafely(this::checkIncremental);
        ControlUtil.runSafely(this::checkMasking);
    }

    /**
     * Builds a UnitTab only for a unit that has no open tab, then in every case selects that tab
     * and sets the buttons for a unit page.
     */
    private void buildUnitTab(ExportUnit unit) {
        if (unit.tabItem() == null) {
            UnitTab unitTab = UnitTabFactory.create(
                this.tabFolder,
                unit.item(),
                this::refreshUnits,
                this::markDirty,
                this::confirmClipboardTarget,
                this.exportJob::options,
                unit::number,
                this::closeUnitTab
            );

            // The paint listener is added to the whole tab folder, so it runs on every folder
            // paint; the flag makes restoreState run only on the first one.
            AtomicBoolean firstPaint = new AtomicBoolean(true);

            this.tabFolder.addPaintListener(event -> {
                if (!ControlUtil.isNullOrDisposed(unitTab)) {
                    unitTab.layout(true, true);

                    if (firstPaint.get()) {
                        unitTab.restoreState();
                    }
                }

                firstPaint.set(false);
            });

            // Example: unit 3 in a format whose description title is "JSON" gets the title "Export
            // unit #3 - JSON".
            String title = this.unitTitle(unit.number(), unit.item().type());
            CTabItem item = this.tabFolder.addTabItem(title, unitTab, true);
            this.tabFolder.setSelection(item);
            unit.setTabItem(item);
            // When the tab is closed the unit forgets it, so later edits and saves treat the unit
            // as closed.
            item.addDisposeListener(event -> {
                unit.setTabItem(null);
                if (AppWindow.getInstance().isOpen()) {
                    this.refreshTitle();
                }

            });

            // The tab is wired to the host view and the job before populate so it can fill its
            // fields from them.
            unitTab.attachHost(this.editorHolder.currentView());
            unitTab.setJob(this.exportJob);
            unitTab.populate();
            this.refreshTitle();
        }

        // Also reached for an already open unit, which just brings its tab to the front.
        this.tabFolder.setSelection(this.tabFolder.indexOf(unit.tabItem()));
        this.toolbar.getItem(editUnitLabel).setEnabled(false);
        this.toolbar.getItem(removeUnitLabel).setEnabled(true);
        this.toolbar.getItem(duplicateUnitLabel).setEnabled(!this.findSelectedUnit().source().saveability().isNotSaveable());
        this.focusActiveTab();
    }

    private String unitTitle(int number, ExportFormat type) {
        return "Export unit #" + number + " - " + type.getDescriptionTitle();
    }

    /**
     * Builds the overview page: a header with title and hint, followed by the unit tree.
     */
    private Composite createOverview(CTabFolder parent) {
        Composite container = new Composite(parent, 0);
        container.setLayoutData(GridDataBuilder.begin().fill(true, true).build());
        container.setLayout(LayoutBuilder.begin().build());
        this.buildUnitsHeader(container);

        return container;
    }

    private void buildUnitsHeader(Composite parent) {
        Composite header = new Composite(parent, 0);
        header.setLayoutData(GridDataBuilder.begin().fill(true, false).build());
        header.setLayout(LayoutBuilder.beginVertical().spacing(5, 5).build());

        Label title = new Label(header, 1);
        title.setText("Export units");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        Label subtitle = new Label(header, 1);
        subtitle.setText("Add, edit units by using the toolbar, or drag and drop new units from the connection tree.");

        this.createUnitTree(parent);
    }

    /**
     * Wires the tree: selection drives the toolbar, keyboard shortcuts map to remove, clone and
     * edit, a context menu is attached, and text drops on the pane are handled by the drop
     * listener.
     */
    private void createUnitTree(Composite parent) {
        UnitTreePane treePane = this.buildUnitTree(parent);

        // Only acts while the overview page is shown, so selection changes never override the
        // unit-page button states.
        this.unitViewer.addSelectionChangedListener(e -> {
            if (this.isTreeTabSelected()) {
                boolean isEmpty = e.getStructuredSelection().isEmpty();
                this.toolbar.getItem(editUnitLabel).setEnabled(!isEmpty);
                this.toolbar.getItem(removeUnitLabel).setEnabled(!isEmpty);
                this.toolbar.getItem(duplicateUnitLabel).setEnabled(!isEmpty && this.allSelectedSaveable());
            }

        });
        this.unitViewer.setContentProvider(new UnitContentProvider());
        this.unitViewer.getTree().addMouseListener(new PortForward(this));
        ShortcutTable table = new ShortcutTable();
        table.on(MainMenuAction.GENERAL_REMOVE_ITEM).run(() -> {
            this.confirmRemove(this.getSelectedUnits());
        });
        table.on(MainMenuAction.EXPORT_CLONE_UNIT).run(this::duplicateSelected);
        table.on(MainMenuAction.GENERAL_EDIT_ITEM).run(this::editSelected);
        ShortcutBinder.install(this.unitViewer.getTree(), table);
        Menu menu = new Menu(this.unitViewer.getTree());
        this.unitViewer.getTree().setMenu(menu);
        menu.addMenuListener(new UnitMenuListener(this, menu));
        // Giving the viewer the live unit list means a refresh is enough to show adds, removals
        // and renumbering.
        this.unitViewer.setInput(this.exportUnits);
        this.unitViewer.refresh();
        DropTarget target = new DropTarget(treePane, 19);
        target.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        target.addDropListener(new UnitDropListener(this, treePane));
    }

    /**
     * Creates the themed pane and the six-column tree: status, number, source, source type, target
     * and format.
     */
    @NotNull
    private UnitTreePane buildUnitTree(Composite parent) {
        UnitTreePane treePane = new UnitTreePane(parent, 0);
        treePane.setBackground(Theme.getColor("primary-background", parent.getBackground()));
        treePane.setForeground(Theme.getColor("text", parent.getForeground()));
        treePane.setLayoutData(GridDataBuilder.begin().fill(true, true).build());
        treePane.setLayout(LayoutBuilder.begin().build());
        Composite container = new Composite(treePane, 0);
        this.unitViewer = new TreeViewer((Tree)ComboFactoryHolder.TREE.create(container));
        TreeViewerColumn colStatus = new TreeViewerColumn(this.unitViewer, 16384);
        colStatus.setLabelProvider(new UnitLabelProvider(this));
        colStatus.getColumn().setWidth(20);
        TreeViewerColumn colNumber = new TreeViewerColumn(this.unitViewer, 16384);
        colNumber.setLabelProvider(new UnitNumberLabelProvider());
        colNumber.getColumn().setText("Unit #");
        colNumber.getColumn().setWidth(40);
        ColumnViewerToolTipSupport.enableFor(colNumber.getViewer());
        TreeViewerColumn colSource = new TreeViewerColumn(this.unitViewer, 16384);
        colSource.setLabelProvider(new DelegatingStyledCellLabelProvider(new SourceLabelProvider()));
        colSource.getColumn().setText("Source");
        colSource.getColumn().setWidth(250);
        ColumnViewerToolTipSupport.enableFor(colSource.getViewer());
        TreeViewerColumn colSourceType = new TreeViewerColumn(this.unitViewer, 16384);
        colSourceType.setLabelProvider(new SourceTypeLabelProvider());
        colSourceType.getColumn().setText("Source type");
        colSourceType.getColumn().setWidth(250);
        ColumnViewerToolTipSupport.enableFor(colSourceType.getViewer());
        TreeViewerColumn colTarget = new TreeViewerColumn(this.unitViewer, 16384);
        colTarget.setLabelProvider(new DelegatingStyledCellLabelProvider(new TargetLabelProvider()));
        colTarget.getColumn().setText("Target");
        colTarget.getColumn().setWidth(250);
        TreeViewerColumn colType = new TreeViewerColumn(this.unitViewer, 16384);
        colType.setLabelProvider(new FormatLabelProvider());
        colType.getColumn().setText("Format");
        colType.getColumn().setWidth(250);
        // The column weights add up to 100, so each is a percentage share of the width, with the
        // second value as its minimum width in pixels.
        TreeColumnLayout columnLayout = new TreeColumnLayout();
        columnLayout.setColumnData(colStatus.getColumn(), new ColumnWeightData(1, 20));
        columnLayout.setColumnData(colNumber.getColumn(), new ColumnWeightData(3, 40));
        columnLayout.setColumnData(colSource.getColumn(), new ColumnWeightData(36, 400));
        columnLayout.setColumnData(colSourceType.getColumn(), new ColumnWeightData(12, 200));
        columnLayout.setColumnData(colTarget.getColumn(), new ColumnWeightData(36, 400));
        columnLayout.setColumnData(colType.getColumn(), new ColumnWeightData(12, 200));
        container.setLayout(columnLayout);
        container.setLayoutData(GridDataBuilder.defaults().fill(true, true).span(4, 4).build());
        return treePane;
    }

    /* package-private */ final List<ExportUnit> getSelectedUnits() {
        IStructuredSelection selection = this.unitViewer.getStructuredSelection();
        List<ExportUnit> units = new ArrayList<>();
        Iterator iterator = selection.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof ExportUnit) {
                units.add((ExportUnit)o);
            } else if (o instanceof ExportUnitNode) {
                units.add(((ExportUnitNode)o).unit());
            }
        }

        return units;
    }

    /* package-private */ final void duplicateSelected() {
        Iterator iterator = this.getSelectedUnits().iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            ExportUnit unit = (ExportUnit)o;
            this.duplicateUnit(unit.item());
        }

    }

    /* package-private */ final void editSelected() {
        Iterator iterator = this.getSelectedUnits().iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            ExportUnit unit = (ExportUnit)o;
            this.buildUnitTab(unit);
        }

    }

    /**
     * Removes the units and disposes their tabs, then renumbers the rest from 1 and retitles their
     * open tabs.
     */
    private void removeUnits(List units) {
        for(Object o : units) {
            ExportUnit unit = (ExportUnit) o;
            this.exportUnits.remove(unit);
            if (unit.tabItem() != null) {
                unit.tabItem().dispose();
            }
        }

        // Example: removing unit 2 of 3 makes the former unit 3 number 2, and its tab title
        // changes to match.
        int i;
        for(i = 0; i < this.exportUnits.size(); ++i) {
            ExportUnit unit = (ExportUnit)this.exportUnits.get(i);
            unit.setNumber(i + 1);
            if (unit.tabItem() != null) {
                unit.tabItem().setText(this.unitTitle(unit.number(), unit.item().type()));
            }
        }

        this.refreshUnits();
        this.markDirty();
    }

    /* package-private */ final void confirmRemove(List units) {
        String title = "Delete export units";
        String message = "This action will permanently delete the selected export units.\n\nAre you sure you want to proceed?";
        if (Dialogs.confirm(this.getShell(), title, message)) {
            this.removeUnits(units);
        }

    }

    /**
     * Removes the unit shown on the selected page, after confirmation; does nothing on the
     * overview page.
     */
    private void removeCurrentUnit() {
        ExportUnit selected = null;
        Iterator iterator = this.exportUnits.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            ExportUnit unit = (ExportUnit)o;
            CTabItem item = unit.tabItem();
            if (item != null && item.equals(this.tabFolder.getSelection())) {
                selected = unit;
                break;
            }
        }

        if (selected != null) {
            this.confirmRemove(Collections.singletonList(selected));
        }

    }

    /**
     * Every call marks dirty unless loading is set, so callers restoring state keep loading on
     * around it.
     */
    private void refreshUnits() {
        this.unitViewer.refresh();
        this.markDirty();
        this.updateButtonStates();
    }

    /**
     * Returns true when no other unit targets the clipboard. If one does, the user may move the
     * clipboard to the current unit, which switches the other unit to a file target and returns
     * true; cancelling returns false.
     */
    private boolean confirmClipboardTarget(ExportItem originalItem) {
        Iterator iterator = this.exportUnits.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            ExportUnit unit = (ExportUnit)o;
            ExportItem item = unit.item();
            // Only the first other clipboard unit is considered, since at most one unit may use
            // the clipboard.
            if (item.target().getTarget() instanceof ClipboardTarget && !item.equals(originalItem)) {
                ClipboardConflictDialog dialog = new ClipboardConflictDialog(this, this.getShell(), "", null, "Export unit #" + unit.number() + " is already set to export data to the system clipboard.\n\nOnly one unit at a time may have the clipboard as the export target; would you like to change the current unit's target to the clipboard? Export unit #" + unit.number() + " export target will be changed to file.", 4, new String[]{"Change to Clipboard", "Cancel"}, 0);
                if (dialog.open() == 0) {
                    // The displaced unit's new file path is built from the global options, and its
                    // open tab, if any, is refreshed with the changed item.
                    String exportTargetPath = TargetPaths.buildPath(this.exportJob.options().targetFolder(), item, this.exportJob.options().folderLayout, this.exportJob.options().fileName());
                    item.setTarget(new ExportTargetRef(ExportConfig.fromPath(Paths.get(exportTargetPath))));
                    if (unit.tabItem() != null) {
                        UnitTab unitTab = (UnitTab)unit.tabItem().getControl();
                        unitTab.refreshItem(item);
                    }

                    return true;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Any model change reported by a listener counts as an edit.
     */
    @Override
    public void onModelChanged() {
        this.markDirty();
    }

    /**
     * Header changes are applied only while there are unsaved changes.
     */
    @Override
    public void applyChanges(TaskChangeSet changes) {
        if (this.unsavedChanges) {
            TaskChangeApplier.apply(this, changes, this.taskHeader);
        }

    }

    /**
     * Closes when forced or when the editor is not dirty, disposing the outer view; otherwise it
     * refuses and returns false.
     */
    @Override
    public boolean tryClose(boolean force) {
        boolean shouldClose = force || !this.isDirty();
        if (shouldClose) {
            this.editorHolder.dispose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public TaskHeader getTaskHeader() {
        return this.taskHeader;
    }

    /**
     * Undo and redo act only on a selected unit page; on the overview page they do nothing.
     */
    @Override
    public void undo() {
        CTabItem item = this.tabFolder.getSelection();
        if (item != null) {
            Control control = item.getControl();
            if (control instanceof UnitTab) {
                ((UnitTab)control).undo();
            }
        }

    }

    @Override
    public void redo() {
        CTabItem item = this.tabFolder.getSelection();
        if (item != null) {
            Control control = item.getControl();
            if (control instanceof UnitTab) {
                ((UnitTab)control).redo();
            }
        }

    }

    /**
     * Registers this editor with the shell's view context before the tab is removed; already
     * disposed tabs are left alone.
     */
    private void closeUnitTab(UnitTab tab) {
        if (!tab.isDisposed()) {
            ViewContext.get(this.getShell()).register(this);
            this.tabFolder.remove(tab);
        }
    }

    /**
     * Stores each unit's item map, number, whether its tab is open and whether that tab is
     * selected, in unit order under "units".
     */
    public void saveUnits(ExportBundle state) {
        List exportUnits = new ArrayList();

        for (Object u : this.exportUnits) {
            ExportUnit unit = (ExportUnit) u;
            ExportItem item = unit.item();
            exportUnits.add(new ExportUnitState(item.toMap(), unit.number(), unit.tabItem() != null, this.tabFolder.getSelection().equals(unit.tabItem())).toMap());
        }

        state.put("units", exportUnits);
    }

    /**
     * Writes the keys the bundle constructor reads back: task name and id when set, job id, global
     * options map, units and the dirty flag.
     */
    public ExportBundle saveState() {
        ExportBundle state = new ExportBundle();
        this.saveBaseState(state);

        if (this.taskHeader.taskName() != null) state.put("taskName", this.taskHeader.taskName());
        if (this.taskHeader.taskId() != null) state.put("taskId", this.taskHeader.taskId());
        state.put("exportJobId", this.exportJob.id());
        state.put("globalExportOptions", this.exportJob.options().toMap());
        this.saveUnits(state);
        state.put("unsavedChanges", this.unsavedChanges);

        return state;
    }

    /**
     * Rebuilds units from the bundle, reopening tabs only for units that are not stale and were
     * open; stale units are kept but stay closed.
     */
    private void buildState(ExportBundle state) {
        List exportUnits = (List) state.get("units");
        ExportUnit selected = null;
        List staleUnits = new ArrayList();
        List items = new ArrayList();

        for (Object eu : exportUnits) {
            Map exportUnitMap = (Map) eu;
            ExportUnitState unitState = ExportUnitState.fromMap(exportUnitMap);
            ExportItem item = ExportItem.fromMap(unitState.item);
            items.add(item);
            ExportUnit unit = new ExportUnit(unitState.number, item);
            this.exportUnits.add(unit);

            if (unit.isStale()) {
                staleUnits.add(unit);
            }
            else {
                if (unitState.open) {
                    this.buildUnitTab(unit);
                }

                if (unitState.selected) {
                    selected = unit;
                }
            }

            // Refreshes after each unit so the tree tracks the list as tabs are built.
            this.refreshUnits();
        }

        // Any stale unit forces the overview page so the disabled units are visible; otherwise the
        // saved selected tab is reselected when it was reopened.
        if (!staleUnits.isEmpty()) {
            this.tabFolder.setSelection(0);
        }
        else if (selected != null && selected.tabItem() != null) {
            this.tabFolder.setSelection(selected.tabItem());
        }
        else {
            this.tabFolder.setSelection(0);
        }

        this.exportJob.setItems(items);

        List finalStaleUnits = staleUnits;
        // Deferred until idle: feature checks run first, then, if any unit was stale, a dialog
        // lists them with their source descriptions.
        this.runWhenIdle(() -> {
            this.checkIncremental();
            this.checkMasking();

            if (finalStaleUnits.isEmpty()) {
                return;
            }

            StringBuilder msg = new StringBuilder();

            for (Object eu : finalStaleUnits) {
                ExportUnit unit = (ExportUnit) eu;
                msg.append("- Export unit #" + unit.number() + " (" + unit.item().source().describe() + ")\n");
            }

            String title = "Export units restore failed";
            String buttonTitle0 = "Remove disabled units";
            String buttonTitle1 = "Close";
            Function<Composite, Control> contentFactory = (parent) -> {
                Composite composite = new Composite(parent, 0);
                composite.setLayout(LayoutBuilder.beginVertical().build());

                Label label = new Label(composite, SWT.WRAP);
                label.setText("The following exports units could not be restored and have been automatically disabled:");

                Text error = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
                error.setLayoutData(GridDataBuilder.defaults().span(4, 4).fill(true, false).hint(-1, 100).build());
                error.setText(msg.toString());
                error.setEditable(false);

                label = new Label(composite, SWT.WRAP);
                label.setText("Disabled units cannot be run.");
                return composite;
            };

            // Button 0 is "Remove disabled units", which deletes exactly the stale units restored
            // here; "Close" keeps them.
            if (Dialogs.openCustom(
                    Display.getCurrent().getActiveShell(),
                    title,
                    contentFactory,
                    1,
                    new String[]{buttonTitle0, buttonTitle1},
                    0
            ) == 0) {

                this.removeUnits(finalStaleUnits);
            }
        });
    }

    @Override
    public void onActivate() {
        this.focusActiveTab();
    }

    /**
     * Collects sources in order and stops at the first node that has none. The message is chosen
     * by checking that node. If no check matches, the errorMessage passed in is returned
     * unchanged.
     */
    static String resolveSources(List sources, TreeNode n, String errorMessage, List results) {
        Iterator iterator = sources.iterator();

        // stops at the first node that cannot be used as an export source
        while(iterator.hasNext()) {
            TreeNode n2 = (TreeNode)iterator.next();
            ExportSource factory = ExportSourceResolver.fromNode(n2);
            if (factory != null) {
                // results is filled in place, so a caller can get some usable sources together
                // with an error message for the node where the loop stopped.
                results.add(factory);
            } else {
                if (ExportSourceResolver.isIndex(n2)) {
                    errorMessage = "Indexes can not be selected as an export source.";
                } else if (ExportSourceResolver.isPlaceholder(n2)) {
                    errorMessage = "Placeholders can not be selected as an export source.";
                } else if (ExportSourceResolver.isFunction(n2)) {
                    errorMessage = "Functions can not be selected as an export source.";
                } else if (ExportSourceResolver.isUser(n2)) {
                    errorMessage = "Users can not be selected as an export source.";
                } else if (ExportSourceResolver.isRole(n2)) {
                    errorMessage = "Roles can not be selected as an export source.";
                } else if (ExportSourceResolver.isSystemCollection(n2)) {
                    errorMessage = "System collections can not be selected as an export source.";
                }
                break;
            }
        }

        return errorMessage;
    }

    /* package-private */ final void addDroppedSources(List sources, String errorMessage) {
        if (!sources.isEmpty()) {
            // With the ROBO flag on, dropped sources become MONGODUMP units with no wizard;
            // otherwise the format is chosen in a wizard and cancelling adds nothing.
            if (FeatureFlags.ROBO.isEnabled()) {
                this.addUnitsForSources(sources, ExportFormat.MONGODUMP);
                this.markDirty();
            } else {
                SourceListModel model = new SourceListModel(sources);
                if (new WizardDialog(this.getShell(), model).open() == 0) {
                    this.addUnitsForSources(sources, model.selectedFormat());
                    this.markDirty();
                }
            }
        } else if (errorMessage != null) {
            Dialogs.showError(this.getShell(), "Invalid export source", errorMessage);
        }

    }

    /**
     * The view state is the same bundle that saveState builds.
     */
    @Override
    public StateBundle getViewState() {
        return saveState();
    }
}

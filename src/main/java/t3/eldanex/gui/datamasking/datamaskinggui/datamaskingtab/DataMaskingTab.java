/*
 * Builds the masking editor for one collection. reload reads up to SAMPLE_SIZE documents into the
 * sample and builds the field tree and type rules from them. Selecting a field or a type rule puts
 * it into edited, and the method choice, option panel and example row then show it. Their change
 * events come back through maskingChanged, which writes into edited and, for a type rule, into
 * editedRule and every field of that type. run hands the tree to the application's masking tab.
 * Task events are logged through taskChanged, and showLogs moves the logged entries into the log
 * view.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import com.mongodb.client.MongoCollection;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionHandle;
import eldanex.gui.AppWindow;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history.CommandHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history.UndoAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogExporter;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogSession;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.undo.MoveUpAction;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.CheckboxPanel;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.ExampleRow;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.ExampleSection;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.MaskingChangeCallback;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.MaskingOptionPanel;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.NodeEditMode;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.NodeEditorBuilder;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.ToolbarController;
import t3.eldanex.gui.datamasking.datamaskinggui.editors.TreeViewController;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.swt.ControlUtil;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;
import t3.utils.tasks.ProgressTask;
import t3.utils.tasks.TaskService;
import t3.utils.ui.context.ViewContext;
import t3.utils.ui.tabs.TabHost;
import t3.utils.widgets.editor.TextEditor;

/**
 * The data masking tab of a collection: the fields and types found in a sample of its documents,
 * a masking rule per field or per type, the run into a target collection and the log.
 */
public class DataMaskingTab extends TabHost implements MaskingTreeHolder, UiExecutor, LoggingEditor {

    /**
     * Only fields present in these first documents appear in the tree, and sampleValue looks for
     * example values only among them.
     */
    static final int SAMPLE_SIZE = 100;

    private final ConnectionHandle connection;
    private final String database;
    private final String collection;
    /**
     * One id per open tab, sent with every run this tab starts.
     */
    private final UUID taskId = UUID.randomUUID();
    private final MoveUpAction moveUp;
    private final MaskingTabContext context;
    /**
     * An empty anonymous subclass is enough, because only the inherited moveFieldDown is used.
     */
    private final BaseCommand mover = new BaseCommand() {
    };
    /**
     * Kept in a field so the dispose listener removes the very object that was added. Each
     * evaluation of a method reference may produce a new object.
     */
    private final Consumer<ProgressTask> taskListener = this::taskChanged;
    /**
     * Starts empty and is replaced on each successful reload. The viewers, getTreeModel and run
     * all read the current value.
     */
    private MaskingTab tree = new MaskingTab();
    private List<Document> sample = new ArrayList<>();

    private TreeViewer fieldViewer;
    private TableViewer typeViewer;
    private Composite optionsArea;
    private ExampleSection methodChoice;
    private MaskingOptionPanel optionPanel;
    private ExampleRow example;
    private Text targetDatabase;
    private Text targetCollection;
    private CheckboxPanel nestedBox;
    private TextEditor logView;
    /** What the editor shows: a MaskedField, or a scratch field standing for a type rule. */
    private FieldItem edited;
    /**
     * The type rule being edited, or null while a field is edited. maskingChanged copies changes
     * into it only when it is set.
     */
    private PortForward editedRule;
    /** Set while an editor shows the edited options, whose change events are then not edits. */
    private boolean loading;

    /**
     * The order of steps matters here. moveUp needs this tab, the command history needs moveUp,
     * and createContents must build the viewers before the task listener can reach them.
     */
    public DataMaskingTab(Composite parent, ConnectionHandle connection, String database, String collection) {
        super(parent, SWT.NONE);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.moveUp = MoveUpAction.create(this);
        this.context = new MaskingTabContext(new CommandHistory(moveUp));
        createContents();
        // The listener is removed again when the tab is disposed.
        TaskService.instance().addListener(taskListener);
        addDisposeListener(e -> TaskService.instance().removeListener(taskListener));
    }

    /** Opens the tab for the collection and reads its fields from a sample of its documents. */
    public static DataMaskingTab open(ViewContext viewContext, ConnectionHandle connection, String database, String collection) {
        // reload runs after the constructor has built the viewers, because it sets their input.
        DataMaskingTab tab = new DataMaskingTab(viewContext.getTabArea(), connection, database, collection);
        viewContext.register(tab, "Data Masking: " + collection);
        tab.reload();
        return tab;
    }

    private void createContents() {
        setLayout(LayoutBuilder.create().columns(1).build());
        Composite header = new Composite(this, SWT.NONE);
        header.setLayout(LayoutBuilder.create().columns(5).build());
        header.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        // The header has five columns: this label, the target database field, ">", the target
        // collection field, and the checkbox.
        new Label(header, SWT.NONE).setText("Source: " + database + " > " + collection + "   Target:");
        targetDatabase = new Text(header, SWT.BORDER);
        targetDatabase.setText(database);
        targetDatabase.setLayoutData(GridDataBuilder.create().hint(120, SWT.DEFAULT).build());
        new Label(header, SWT.NONE).setText(">");
        targetCollection = new Text(header, SWT.BORDER);
        // For example, collection "users" proposes the target "users_masked".
        targetCollection.setText(collection + "_masked");
        targetCollection.setLayoutData(GridDataBuilder.create().hint(160, SWT.DEFAULT).build());
        // The callback does nothing. run reads the checkbox state with isChecked when it builds
        // the masking item.
        nestedBox = new CheckboxPanel(header, "Mask fields of embedded documents", true, (type, data) -> {
        });

        ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.WRAP);
        // Routes the toolbar's Run, Move down, Refresh types and Reload sample items to this tab.
        ToolbarController controller = new ToolbarController() {
            @Override
            public void performAction() {
                run();
            }

            @Override
            public Object getMoveTarget() {
                return tree.getSelectedField();
            }

            @Override
            public void moveTo(Object target) {
                // moveFieldDown returns false when the field is already last or is not among its
                // siblings, and then nothing is logged.
                if (target != null && mover.moveFieldDown((MaskedField) target, tree)) {
                    context.getLogs().getSecondary().logGeneral(LogMessage.of("Move down", ((MaskedField) target).getTarget().getName()));
                }
            }

            @Override
            public void updateState() {
                refreshFields();
            }

            @Override
            public void refreshItems() {
                typeViewer.refresh();
            }

            @Override
            public void refresh() {
                reload();
            }
        };
        controller.addActionItem(bar, "Run");
        ToolItem up = new ToolItem(bar, SWT.PUSH);
        up.setText("Move up");
        // Move up goes through the MoveUpAction tied to the command history, not through mover,
        // and then redraws the tree.
        up.addListener(SWT.Selection, e -> {
            moveUp.moveUp();
            refreshFields();
        });
        controller.addMoveItem(bar, "Move down");
        ToolItem undo = new ToolItem(bar, SWT.PUSH);
        undo.setText("Undo");
        // Two listeners are added: the UndoListener first, then the redraw, so the tree is redrawn
        // after the undo listener has run.
        undo.addSelectionListener(new UndoListener(context));
        undo.addListener(SWT.Selection, e -> refreshFields());
        ToolItem redo = new ToolItem(bar, SWT.PUSH);
        redo.setText("Redo");
        redo.addListener(SWT.Selection, e -> {
            // Redo goes to the history directly and then redraws.
            context.history.perform(UndoAction.REDO);
            refreshFields();
        });
        addEditItem(bar, "Edit field", NodeEditMode.EDIT);
        addEditItem(bar, "Add child", NodeEditMode.ADD_CHILD);
        addEditItem(bar, "Add sibling", NodeEditMode.ADD_SIBLING);
        controller.addRefreshItem(bar, "Refresh types");
        controller.addReloadItem(bar, "Reload sample");
        // Used only for its refresh tool item, which redraws the tree and expands every level.
        new TreeViewController() {
            @Override
            public void refreshView() {
                fieldViewer.refresh();
                fieldViewer.expandAll();
            }
        }.addRefreshItem(bar, "Redraw");
        ToolItem export = new ToolItem(bar, SWT.PUSH);
        export.setText("Export log");
        export.addListener(SWT.Selection, e -> exportLog());

        // The upper sash holds the field tree on the left and the type rules and editors on the
        // right. The log view sits below, and weights 3 and 1 give it a quarter of the height.
        SashForm vertical = new SashForm(this, SWT.VERTICAL);
        vertical.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        SashForm sash = new SashForm(vertical, SWT.HORIZONTAL);
        createFieldTree(sash);
        Composite right = new Composite(sash, SWT.NONE);
        right.setLayout(LayoutBuilder.create().columns(1).build());
        new Label(right, SWT.NONE).setText("Rules per type:");
        typeViewer = new TableViewer(right, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        typeViewer.getControl().setLayoutData(GridDataBuilder.create().grab(true, true).build());
        typeViewer.setContentProvider(ArrayContentProvider.getInstance());
        typeViewer.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                PortForward rule = (PortForward) element;
                // Line breaks in the description become ": ", and the method is added in
                // parentheses unless it is NOT_MASKED.
                return rule.getDescription().replace(System.lineSeparator(), ": ")
                        + (rule.getMaskingMethod() == MaskingMethod.NOT_MASKED ? "" : " (" + rule.getMaskingMethod() + ")");
            }
        });
        typeViewer.addSelectionChangedListener(e -> {
            PortForward rule = (PortForward) ((IStructuredSelection) e.getSelection()).getFirstElement();
            if (rule != null) {
                editRule(rule);
            }
        });
        new Label(right, SWT.NONE).setText("Masking of the selected field or type:");
        // One callback serves the method choice, the option panels and the example row, so
        // maskingChanged tells their events apart by type.
        MaskingChangeCallback callback = this::maskingChanged;
        methodChoice = new ExampleSection(right, callback);
        optionsArea = new Composite(right, SWT.NONE);
        optionsArea.setLayout(LayoutBuilder.create().columns(1).build());
        optionsArea.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        example = new ExampleRow(right, callback);
        example.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        logView = new TextEditor(vertical, SWT.NONE);
        vertical.setWeights(3, 1);
    }

    private void createFieldTree(Composite parent) {
        fieldViewer = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        fieldViewer.getTree().setHeaderVisible(true);
        fieldViewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                // The input is the MaskingTab that reload sets. Its top-level fields are the
                // roots.
                return ((MaskingTab) input).getFields().toArray();
            }

            @Override
            public Object[] getChildren(Object element) {
                return ((MaskedField) element).getChildren().toArray();
            }

            @Override
            public Object getParent(Object element) {
                return ((MaskedField) element).getParent();
            }

            @Override
            public boolean hasChildren(Object element) {
                return !((MaskedField) element).getChildren().isEmpty();
            }
        });
        String[] titles = {"Field", "Type", "Masking"};
        for (int i = 0; i < titles.length; i++) {
            final int column = i;
            TreeViewerColumn c = new TreeViewerColumn(fieldViewer, SWT.NONE);
            c.getColumn().setText(titles[i]);
            // The Field column is 200 pixels wide and the other two are 140.
            c.getColumn().setWidth(column == 0 ? 200 : 140);
            c.setLabelProvider(new ColumnLabelProvider() {
                @Override
                public String getText(Object element) {
                    MaskedField f = (MaskedField) element;
                    // The third column adds " (type)" when the field follows the rule of its type.
                    return column == 0 ? f.getName() : column == 1 ? f.getMongoType().getDescription()
                            : f.getMaskingMethod() + (f.isRuleByType() ? " (type)" : "");
                }
            });
        }
        // With several fields selected, only the first is edited and stored as the selected field,
        // which Move down reads. An empty selection stores null and leaves the editor as it was.
        fieldViewer.addSelectionChangedListener(e -> {
            MaskedField field = (MaskedField) ((IStructuredSelection) e.getSelection()).getFirstElement();
            tree.setSelectedField(field);
            if (field != null) {
                editField(field);
            }
        });
    }

    private void addEditItem(ToolBar bar, String text, NodeEditMode mode) {
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> {
            List<?> selected = ((IStructuredSelection) fieldViewer.getSelection()).toList();
            // Editing takes one or more fields, while adding a child or a sibling needs exactly
            // one. Any other selection does nothing.
            if (selected.isEmpty() || (mode != NodeEditMode.EDIT && selected.size() != 1)) {
                return;
            }
            // The editor gets a copy of the selection. Only when edit reports a change are the
            // rules reapplied, the log written and the tree redrawn.
            if (new NodeEditorBuilder(getShell(), new ArrayList<>(selected)).setMode(mode).build().edit(tree)) {
                // New fields and fields of a new type follow the rule of their type.
                tree.getTypeRules().forEach(tree::applyTypeRule);
                // The log names only the first selected field, even when several were edited.
                context.getLogs().getSecondary().logGeneral(LogMessage.of(text, ((MaskedField) selected.get(0)).getName()));
                refreshFields();
            }
        });
    }

    /** Reads the sample documents and builds the field tree and the type rules from them. */
    public void reload() {
        // When reading fails, sample or tree may keep their previous values, and the viewers below
        // show whatever tree is current.
        try {
            MongoCollection<Document> source = connection.getDatabase(database).getCollection(collection);
            sample = source.find().limit(SAMPLE_SIZE).into(new ArrayList<>());
            tree = MaskingTab.fromSample(sample);
            context.getLogs().getPrimary().logInfo("Read " + sample.size() + " sample documents of " + database + " > " + collection);
        } catch (RuntimeException e) {
            Logger.error(e);
            context.getLogs().getPrimary().logError("Cannot read " + database + " > " + collection + ": " + e.getMessage());
        }
        fieldViewer.setInput(tree);
        fieldViewer.expandAll();
        typeViewer.setInput(tree.getTypeRules());
        showLogs();
    }

    private void editField(MaskedField field) {
        // Clears the rule so that later edits of this field are not copied into a type rule.
        editedRule = null;
        edit(field);
    }

    private void editRule(PortForward rule) {
        // The scratch field is named after the type's description and starts with the rule's
        // method and configuration. Edits to it reach the rule only through editedRule.
        FieldItem scratch = new FieldItem(rule.getMongoType().getDataType().getDescription(), rule.getMongoType().getDataType());
        scratch.useSettings(rule.getMaskingMethod(), rule.getConfiguration());
        editedRule = rule;
        edit(scratch);
    }

    private void edit(FieldItem item) {
        // Set first, because showOptions loads the option panel from edited.
        edited = item;
        methodChoice.setMethod(item.getMaskingMethod());
        showOptions(item.getMaskingMethod());
        updateExample();
    }

    private void showOptions(MaskingMethod method) {
        if (optionPanel != null) {
            // Only one option panel exists at a time. The old one is disposed before its successor
            // is built.
            optionPanel.dispose();
        }
        optionPanel = MaskingOptionPanel.create(method, optionsArea, this::maskingChanged);
        // create may return null. In that case no panel is shown, and maskingChanged takes the
        // method straight from the method choice.
        if (optionPanel != null) {
            optionPanel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            // Loading the panel fires change events. The flag makes maskingChanged ignore them,
            // and finally clears it even if load throws.
            loading = true;
            try {
                optionPanel.load(edited);
            } finally {
                loading = false;
            }
        }
        // Lays out the parent so the area resizes to fit the new panel.
        optionsArea.getParent().layout(true, true);
    }

    /** An editor changed: the edited field or type takes the new rule. */
    void maskingChanged(Enum type, Object data) {
        // Events before anything is selected, or while a panel is loading, are ignored.
        if (edited == null || loading) {
            return;
        }
        // Only METHOD_UPDATE changes the edited rule. Every other event type only refreshes the
        // example.
        if (type == MaskingUpdateType.METHOD_UPDATE) {
            MaskingMethod method = methodChoice.getMethod();
            // With no panel shown, any method other than NOT_MASKED switches and builds its panel.
            // With a panel shown, only a different method switches, and otherwise the options are
            // saved. For example, picking a method on an unmasked field creates its panel, and
            // then the new panel's options are saved into the field.
            if (optionPanel == null ? method != MaskingMethod.NOT_MASKED : method != edited.getMaskingMethod()) {
                edited.setMaskingMethod(method);
                showOptions(method);
            }
            if (optionPanel != null) {
                optionPanel.save(edited);
            } else {
                // Without a panel, the chosen method is still stored, which covers choosing
                // NOT_MASKED.
                edited.setMaskingMethod(method);
            }
            if (editedRule != null) {
                editedRule.setMaskingMethod(edited.getMaskingMethod());
                // The configuration is rebuilt from a map of the scratch field's settings before
                // it is stored in the rule.
                editedRule.setConfiguration(MaskingConfiguration.fromMap(edited.getMaskingSettings().toMap()));
                // Applies the rule to the tree's fields of that type, then refreshes the table
                // label.
                tree.applyTypeRule(editedRule);
                typeViewer.refresh();
            }
            fieldViewer.refresh();
        }
        updateExample();
    }

    private void updateExample() {
        // A field's example comes from the sample. When the sample has no plain value, a boolean
        // type shows TRUE and every other type shows a fixed digit string.
        Object value = edited instanceof MaskedField ? sampleValue((MaskedField) edited) : null;
        if (value == null) {
            value = edited.getMongoType() == app.utils.document.FieldType.BOOLEAN ? (Object) Boolean.TRUE : "4111111111111111";
        }
        Object masked = Masker.create(null, List.of(), false).maskValue(value, edited);
        // Shows the input and its masked form, separated by an arrow.
        example.setExample("Example: " + value + "  ->  " + masked);
    }

    private Object sampleValue(MaskedField field) {
        for (Document document : sample) {
            Object value = document;
            // Walks the dotted path through nested documents, and any part that is not a Document
            // yields null. For example, "address.city" reads the city inside address, and a
            // document with no address moves on to the next sample document.
            for (String part : field.getPath().split("\\.")) {
                value = value instanceof Document ? ((Document) value).get(part) : null;
            }
            // A value that is itself a document has no plain example, so the search moves on to
            // the next document.
            if (value != null && !(value instanceof Document)) {
                return value;
            }
        }
        return null;
    }

    private void refreshFields() {
        fieldViewer.refresh();
        fieldViewer.expandAll();
        showLogs();
    }

    /** Starts the masking of the collection into the target with the tab's rules. */
    public void run() {
        String targetDb = targetDatabase.getText().trim();
        String targetColl = targetCollection.getText().trim();
        // The comparison with the source is exact and case-sensitive, and both names are trimmed
        // first. For example, target "users" in the source database is refused when the source
        // collection is "users".
        if (targetDb.isEmpty() || targetColl.isEmpty() || (targetDb.equals(database) && targetColl.equals(collection))) {
            Dialogs.showError(getShell(), "Data Masking", "Choose a target collection other than the source.");
            return;
        }
        // Source and target both use this tab's connection.
        UUID id = connection.getId();
        MaskingItem item = new MaskingItem(new CollectionLocation(database, collection, id),
                new CollectionLocation(targetDb, targetColl, id), tree, nestedBox.isChecked());
        context.getLogs().getPrimary().logInfo("Masking " + item.source().plainText() + " into " + item.target().plainText());
        showLogs();
        // The masking tab of the application runs the item. Results come back through taskChanged.
        AppWindow.getInstance().getAppController().getMaskingTab().start(new MaskingRequest(taskId, id, id), List.of(item), true);
    }

    private void taskChanged(ProgressTask task) {
        // Deferred through ControlUtil.runAsync, where the widgets and logs are touched.
        ControlUtil.runAsync(() -> {
            // For example, database "shop" and collection "users" give the title "Masking
            // shop.users".
            boolean unit = task.getTitle().equals("Masking " + database + "." + collection);
            // Running tasks and tasks whose titles match neither form are skipped.
            if (isDisposed() || task.getState() == ProgressTask.State.RUNNING
                    || !(unit || task.getTitle().startsWith("Data Masking"))) {
                return;
            }
            // A run of the open tab is no saved task, so its title names no task: the log says "Data Masking".
            String title = unit ? task.getTitle() : "Data Masking";
            // DONE is logged as info. Every other state that is not running is logged as an error.
            if (task.getState() == ProgressTask.State.DONE) {
                context.getLogs().getPrimary().logInfo(title + ": " + task.getMessage());
            } else {
                context.getLogs().getPrimary().logError(title + ": " + task.getMessage());
            }
            showLogs();
            Path log = task.getOutputPath();
            // When the task wrote an output file, its text is appended to the view. Read failures
            // are only logged.
            if (log != null && Files.exists(log)) {
                try {
                    logView.setText(logView.getText() + System.lineSeparator() + Files.readString(log));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }

    /** Moves the logged entries into the log view. */
    private void showLogs() {
        // An empty session would append an empty line.
        for (LogSession session : List.of(context.getLogs().getPrimary(), context.getLogs().getSecondary())) {
            // LogExporter writes each non-empty session into the log view.
            if (!session.getEntries().isEmpty()) {
                LogExporter.export(session, logView, true);
            }
        }
    }

    private void exportLog() {
        // Exports the view after moving the pending entries into it, so the file includes them.
        showLogs();
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        // For example, collection "users" proposes "DM_users.log". An existing file is
        // overwritten.
        dialog.setFileName("DM_" + collection + ".log");
        dialog.setOverwrite(true);
        String file = dialog.open();
        // Null means the dialog was cancelled.
        if (file == null) {
            return;
        }
        ControlUtil.runAsync(() -> {
            // The text is read from the view when the deferred write runs. A failure shows an
            // error dialog.
            try (BufferedWriter writer = Files.newBufferedWriter(Path.of(file))) {
                writer.write(logView.getText());
            } catch (Exception e) {
                Dialogs.showError(getShell(), "Export Log", e);
            }
        });
    }

    @Override
    public MaskingTab getTreeModel() {
        // Returns whichever tree the last reload built.
        return tree;
    }

    @Override
    public void runSync(Runnable runnable) {
        ControlUtil.runSync(runnable);
    }

    @Override
    public MaskingTabContext getEditor() {
        return context;
    }

    TextEditor getLogView() {
        return logView;
    }
}

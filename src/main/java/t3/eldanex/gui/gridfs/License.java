/*
 * Shows the files of one GridFS bucket in a table and runs the file actions on them. The buttons
 * call the actions through run(), which turns a RuntimeException into an error dialog. Each action
 * reads the table's selection and passes the connection, database, bucket and this view to an
 * AppContext call. As a FileBrowserView, the class offers showFiles, addFile, removeFile,
 * setFileSelected and setProgress to fill and update the table, and it keeps the files list and
 * the table rows in step.
 */
package t3.eldanex.gui.gridfs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.utils.connman.ConnectionHandle;
import app.utils.document.Document2;
import eldanex.gui.AppContext;
import t3.utils.export.ExportFormat;
import t3.utils.gridfs.ConflictPolicy;
import t3.utils.gridfs.FileBrowserView;
import t3.utils.gridfs.GridFsField;
import t3.utils.gridfs.GridFsFileInfo;
import t3.utils.gridfs.PagedFileList;
import t3.utils.mongo.query.parser.DocumentParser;
import t3.utils.query.files.QueryExecutor;
import t3.utils.ui.context.ViewContext;
import t3.utils.ui.tabs.TabHost;
import t3.utils.y.FieldSerializer;

/**
 * The GridFS view: the files of one bucket, with add, view, save, rename, metadata and remove.
 * The file operations run through the application's GridFS operations.
 */
public class License extends TabHost implements FileBrowserView, GridFsFileOps {
    /**
     * Passed by refreshView to runUpdate, together with the empty filter and the name sort field.
     */
    private static final int PAGE_SIZE = 100;

    private final AppContext app;
    private final ConnectionHandle connection;
    private final String database;
    private final String bucket;
    private final Table table;
    private final Label status;
    private final ProgressBar progress;
    /**
     * Holds the files in the order their rows were added; addFile, removeFile and resetView change
     * it together with the table.
     */
    private final List<GridFsFileInfo> files = new ArrayList<>();

    public License(Composite parent, AppContext app, ConnectionHandle connection, String database, String bucket) {
        super(parent, SWT.NONE);
        this.app = app;
        this.connection = connection;
        this.database = database;
        this.bucket = bucket;
        setLayout(new GridLayout(1, false));
        Composite buttons = new Composite(this, SWT.NONE);
        // Eight columns fit the seven buttons and the status label on a single row.
        buttons.setLayout(new GridLayout(8, false));
        button(buttons, "Add Files...", this::addFiles);
        button(buttons, "View", this::viewFile);
        button(buttons, "Save To Disk...", this::saveToDisk);
        button(buttons, "Rename...", this::renameFile);
        button(buttons, "Edit Metadata...", this::editMetadata);
        button(buttons, "Remove", this::removeFiles);
        button(buttons, "Refresh", this::refreshView);
        status = new Label(buttons, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        // All four columns are 200 wide, and addFile fills the cells of each row in this same
        // order.
        for (String title : new String[] {"Name", "Size", "Upload Date", "Id"}) {
            TableColumn c = new TableColumn(table, SWT.LEFT);
            c.setText(title);
            c.setWidth(200);
        }
        // A double-click or Enter on a row (DefaultSelection) calls viewFile directly, not through
        // run().
        table.addListener(SWT.DefaultSelection, e -> viewFile());
        progress = new ProgressBar(this, SWT.HORIZONTAL);
        progress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /** Opens the view of a bucket in a new tab. */
    public static License open(ViewContext context, AppContext app, ConnectionHandle connection, String database,
                               String bucket) {
        // register titles the tab, so bucket "fs" becomes "fs (GridFS)", and the connection is
        // stored on what register returns under the key "connection".
        License view = new License(context.getTabArea(), app, connection, database, bucket);
        context.register(view, bucket + " (GridFS)").setData("connection", connection);
        // Loading runs last, once the view is registered, so a new tab opens with the bucket's
        // listing.
        view.refreshView();
        return view;
    }

    private void button(Composite parent, String text, Runnable action) {
        Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        b.addListener(SWT.Selection, e -> run(action));
    }

    private void run(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            // String.valueOf turns a missing message into the text "null" instead of throwing.
            MessageDialog.openError(getShell(), "GridFS", String.valueOf(e.getMessage()));
        }
    }

    private List<GridFsFileInfo> selected() {
        List<GridFsFileInfo> list = new ArrayList<>();
        // Each row carries its GridFsFileInfo as data, set in addFile.
        for (TableItem item : table.getSelection()) {
            list.add((GridFsFileInfo) item.getData());
        }
        return list;
    }

    private GridFsFileInfo selectedOne() {
        List<GridFsFileInfo> list = selected();
        // Returns null both for no selection and for two or more rows, so the single-file actions
        // then do nothing.
        return list.size() == 1 ? list.get(0) : null;
    }

    public GridFsState gridFsState() {
        GridFsState state = new GridFsState();
        // Example: two selected rows give n = 2, so saving and removing are allowed but viewing,
        // renaming and metadata editing are not; adding is allowed even with nothing selected.
        int n = table.getSelectionCount();
        state.allowAdd = true;
        state.allowView = n == 1;
        state.allowRename = n == 1;
        state.allowEditMetaData = n == 1;
        state.allowSave = n >= 1;
        state.allowRemove = n >= 1;
        return state;
    }

    // ----- FileBrowserView -----

    @Override
    public void refreshView() {
        // Sends the empty filter "{}", 0, PAGE_SIZE, the name field and 1, with this view as the
        // FileBrowserView; the old rows are cleared in showFiles, not here.
        app.runUpdate(connection, database, bucket, this, "{}", 0, PAGE_SIZE, GridFsField.NAME, 1);
    }

    @Override
    public void showFiles(PagedFileList list) {
        // Clearing first makes the new listing replace the old one instead of adding to it.
        resetView();
        for (Object o : list.entries) {
            addFile((GridFsFileInfo) o);
        }
        // Example: totalCount 250, loadedCount 100 and hasMore true give "250 files (first 100
        // shown)"; without more entries the text is just "250 files".
        status.setText(list.totalCount + " files" + (list.hasMore() ? " (first " + list.loadedCount + " shown)" : ""));
        // Laying out the button row again lets the label take the width of its new text.
        status.getParent().layout();
    }

    @Override
    public void clearSelection() {
        table.deselectAll();
    }

    @Override
    public void addFile(GridFsFileInfo file) {
        files.add(file);
        TableItem item = new TableItem(table, SWT.NONE);
        // The row keeps this exact object, and removeFile and setFileSelected find rows by
        // identity with it.
        item.setData(file);
        // The driver gives the id as a BsonValue: show the value it holds.
        Object id = file.getId() instanceof org.bson.BsonValue
                ? org.bson.Document.parse(new org.bson.BsonDocument("v", (org.bson.BsonValue) file.getId()).toJson()).get("v") : file.getId();
        // The id shown is the "v" value of a BSON document built around it, written to JSON and
        // parsed back, so a BsonValue comes out as a plain Java value.
        item.setText(new String[] {file.getName(), String.valueOf(file.getLength()),
                String.valueOf(file.getUploadDate()), String.valueOf(id)});
    }

    @Override
    public void resetView() {
        files.clear();
        table.removeAll();
    }

    @Override
    public void removeFile(GridFsFileInfo file) {
        // List.remove matches with equals, while the row search below matches by identity.
        files.remove(file);
        // getItems returns an array, so disposing rows inside the loop does not disturb it, and
        // every row holding this object is removed.
        for (TableItem item : table.getItems()) {
            if (item.getData() == file) {
                item.dispose();
            }
        }
    }

    @Override
    public void setFileSelected(GridFsFileInfo file, boolean select) {
        // Only rows holding this exact object change; the rest of the selection stays as it is.
        for (int i = 0; i < table.getItemCount(); i++) {
            if (table.getItem(i).getData() == file) {
                if (select) {
                    table.select(i);
                } else {
                    table.deselect(i);
                }
            }
        }
    }

    @Override
    public void setProgress(int percent) {
        progress.setSelection(percent);
    }

    // ----- GridFsFileOps -----

    @Override
    public void addFiles() {
        // Several files may be picked, and open returns null when the user cancels.
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
        if (dialog.open() == null) {
            return;
        }
        for (String name : dialog.getFileNames()) {
            // getFileNames holds bare names, so each one is joined with the folder the dialog
            // ended in.
            String path = new File(dialog.getFilterPath(), name).getPath();
            // With no name conflict, the file is added as a copy (CREATE_COPY).
            int policy = ConflictPolicy.CREATE_COPY.ordinal();
            if (app.runQueryFlagged(connection, database, bucket, this, name, false, 0, 0, GridFsField.NAME, 0)) {
                policy = MessageDialog.open(MessageDialog.QUESTION, getShell(), "Add File",
                        "A file named '" + name + "' exists. Replace it?", SWT.NONE, "Keep Both", "Replace", "Skip");
                // The dialog returns the index of the pressed button: 0 (Keep Both) keeps
                // CREATE_COPY, 1 (Replace) gives OVERWRITE, and 2 (Skip) or a closed dialog
                // (negative) give SKIP.
                policy = policy == 1 ? ConflictPolicy.OVERWRITE.ordinal() : policy == 2 || policy < 0
                        ? ConflictPolicy.SKIP.ordinal() : ConflictPolicy.CREATE_COPY.ordinal();
            }
            // Passes the full path and the policy as an ordinal int; a SKIP choice still reaches
            // this call.
            app.runQueryCount(connection, database, bucket, this, path, 0, 0, GridFsField.NAME, policy);
        }
    }

    @Override
    public void removeFiles() {
        List<GridFsFileInfo> list = selected();
        // Nothing happens when the selection is empty or the confirmation is declined; for
        // example, the prompt reads "Remove 3 file(s) from the bucket?".
        if (!list.isEmpty() && MessageDialog.openConfirm(getShell(), "Remove Files",
                "Remove " + list.size() + " file(s) from the bucket?")) {
            app.runBatch(connection, database, bucket, this, list);
        }
    }

    @Override
    public void saveToDisk() {
        List<GridFsFileInfo> list = selected();
        // A single file is saved to a chosen file path and several files into a chosen folder; no
        // selection does nothing.
        if (list.size() == 1) {
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            // The suggested name is the last path part of the stored name, so "docs/a.txt"
            // suggests "a.txt".
            dialog.setFileName(new File(list.get(0).getName()).getName());
            String target = dialog.open();
            if (target != null) {
                app.runFileOp(connection, database, bucket, this, list.get(0), target);
            }
        } else if (!list.isEmpty()) {
            String folder = new DirectoryDialog(getShell()).open();
            if (folder != null) {
                app.runBatch(connection, database, bucket, this, list, folder);
            }
        }
    }

    @Override
    public void editMetadata() {
        GridFsFileInfo file = selectedOne();
        if (file == null) {
            return;
        }
        // Existing metadata is shown as shell-style JSON, and a file without metadata starts from
        // "{}".
        String current = file.getMetadata() == null ? "{}" : new FieldSerializer(ExportFormat.JSON_MONGO_SHELL).write(file.getMetadata());
        InputDialog dialog = new InputDialog(getShell(), "Edit Metadata", "Metadata of '" + file.getName() + "' (JSON):",
                current, text -> {
                    // The validator returns null for text that DocumentParser accepts and an error
                    // text otherwise; JFace shows that text and keeps OK disabled while it is set.
                    try {
                        new DocumentParser().parse(text, false);
                        return null;
                    } catch (RuntimeException e) {
                        return "Invalid JSON: " + e.getMessage();
                    }
                });
        if (dialog.open() == Window.OK) {
            // The text is parsed again after OK, because the validator's result is not kept.
            Document2 metadata = new DocumentParser().parse(dialog.getValue(), false);
            new QueryExecutor().updateMetadata(connection, database, bucket, file, metadata);
        }
    }

    @Override
    public void renameFile() {
        GridFsFileInfo file = selectedOne();
        if (file == null) {
            return;
        }
        // There is no validator, so any text, empty included, reaches runFileOpCheck.
        InputDialog dialog = new InputDialog(getShell(), "Rename File", "New name:", file.getName(), null);
        if (dialog.open() == Window.OK) {
            app.runFileOpCheck(connection, database, bucket, this, file, dialog.getValue());
        }
    }

    @Override
    public void viewFile() {
        GridFsFileInfo file = selectedOne();
        if (file != null) {
            app.runFileOp(connection, database, bucket, this, file);
        }
    }
}

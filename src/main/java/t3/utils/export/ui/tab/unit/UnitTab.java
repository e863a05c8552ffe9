/*
 * Edits the target of one export unit inside a tab, with an undo stack and a redo stack of earlier
 * targets. populate must run first: it builds connection, database and collection fields for the
 * collection format, or file and clipboard choices with a path field for the other formats, and
 * then calls reload. reload copies the item's target into the widgets with the updating flag set,
 * so the events this causes are ignored. User edits go through targetEdited, which builds a new
 * target, stores the old one for undo and calls changed, which updates the widgets and runs the
 * dirty and refresh callbacks.
 */
package t3.utils.export.ui.tab.unit;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.Focusable;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import t3.utils.export.ClipboardTarget;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportJob;
import t3.utils.export.ExportOptions;
import t3.utils.export.item.ExportItem;
import t3.utils.export.tab.TargetPaths;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.ExportTargetRef;
import t3.utils.export.ui.wizard.model.ExportFormat;
import t3.utils.widgets.tabs.ViewTab;

/**
 * The tab of one export unit: its source and format, and its target (a file, the clipboard or a
 * collection), with undo and redo of target changes.
 */
public class UnitTab extends Composite implements Focusable {

    /**
     * Replaced by refreshItem; every other method reads the current item through this field.
     */
    private ExportItem item;
    private final Runnable refreshUnits;
    private final Runnable markDirty;
    private final Predicate<ExportItem> confirmClipboard;
    private final Supplier<ExportOptions> options;
    private final IntSupplier number;
    private final Consumer<UnitTab> close;
    /**
     * Targets from before each edit, newest on top; a LinkedList accepts the null target of a
     * collection unit with no connection chosen. Example: from target A, editing to B pushes A and
     * editing to C pushes B; undo then restores B and pushes C onto redoTargets.
     */
    private final Deque<ExportTargetRef> undoTargets = new LinkedList<>();
    private final Deque<ExportTargetRef> redoTargets = new LinkedList<>();
    /**
     * Connection ids in combo order: the combo item at index i belongs to connectionIds.get(i).
     */
    private final List<UUID> connectionIds = new ArrayList<>();
    private ExportJob job;
    private ViewTab host;
    /**
     * Overwritten from the general options in populate; setPreview changes it, and the change
     * shows at the next applyState.
     */
    private boolean preview = true;
    /**
     * True while reload writes to the widgets, so the Modify and Selection events it triggers
     * don't count as edits.
     */
    private boolean updating;

    private Label source;
    private Button toFile;
    private Button toClipboard;
    private Text path;
    private Label previewLabel;
    private Combo connection;
    private Text database;
    private Text collection;
    private Label errors;

    /**
     * Only stores the arguments; no widget exists until populate runs.
     */
    UnitTab(Composite parent, ExportItem item, Runnable refreshUnits, Runnable markDirty,
            Predicate<ExportItem> confirmClipboard, Supplier<ExportOptions> options, IntSupplier number,
            Consumer<UnitTab> close) {
        super(parent, SWT.NONE);
        this.item = item;
        this.refreshUnits = refreshUnits;
        this.markDirty = markDirty;
        this.confirmClipboard = confirmClipboard;
        this.options = options;
        this.number = number;
        this.close = close;
    }

    public void attachHost(ViewTab host) {
        this.host = host;
    }

    public void setJob(ExportJob job) {
        this.job = job;
    }

    /** Builds the content; a new file unit first gets its target from the general settings. */
    public void populate() {
        // Only a fresh unit whose target is a file gets a path generated from the target folder,
        // folder layout and file name options; a clipboard or collection target is kept as it is.
        if (item.isFresh() && item.target().getTarget() instanceof ExportConfig) {
            ExportOptions opts = options.get();
            item.setTarget(new ExportTargetRef(ExportConfig.fromString(
                    TargetPaths.buildPath(opts.targetFolder(), item, opts.folderLayout, opts.fileName()))));
            item.applyTargetFolder(opts.targetFolderMode);
        }
        // Cleared even when no path was generated, so a later populate never replaces a target the
        // user has chosen.
        item.setFresh(false);
        preview = options.get().preview;
        setLayout(new GridLayout(3, false));
        label("Source:");
        source = new Label(this, SWT.NONE);
        source.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        label("Format:");
        Label format = new Label(this, SWT.NONE);
        format.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        format.setText(item.type().getDescriptionTitle());
        // The collection format gets connection and name fields, and every other format gets file
        // and clipboard choices, so exactly one of connection and path is non-null afterwards;
        // reload, applyState and targetEdited test which one.
        if (item.type() == ExportFormat.COLLECTION) {
            label("Target connection:");
            connection = new Combo(this, SWT.READ_ONLY);
            connection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            // The combo is filled once, here; connections added or removed later don't appear in
            // it.
            for (ConnectionConfig config : ConnectionManager.getInstance().getConnectionConfigs()) {
                connectionIds.add(config.getId());
                connection.add(config.getName());
            }
            connection.addListener(SWT.Selection, e -> targetEdited());
            label("Target database:");
            database = text();
            label("Target collection:");
            collection = text();
        } else {
            label("Target:");
            toFile = new Button(this, SWT.RADIO);
            toFile.setText("File");
            // SWT radio buttons also fire Selection when they are deselected, so each listener
            // acts only for the button that has just become selected.
            toFile.addListener(SWT.Selection, e -> { if (toFile.getSelection()) targetEdited(); });
            toClipboard = new Button(this, SWT.RADIO);
            toClipboard.setText("Clipboard");
            // Only the text formats, JSON and CSV, may go to the clipboard.
            toClipboard.setEnabled(item.type().isText());
            toClipboard.addListener(SWT.Selection, e -> { if (toClipboard.getSelection()) targetEdited(); });
            label("File:");
            path = new Text(this, SWT.BORDER);
            path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Fires on every change of the text, so each typed character makes a separate edit
            // with its own undo entry.
            path.addListener(SWT.Modify, e -> targetEdited());
            Button browse = new Button(this, SWT.PUSH);
            browse.setText("Browse...");
            browse.addListener(SWT.Selection, e -> {
                FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
                dialog.setFileName(path.getText());
                String chosen = dialog.open();
                // A cancelled dialog returns null and leaves the path alone; a chosen name goes
                // into the field, whose Modify listener records the edit.
                if (chosen != null) {
                    path.setText(chosen);
                }
            });
            previewLabel = new Label(this, SWT.NONE);
            previewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        }
        errors = new Label(this, SWT.WRAP);
        errors.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        errors.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
        Button closeButton = new Button(this, SWT.PUSH);
        closeButton.setText("Close unit tab");
        closeButton.addListener(SWT.Selection, e -> close.accept(this));
        // Fills the new widgets from the item; before this point reload returns at once because
        // source is still null.
        reload();
    }

    private void label(String text) {
        new Label(this, SWT.NONE).setText(text);
    }

    private Text text() {
        Text text = new Text(this, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        text.addListener(SWT.Modify, e -> targetEdited());
        return text;
    }

    /** Shows the unit's settings again. */
    public void reload() {
        // Does nothing before populate has created the widgets, or after the tab is disposed.
        if (source == null || isDisposed()) {
            return;
        }
        updating = true;
        source.setText(item.source().displayName());
        Object target = item.target() != null ? item.target().getTarget() : null;
        if (connection != null) {
            // Connection, database and collection are filled from a CollectionTarget; any other
            // target empties the two name fields.
            CollectionTarget collectionTarget = target instanceof CollectionTarget ? (CollectionTarget) target : null;
            connection.select(collectionTarget != null ? connectionIds.indexOf(collectionTarget.id()) : -1);
            database.setText(collectionTarget != null ? collectionTarget.databaseName() : "");
            collection.setText(collectionTarget != null ? collectionTarget.collectionName() : "");
        } else {
            toClipboard.setSelection(target instanceof ClipboardTarget);
            toFile.setSelection(!(target instanceof ClipboardTarget));
            // Only a file target writes the path; while the clipboard is chosen the field keeps
            // its last text, so switching back to File reuses that text.
            if (target instanceof ExportConfig) {
                path.setText(target.toString());
            }
        }
        // Reset here so that user events after the reload count as edits again.
        updating = false;
        applyState();
    }

    /** Enables the widgets of the chosen target and shows its errors and preview. */
    public void applyState() {
        if (path != null) {
            // The path is editable only while File is selected; the preview names the current
            // target for a file unit and is empty for the clipboard.
            path.setEnabled(toFile.getSelection());
            previewLabel.setVisible(preview);
            previewLabel.setText(toFile.getSelection() && item.target() != null ? "Writes to " + item.target() : "");
        }
        // The unit number is read from the supplier at each call rather than stored, e.g. "The
        // target of export unit #2 is invalid."
        errors.setText(item.isTargetValid() ? "" : "The target of export unit #" + number.getAsInt() + " is invalid.");
        // Lays the tab out again so the new label texts and the preview's visibility take effect.
        layout(true, true);
    }

    private void targetEdited() {
        if (updating) {
            return;
        }
        ExportTargetRef before = item.target();
        if (connection != null) {
            // No combo selection gives a null target; the names are trimmed, e.g. " orders " is
            // stored as "orders".
            UUID id = connection.getSelectionIndex() >= 0 ? connectionIds.get(connection.getSelectionIndex()) : null;
            item.setTarget(id == null ? null : new ExportTargetRef(new CollectionTarget(id, database.getText().trim(),
                    collection.getText().trim())));
        } else if (toClipboard.getSelection()) {
            // Choosing the clipboard when it is already the target records nothing, so no undo
            // entry repeats the same target.
            if (before != null && before.getTarget() instanceof ClipboardTarget) {
                return;
            }
            // If the confirmation is declined, the target stays as it was and reload sets the
            // radio buttons back to match it, with nothing pushed for undo.
            if (!confirmClipboard.test(item)) {
                reload();
                return;
            }
            item.setTarget(new ExportTargetRef(ClipboardTarget.forDisplay(getDisplay())));
        } else {
            item.setTarget(new ExportTargetRef(ExportConfig.fromString(path.getText().trim())));
        }
        // Only reached after the item's target has changed; a new edit drops every redo entry,
        // because those targets followed the replaced one.
        undoTargets.push(before);
        redoTargets.clear();
        changed();
    }

    /**
     * Shared by edits, undo and redo: updates this tab first, then tells the owner that the unit
     * is dirty and that the unit list needs refreshing.
     */
    private void changed() {
        applyState();
        markDirty.run();
        refreshUnits.run();
    }

    public void undo() {
        if (!undoTargets.isEmpty()) {
            // The current target moves to redo before the older one is restored; reload then shows
            // it without recording an edit, because updating is set meanwhile.
            redoTargets.push(item.target());
            item.setTarget(undoTargets.pop());
            reload();
            changed();
        }
    }

    public void redo() {
        if (!redoTargets.isEmpty()) {
            // Mirror of undo: the current target goes back onto the undo stack before the redone
            // one is set.
            undoTargets.push(item.target());
            item.setTarget(redoTargets.pop());
            reload();
            changed();
        }
    }

    /** The unit's target was changed elsewhere. */
    public void refreshItem(ExportItem item) {
        // The undo and redo stacks are kept across the swap of item.
        this.item = item;
        reload();
    }

    public void clearErrors() {
        // errors stays null until populate runs.
        if (errors != null) {
            errors.setText("");
        }
    }

    public void setPreview(boolean preview) {
        // Only stored; it shows at the next applyState or reload.
        this.preview = preview;
    }

    public void restoreState() {
        reload();
    }

    /** The unit tab is its own editor and target panel. */
    public UnitTab editor() {
        return this;
    }

    public UnitTab panel() {
        return this;
    }

    public void refresh() {
        reload();
    }

    @Override
    public boolean isSelectionValid() {
        // Judged by the item's source alone; target problems are reported in the errors label
        // instead.
        return item.isSourceValid();
    }

}

/*
 * Base of the task editor forms. It lays out a two-column grid with the task name first and the
 * subclass's fields after. On OK it checks the name, has the subclass build a fresh task, gives
 * that task the edited one's identity or the target folder, and saves it to the task store.
 * Validation failures are IllegalArgumentExceptions, shown to the user while the dialog stays
 * open. Connection combos index into a list of saved connections copied when the dialog is
 * created.
 */
package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.tasks.ui.TaskKind;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import eldanex.gui.AppWindow;
import t3.utils.editor.TaskEditor;
import t3.utils.gui.dialogs.Dialogs;

/**
 * The editor of a task as a form of labelled fields: it builds the task from the fields and
 * saves it in the task store, in place of the task it edits.
 */
public abstract class TaskFieldsDialog extends Dialog implements TaskEditor
{
    private final BaseTask edited;
    private final UUID folderId;
    /**
     * Copied once per dialog. Combo indexes map into this list, so its order must match the
     * combos' items.
     */
    private final List<ConnectionConfig> connections = new ArrayList<>(ConnectionManager.instance().getConnectionConfigs());
    protected Text name;

    protected TaskFieldsDialog(BaseTask edited, UUID folderId)
    {
        super(AppWindow.getShell());
        this.edited = edited;
        this.folderId = folderId;
    }

    /** The editor of a new task of the kind, to be saved in the folder (null: at the top). */
    public static TaskEditor forNew(TaskKind kind, UUID folderId)
    {
        // Only three kinds have a form here. Any other kind, folders and exports included, throws.
        switch (kind)
        {
            case COLLECTION_IMPORT: return new ImportTaskEditor(null, folderId);
            case DCS: return new DataCompareSyncEditor(null, folderId);
            case RESCHEMA: return new ReschemaEditor(null, folderId);
            default: throw new IllegalArgumentException("No editor for " + kind);
        }
    }

    @Override
    public boolean edit()
    {
        return open() == OK;
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        // The title starts with "New " when no task was passed in and "Edit " otherwise.
        shell.setText((edited == null ? "New " : "Edit ") + kind().getDescription() + " Task");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        // The name field is created before the subclass fields so it comes first in the form.
        name = text(area, "Task name", edited == null ? "" : edited.getName());
        createFields(area);
        return area;
    }

    protected abstract TaskKind kind();

    protected abstract void createFields(Composite area);

    /** The task the fields describe; throws IllegalArgumentException with the message to show. */
    protected abstract BaseTask buildTask(String taskName);

    @Override
    protected void okPressed()
    {
        try
        {
            if (name.getText().isBlank())
                throw new IllegalArgumentException("The task needs a name.");
            // The name is trimmed; a blank name was refused just above.
            BaseTask task = buildTask(name.getText().trim());
            // An edit keeps the old id, folder and schedule. A new task goes into the folder given
            // at creation, where null means the top.
            if (edited != null)
                task.takePlaceOf(edited);
            else
                task.setFolderId(folderId);
            // Saving and closing happen only when every check passed. Any IllegalArgumentException
            // above skips both.
            TaskNameSource.instance().save(task);
            super.okPressed();
        }
        catch (IllegalArgumentException e)
        {
            Dialogs.showError(getShell(), "Invalid Task", e.getMessage());
        }
    }

    protected static Text text(Composite area, String label, String value)
    {
        new Label(area, SWT.NONE).setText(label + ":");
        Text text = new Text(area, SWT.BORDER);
        text.setText(value == null ? "" : value);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    /** A choice of the saved connections, with the given one selected. */
    protected Combo connection(Composite area, String label, UUID selected)
    {
        new Label(area, SWT.NONE).setText(label + ":");
        Combo combo = new Combo(area, SWT.READ_ONLY);
        for (ConnectionConfig config : connections)
        {
            combo.add(config.getName());
            // A null or unknown selected id matches no config, which leaves the combo unselected;
            // connectionId later rejects that.
            if (config.getId().equals(selected))
                combo.select(combo.getItemCount() - 1);
        }
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return combo;
    }

    protected UUID connectionId(Combo combo)
    {
        if (combo.getSelectionIndex() < 0)
            throw new IllegalArgumentException("Choose a connection.");
        // The combo's items were added in the list's order, so its index picks the matching
        // config.
        return connections.get(combo.getSelectionIndex()).getId();
    }

    protected static String required(Text text, String what)
    {
        // Whitespace-only text counts as blank, and the returned value is trimmed.
        if (text.getText().isBlank())
            throw new IllegalArgumentException("Enter the " + what + ".");
        return text.getText().trim();
    }
}

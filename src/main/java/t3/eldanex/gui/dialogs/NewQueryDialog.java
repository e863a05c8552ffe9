/*
 * Saves a query as a QueryBookmarkRecord under the ResourceNode of the target FolderState.
 * createDialogArea lists the root's direct subfolders in an editable combo. okPressed checks the
 * name and calls create. create finds or makes the folder, then hands the record to
 * License.update, which saves the whole store and notifies its listeners.
 */
package t3.eldanex.gui.dialogs;

import java.time.Instant;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.sharing.FolderState;
import app.sharing.ResourceNode;
import t3.eldanex.gui.folder.FolderRecord;
import t3.eldanex.gui.folder.License;
import t3.utils.bookmarks.QueryBookmarkRecord;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Saves a new query: its name, the folder it goes into (a new folder name creates the folder) and
 * the query text.
 */
public class NewQueryDialog extends BaseDialog {

    private final ResourceNode root;
    private Text name;
    private Combo folder;
    private Text query;

    public NewQueryDialog(Shell shell, FolderState target) {
        super(shell);
        this.root = target.getNode();
        setDialogTitle("New query");
        setDialogSize(500, 380);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Name:");
        name = new Text(area, SWT.BORDER);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(area, SWT.NONE).setText("Folder:");
        folder = new Combo(area, SWT.DROP_DOWN);
        folder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Only folders directly inside the root are listed; the combo is DROP_DOWN, so a new
        // folder name can be typed in.
        License.getChildren(root).stream().filter(ResourceNode::isFolder).forEach(f -> folder.add(f.getName()));
        new Label(area, SWT.NONE).setText("Query:");
        query = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
        query.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        query.setText("{}");
        return area;
    }

    @Override
    protected void okPressed() {
        // A blank name shows an error and returns before super.okPressed, so the dialog stays
        // open.
        if (name.getText().isBlank()) {
            Dialogs.showError(getShell(), "New query", "Please enter a name");
            return;
        }
        create(folder.getText(), name.getText().trim(), query.getText());
        super.okPressed();
    }

    /** Stores the query in the named folder of the target (blank: the target itself), creating the folder if needed. */
    public QueryBookmarkRecord create(String folderName, String queryName, String queryText) {
        // The nil id marks the local top folder, whose records have no pending id, so it maps to
        // null.
        UUID parent = License.isEmptyId(root.getOwnerId()) ? null : root.getOwnerId();
        if (folderName != null && !folderName.isBlank()) {
            // The trimmed name is compared with the exact name of each direct subfolder, and the
            // first match wins.
            ResourceNode existing = License.getChildren(root).stream()
                    .filter(r -> r.isFolder() && r.getName().equals(folderName.trim())).findFirst().orElse(null);
            if (existing == null) {
                FolderRecord f = new FolderRecord(folderName.trim(), Instant.now());
                f.setOwnerId(UUID.randomUUID());
                f.setPendingId(parent);
                // add only puts the folder into the store's list; the update call below writes it
                // to disk together with the query.
                License.add(f);
                existing = f;
            }
            parent = existing.getOwnerId();
        }
        QueryBookmarkRecord record = new QueryBookmarkRecord(queryName, Instant.now());
        record.setOwnerId(UUID.randomUUID());
        // Example: a query saved into a new folder Reports under the local top folder gets the
        // folder's new random id as its pending id, while the folder's own pending id is null.
        record.setPendingId(parent);
        record.setQuery(queryText);
        License.update(record);
        return record;
    }
}

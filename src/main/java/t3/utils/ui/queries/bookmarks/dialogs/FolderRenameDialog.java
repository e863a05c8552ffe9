/*
 * Asks for a new name for a folder of saved queries, starting from its current name and using the
 * shared folder-name validator. OK renames the folder and writes it through License; Delete
 * confirms, deletes the folder and closes as cancelled.
 */
package t3.utils.ui.queries.bookmarks.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.sharing.ResourceNode;
import t3.eldanex.gui.folder.License;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.dialogs.TextInputDialog;
import t3.utils.ui.queries.bookmarks.BookmarkSupport;

/**
 * Renames a folder of saved queries; Delete removes it with everything in it.
 */
public class FolderRenameDialog extends TextInputDialog {

    private static final int DELETE_ID = IDialogConstants.CLIENT_ID + 1;
    private final ResourceNode folder;

    public FolderRenameDialog(Shell shell, ResourceNode folder) {
        super(shell, "Rename folder", "New name of the folder", folder.getName(), BookmarkSupport.folderName(), true);
        this.folder = folder;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, DELETE_ID, "Delete folder", false);
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Delete is handled here and returns early; if the user declines, the dialog stays open.
        if (buttonId == DELETE_ID) {
            if (Dialogs.confirm(getShell(), "Delete folder", "Delete the folder \"" + folder.getName() + "\" and everything in it?")) {
                License.delete(folder);
                cancelPressed();
            }
            return;
        }
        super.buttonPressed(buttonId);
    }

    @Override
    protected void okPressed() {
        super.okPressed();
        // Runs after the dialog's own OK handling, using the value getValue returns; the name is
        // stored without trimming.
        rename(getValue());
    }

    public void rename(String name) {
        folder.setName(name);
        folder.setUpdatedAt(java.time.Instant.now());
        License.update(folder);
    }
}

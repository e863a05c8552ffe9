/*
 * Adds two push items to a context menu for one saved query: one makes a folder beside it, one
 * deletes it. Call create, then build once; each listener opens a dialog and hands the result to
 * License.
 */
package t3.utils.ui.queries.bookmarks;

import java.time.Instant;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.sharing.FolderState;
import app.sharing.ResourceNode;
import eldanex.gui.AppWindow;
import t3.eldanex.gui.folder.FolderRecord;
import t3.eldanex.gui.folder.License;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.dialogs.TextInputDialog;

/**
 * The saved-query items of a context menu: a new folder beside the query, and delete.
 */
public class BookmarkSupport {

    private final Menu menu;
    private final ResourceNode bookmark;
    private final String label;

    private BookmarkSupport(Menu menu, FolderState folder, String label) {
        this.menu = menu;
        // Only the folder's node is kept; the new folder's pending id and the delete both use it.
        this.bookmark = folder.getNode();
        this.label = label;
    }

    public static BookmarkSupport create(Menu menu, FolderState folder, String label) {
        return new BookmarkSupport(menu, folder, label);
    }

    public void build() {
        MenuItem newFolder = new MenuItem(menu, SWT.PUSH);
        newFolder.setText("New &folder...");
        newFolder.addListener(SWT.Selection, e -> {
            TextInputDialog dialog = new TextInputDialog(AppWindow.getShell(), "New folder", "Name of the new folder", "", folderName(), true);
            if (dialog.open() == Window.OK) {
                // The folder takes the entered name and the current time; its owner id is a fresh
                // random UUID.
                FolderRecord folder = new FolderRecord(dialog.getValue(), Instant.now());
                folder.setOwnerId(java.util.UUID.randomUUID());
                folder.setPendingId(bookmark.getPendingId());
                License.update(folder);
            }
        });
        MenuItem delete = new MenuItem(menu, SWT.PUSH);
        // The ampersand marks the mnemonic letter in the menu text.
        delete.setText("&Delete " + label);
        delete.addListener(SWT.Selection, e -> {
            if (Dialogs.confirm(AppWindow.getShell(), "Delete", "Delete \"" + label + "\"?")) {
                License.delete(bookmark);
            }
        });
    }

    /** Folder names must not be empty. */
    public static IInputValidator folderName() {
        // A null, empty or whitespace-only text such as "  " gives the message; any other text
        // gives null, which lets it pass.
        return s -> s == null || s.isBlank() ? "Please enter a name" : null;
    }
}

/*
 * Drives the saved-connections dialog through SWT events against a connection file in a per-test
 * temporary data directory. Two connections are saved first, then the dialog is opened without
 * blocking. The test checks listing, sorting, creating through the settings dialog, deleting by
 * key and by button, and which connection the default button hands back. Child dialogs opened from
 * a button's handler are answered by whenOpen, which polls on the display timer until one shows.
 * Two static helpers walk the widget tree to find buttons, the tree and text fields.
 */
package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;

class ConnectDialogTest {

    /**
     * Each test gets its own directory, so connections saved by one test never appear in another.
     */
    @TempDir
    Path dataDir;

    /**
     * Depth-first search for the first control of the given type; a null text matches any control
     * of that type. A non-null text is compared with the control's label as a button label.
     */
    static <T> T find(Composite parent, Class<T> type, String text) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                T t = find((Composite) c, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Collects text fields in widget-tree order, which is the order the settings form lays them
     * out; a Text is never searched for children.
     */
    static void texts(Composite parent, java.util.List<Text> out) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Text) {
                out.add((Text) c);
            } else if (c instanceof Composite) {
                texts((Composite) c, out);
            }
        }
    }

    @Test
    void listsSavedConnectionsDeletesAndConnectsTheSelectedOne() {
        // Must be set before the manager is created, so that its connections file lives in the
        // temporary directory.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        ConnectionManager manager = new ConnectionManager();
        ConnectionConfig a = new ConnectionConfig();
        a.setName("alpha");
        a.setPort(27018);
        ConnectionConfig b = new ConnectionConfig();
        b.setName("beta");
        manager.save(a);
        manager.save(b);

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        ConnectDialog dialog = manager.createDialog(shell);
        // Preselects beta, which the selection checks below depend on.
        dialog.setConfig(b);
        dialog.setBlockOnOpen(false);
        dialog.open();
        Tree table = find(dialog.getShell(), Tree.class, null);
        assertEquals(2, table.getItemCount());
        assertTrue(table.getHeaderVisible(), "the column headers take the sorting clicks");
        // Alpha was saved with only a port, so its server column shows the default host followed
        // by that port.
        assertEquals("localhost:27018", table.getItem(0).getText(1));
        assertEquals("beta", table.getSelection()[0].getText(0));

        // sorted by name; a click on the sorted column turns the order round
        assertEquals("alpha", table.getItem(0).getText(0));
        // Column 0 is already the sort column, so this click reverses it: descending by name puts
        // beta first, and the selection follows the row.
        table.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("beta", table.getItem(0).getText(0));
        assertEquals("beta", table.getSelection()[0].getText(0));

        // New... opens the settings dialog; the new connection is saved and listed
        whenOpen(dialog.getShell(), edit -> {
            java.util.List<Text> fields = new java.util.ArrayList<>();
            texts(edit, fields);
            // Indexes 0 to 4 are name, host, port, user and password, in that order; the check on
            // the password below shows the password field counts as a Text.
            fields.get(0).setText("gamma");
            fields.get(1).setText("db.example");
            fields.get(2).setText("27019");
            fields.get(3).setText("ann");
            fields.get(4).setText("pw");
            edit.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        // whenOpen must be registered before this event, because the New handler opens the
        // settings dialog and runs its loop until the dialog closes.
        find(dialog.getShell(), Button.class, "&New...").notifyListeners(SWT.Selection, new Event());
        assertEquals(3, table.getItemCount());
        // A fresh manager reads the file again, so this checks that gamma was written to disk and
        // not only kept in memory.
        ConnectionConfig gamma = new ConnectionManager().getConnectionConfigs().stream()
                .filter(c -> c.getName().equals("gamma")).findFirst().get();
        assertEquals("db.example:27019", gamma.getServer());
        assertEquals("pw", gamma.getPassword(), "typed in the show/hide password field");
        table.setSelection(java.util.Arrays.stream(table.getItems()).filter(i -> i.getText(0).equals("beta")).findFirst().get());

        // the Delete key asks the same question as the button; answered No, nothing is deleted
        boolean[] asked = {false};
        whenOpen(dialog.getShell(), question -> {
            asked[0] = true;
            // Closing the question without pressing a button counts as No.
            question.close();
        });
        Event del = new Event();
        del.keyCode = SWT.DEL;
        // Three rows remain afterwards, so the key asked the question and then deleted nothing.
        table.notifyListeners(SWT.KeyDown, del);
        assertTrue(asked[0]);
        assertEquals(3, manager.getConnectionConfigs().size());

        // Delete asks first; the question is answered with its default button (Yes)
        whenOpen(dialog.getShell(), question -> question.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
        find(dialog.getShell(), Button.class, "&Delete").notifyListeners(SWT.Selection, new Event());
        // Beta was the row selected before the key press; once it is deleted, two of the three
        // rows remain.
        assertEquals(2, manager.getConnectionConfigs().size());
        assertEquals(2, new ConnectionManager().getConnectionConfigs().size(), "saved for the next start");

        // With beta gone, descending order is gamma then alpha, so the dialog's default button
        // returns gamma as the chosen connection.
        dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
        assertEquals("gamma", dialog.getSelectedConfig().getName(), "the first row in descending name order");
        shell.dispose();
    }

    @Test
    void theExportedUriHasTheServerUserAuthDatabaseAndTls() {
        ConnectionConfig c = new ConnectionConfig();
        c.setHost("db.example");
        c.setPort(27019);
        c.setUsername("ann");
        c.setSslEnabled(true);
        // The user name carries no password, authSource falls back to admin, and SSL turns into
        // the tls=true parameter.
        assertEquals("mongodb://ann@db.example:27019/?authSource=admin&tls=true", new UriExportDialog(null, c).getUri());
    }

    @Test
    void theExportedUriEncodesTheUserNameAndTakesAdminForAnEmptyAuthDatabase() {
        ConnectionConfig c = new ConnectionConfig();
        c.setUsername("ann@corp:x y");
        c.setAuthDatabase("");
        // The '@', ':' and space in the user name are percent-encoded (%40, %3A, %20) so they
        // cannot be read as URI separators. Host and port fall back to localhost:27017.
        assertEquals("mongodb://ann%40corp%3Ax%20y@localhost:27017/?authSource=admin", new UriExportDialog(null, c).getUri());
    }

    /** Acts on the dialog the parent opens, once it shows. */
    private static void whenOpen(Shell parent, java.util.function.Consumer<Shell> action) {
        // The array lets the lambda schedule itself again, which a local variable it captures
        // could not do.
        Runnable[] check = new Runnable[1];
        check[0] = () -> {
            // Acts on the first visible child shell only once, then stops polling.
            for (Shell child : parent.getShells()) {
                if (child.isVisible()) {
                    action.accept(child);
                    return;
                }
            }
            // The timer fires only while some event loop runs, such as the one inside a dialog
            // opened by the button being pressed, so the action runs during that dialog.
            parent.getDisplay().timerExec(100, check[0]);
        };
        parent.getDisplay().timerExec(100, check[0]);
    }
}

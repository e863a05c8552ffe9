/*
 * Drives SqlManagerDialog through its SWT widgets without a user. find walks the control tree
 * depth first, field takes the Text that follows a label, and click fires Selection on the button
 * with the given text. The first test saves a connection, connects, runs a batch and queries, then
 * checks the schema and table lists, the result grid and the row-count label. The second checks
 * that a new dialog does not fill its form from an already saved connection. Both remove the
 * connections they saved in finally, leaving the shared SqlNosqlManager instance as they found it.
 */
package t3.sqlnosql.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.DbType;
import app.utils.connman.SqlNosqlManager;
import t3.sqlnosql.info.ConnectionInfo;
import t3.utils.swt.SwtTestSupport;

/** Drives File > Manage SQL Connections against the local PostgreSQL server (see PostgreSqlDatabaseTest). */
class SqlManagerDialogTest {

    static String env(String name, String def) {
        final String v = System.getenv(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /**
     * Searches depth first in child order, and a matching Composite is returned before its own
     * children are searched; null means nothing in the tree matched.
     */
    static Control find(Composite parent, java.util.function.Predicate<Control> match) {
        for (Control c : parent.getChildren()) {
            if (match.test(c)) {
                return c;
            }
            if (c instanceof Composite) {
                final Control found = find((Composite) c, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Text field(Composite parent, String label) {
        final Label l = (Label) find(parent, c -> c instanceof Label && label.equals(((Label) c).getText()));
        final Control[] siblings = l.getParent().getChildren();
        // Relies on each form Text being the sibling placed right after its label; a label that is
        // not found fails here with NullPointerException.
        return (Text) siblings[Arrays.asList(siblings).indexOf(l) + 1];
    }

    static void click(Composite parent, String text) {
        // Calls the button's listeners directly, so its handler runs with nothing clicked on
        // screen; a missing button fails with NullPointerException.
        find(parent, c -> c instanceof Button && text.equals(((Button) c).getText())).notifyListeners(SWT.Selection, null);
    }

    @Test
    void savesOpensListsAndQueriesPostgreSqlConnection(@TempDir Path dir) {
        // A data directory already set from outside is kept; the temp folder is used only when
        // none was given.
        if (System.getProperty(AppDirectories.DATA_DIR_PROPERTY) == null) {
            System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dir.toString());
        }
        final Display display = Display.getDefault();
        final Shell shell = new Shell(display);
        final SqlNosqlManager manager = SqlNosqlManager.getInstance();
        final SqlManagerDialog dialog = new SqlManagerDialog(shell, manager, null, DbType.POSTGRESQL, false);
        // With blocking off, open returns at once so the test can keep driving the shell.
        dialog.setBlockOnOpen(false);
        dialog.open();
        final Shell ui = dialog.getShell();
        try {
            field(ui, "Name:").setText("sqlmcp-ui-test");
            field(ui, "Host:").setText(env("PGHOST", "localhost"));
            field(ui, "Port:").setText(env("PGPORT", "5432"));
            field(ui, "Database:").setText(env("PGDATABASE", "postgres"));
            field(ui, "User:").setText(env("PGUSER", "postgres"));
            field(ui, "Password:").setText(env("PGPASSWORD", "postgres"));
            click(ui, "Save");
            // Save must have stored the connection in the manager under the name typed into the
            // form.
            assertTrue(manager.getConnections().stream().anyMatch(c -> "sqlmcp-ui-test".equals(c.getName())));

            click(ui, "Connect");
            final Group browser = (Group) find(ui, c -> c instanceof Group && "Schemas and tables".equals(((Group) c).getText()));
            // The browser's children are taken by position: 0 schemas, 1 tables, 2 SQL text and 4
            // the results table, so changing the order in that group breaks these casts.
            final List schemas = (List) browser.getChildren()[0];
            final List tables = (List) browser.getChildren()[1];
            final Text sql = (Text) browser.getChildren()[2];
            assertTrue(Arrays.asList(schemas.getItems()).contains("public"));

            // The serial primary key makes PostgreSQL create an index named sqlmcp_ui_pkey, which
            // the table list must leave out.
            sql.setText("DROP TABLE IF EXISTS public.sqlmcp_ui; CREATE TABLE public.sqlmcp_ui (id serial PRIMARY KEY); INSERT INTO public.sqlmcp_ui VALUES (7)");
            click(ui, "Run batch");
            schemas.setSelection(schemas.indexOf("public"));
            // setSelection alone fires no event in SWT, so Selection is sent by hand to reload the
            // table list.
            schemas.notifyListeners(SWT.Selection, null);
            assertTrue(Arrays.asList(tables.getItems()).contains("sqlmcp_ui"));
            assertFalse(Arrays.asList(tables.getItems()).contains("sqlmcp_ui_pkey"), "an index is not a table");

            sql.setText("SELECT id FROM public.sqlmcp_ui");
            click(ui, "Run query");
            final Table results = (Table) browser.getChildren()[4];
            assertEquals(1, results.getItemCount());
            assertEquals("7", results.getItem(0).getText(0));
            // The status label is found by the text of the first query's result so that it can be
            // checked again after the failing query.
            final Label status = (Label) find(ui, c -> c instanceof Label && "1 row(s)".equals(((Label) c).getText()));
            sql.setText("SELECT id FROM public.sqlmcp_none");
            // Set up before the click that queries a table that does not exist, with a handler
            // that ignores the error it is given.
            SwtTestSupport.closeWhenShown("Run query", error -> { });
            click(ui, "Run query");
            assertEquals(0, results.getItemCount());
            // After a failed query, both the grid and the status label must be cleared.
            assertEquals("", status.getText(), "no count of the previous query above the emptied grid");
            sql.setText("DROP TABLE public.sqlmcp_ui");
            click(ui, "Run batch");
        } finally {
            dialog.close();
            // Removes every saved connection with the test's name, including any left over from an
            // earlier run.
            for (ConnectionInfo c : manager.getConnections()) {
                if ("sqlmcp-ui-test".equals(c.getName())) {
                    manager.remove(c);
                }
            }
            shell.dispose();
        }
    }

    @Test
    void aNewConnectionIsNotShownAsTheFirstSavedOne(@TempDir Path dir) {
        if (System.getProperty(AppDirectories.DATA_DIR_PROPERTY) == null) {
            System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dir.toString());
        }
        final SqlNosqlManager manager = SqlNosqlManager.getInstance();
        final ConnectionInfo saved = new ConnectionInfo();
        saved.setName("sqlmcp-saved");
        manager.save(saved);
        final Shell shell = new Shell(Display.getDefault());
        final SqlManagerDialog dialog = new SqlManagerDialog(shell, manager, null, DbType.POSTGRESQL, false);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            // Dispatches queued UI events until none remain, so the dialog's initial focus
            // handling has run before the form is read.
            while (Display.getDefault().readAndDispatch()) {
                // let the dialog take its first focus
            }
            // The Name field stays empty even though a saved connection exists.
            assertEquals("", field(dialog.getShell(), "Name:").getText());
        } finally {
            dialog.close();
            manager.remove(saved);
            shell.dispose();
        }
    }
}

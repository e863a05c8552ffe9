/*
 * A JFace dialog with the saved connections on the left and an edit form on the right; in manage
 * mode it also builds a schema, table and SQL browser. current is the connection being edited, and
 * readForm alone copies the form back into it; Save and Connect both call readForm first. opened
 * holds the live connection. openConnection replaces it. close releases it in manage mode, while
 * connect mode returns OK and leaves it to the caller through getOpenedConnection. List indices
 * match manager.getConnections() by position, which select and deleteSelected rely on.
 */
package t3.sqlnosql.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.connman.DbType;
import app.utils.connman.SqlNosqlManager;
import t3.sqlnosql.SqlStatement;
import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.jdbc.QueryCursor;
import t3.sqlnosql.jdbc.SqlConnection;
import t3.sqlnosql.jdbc.TableInfo;
import t3.sqlnosql.jdbc2.ResultColumn;
import t3.sqlnosql.jdbc2.ResultRow;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.ssh.SshSettings;

/**
 * Manage SQL connections: list, edit and save them, open one, browse its schemas and tables and
 * run SQL. In connect mode the dialog closes once a connection is open and hands it back.
 */
public class SqlManagerDialog extends Dialog {

    /**
     * Upper bound on the rows copied into the results grid; runQuery leaves any further rows of
     * the cursor unread.
     */
    private static final int MAX_ROWS = 1000;
    /**
     * Types offered by the Type combo; its item indices are positions in this array, so readForm
     * and the port listener index into it directly.
     */
    private static final DbType[] TYPES = {DbType.POSTGRESQL, DbType.DB2};

    private final SqlNosqlManager manager;
    /**
     * Set once. It decides whether the browser is built, whether connecting closes the dialog, and
     * who closes the opened connection.
     */
    private final boolean connectMode;
    private final DbType initialType;
    /**
     * The connection being edited; either an object from the manager or a new unsaved one.
     */
    private ConnectionInfo current;
    private SqlConnection opened;
    /**
     * Read in createDialogArea, which runs while the dialog opens, so setOpenSelected must be
     * called before then.
     */
    private boolean openSelected;

    private org.eclipse.swt.widgets.List connectionList;
    private Text name, host, port, database, user, password, properties;
    private Text sshHost, sshPort, sshUser, sshPassword, sshKey;
    private Combo type;
    private org.eclipse.swt.widgets.List schemaList, tableList;
    private Text sql;
    private Table results;
    private Label status;

    public SqlManagerDialog(Shell parent, SqlNosqlManager manager, ConnectionInfo selected, DbType type, boolean connectMode) {
        super(parent);
        this.manager = manager;
        this.current = selected;
        this.initialType = type;
        this.connectMode = connectMode;
        // Adds resizing and a maximize button to the default dialog shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    /** Opens the selected connection as soon as the dialog shows. */
    public void setOpenSelected(boolean openSelected) {
        this.openSelected = openSelected;
    }

    public SqlConnection getOpenedConnection() {
        // Null unless openConnection succeeded; after a connect-mode OK this connection is left
        // open for the caller.
        return opened;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Manage SQL Connections");
        shell.setSize(1000, 760);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));

        final Composite left = new Composite(area, SWT.NONE);
        left.setLayout(new GridLayout(2, true));
        left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        connectionList = new org.eclipse.swt.widgets.List(left, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        listData.widthHint = 200;
        connectionList.setLayoutData(listData);
        // A single click loads the connection at that index into the form; a double click or Enter
        // also connects with the form's contents.
        connectionList.addListener(SWT.Selection, e -> select(connectionList.getSelectionIndex()));
        connectionList.addListener(SWT.DefaultSelection, e -> openConnection());
        // New starts an unsaved connection with defaults from the initial type; it reaches the
        // list only after Save.
        button(left, "New", () -> edit(newConnection()));
        button(left, "Delete", this::deleteSelected);

        final Composite right = new Composite(area, SWT.NONE);
        right.setLayout(new GridLayout(1, false));
        right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createForm(right);
        // Connect mode needs only the form. schemaList, tableList, sql and results stay null
        // there, and openConnection returns before it touches them.
        if (!connectMode) {
            createBrowser(right);
        }
        status = new Label(right, SWT.WRAP);
        status.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        // edit fills the fields that createForm built, so it must come after it; the initial
        // connection is not selected in the list.
        refreshList();
        edit(current != null ? current : newConnection());
        // first focus on the list would select (and show) its first connection instead
        name.setFocus();
        // Deferred with asyncExec so it runs after the dialog is built and shown; the disposal
        // check covers a dialog closed before then.
        if (openSelected) {
            area.getDisplay().asyncExec(() -> {
                if (!area.isDisposed()) {
                    openConnection();
                }
            });
        }
        return area;
    }

    private void createForm(Composite parent) {
        final Group form = new Group(parent, SWT.NONE);
        form.setText("Connection");
        form.setLayout(new GridLayout(4, false));
        form.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        name = field(form, "Name:");
        new Label(form, SWT.NONE).setText("Type:");
        type = new Combo(form, SWT.READ_ONLY);
        for (DbType t : TYPES) {
            type.add(t.getLabel());
        }
        // Choosing a type overwrites the port with that type's default, so a custom port must be
        // typed after the type is chosen.
        type.addListener(SWT.Selection, e -> port.setText(String.valueOf(TYPES[type.getSelectionIndex()].getDefaultPort())));
        host = field(form, "Host:");
        port = field(form, "Port:");
        database = field(form, "Database:");
        user = field(form, "User:");
        password = field(form, "Password:", SWT.PASSWORD);
        // Two empty labels fill the rest of the four-column row after the password field, so the
        // driver properties start on a new row.
        new Label(form, SWT.NONE).setText("");
        new Label(form, SWT.NONE).setText("");
        final Label propLabel = new Label(form, SWT.NONE);
        propLabel.setText("Driver properties\n(key=value per line):");
        properties = new Text(form, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        // Spans the three columns that follow its label.
        final GridData propData = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
        propData.heightHint = 40;
        properties.setLayoutData(propData);
        sshHost = field(form, "SSH host:");
        sshPort = field(form, "SSH port:");
        sshUser = field(form, "SSH user:");
        sshPassword = field(form, "SSH password / key passphrase:", SWT.PASSWORD);
        sshKey = field(form, "SSH private key:");

        final Composite buttons = new Composite(parent, SWT.NONE);
        buttons.setLayout(new GridLayout(2, false));
        button(buttons, "Save", this::saveCurrent);
        button(buttons, "Connect", this::openConnection);
    }

    private void createBrowser(Composite parent) {
        final Group browser = new Group(parent, SWT.NONE);
        browser.setText("Schemas and tables");
        browser.setLayout(new GridLayout(3, false));
        browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        schemaList = new org.eclipse.swt.widgets.List(browser, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        schemaList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 2));
        schemaList.addListener(SWT.Selection, e -> listTables());
        tableList = new org.eclipse.swt.widgets.List(browser, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        tableList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 2));
        // A double click or Enter on a table writes a SELECT for it into the SQL box; the query is
        // not run.
        tableList.addListener(SWT.DefaultSelection, e -> {
            if (tableList.getSelectionIndex() >= 0 && opened != null) {
                final String schema = schemaList.getSelectionIndex() >= 0 ? schemaList.getItem(schemaList.getSelectionIndex()) : null;
                final var b = opened.createStatementBuilder();
                final String table = tableList.getItem(tableList.getSelectionIndex());
                // Example: schema public and table orders with a double-quote builder give SELECT
                // * FROM "public"."orders"; with no schema selected, only the table is named.
                sql.setText("SELECT * FROM " + (schema == null ? "" : b.quoteIdentifier(schema) + ".") + b.quoteIdentifier(table));
            }
        });
        sql = new Text(browser, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        final GridData sqlData = new GridData(SWT.FILL, SWT.FILL, true, false);
        sqlData.heightHint = 60;
        sql.setLayoutData(sqlData);
        final Composite runButtons = new Composite(browser, SWT.NONE);
        runButtons.setLayout(new GridLayout(2, false));
        button(runButtons, "Run query", this::runQuery);
        button(runButtons, "Run batch", this::runBatch);
        results = new Table(browser, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        results.setHeaderVisible(true);
        results.setLinesVisible(true);
        final GridData resultData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        resultData.heightHint = 180;
        results.setLayoutData(resultData);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only a Close button, which is also the default button.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.CLOSE_ID) {
            // Close is the only button created here, so any other id goes to the default handling.
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    public boolean close() {
        // In manage mode the connection belongs to the dialog; in connect mode to the caller.
        if (!connectMode) {
            closeOpened();
        }
        return super.close();
    }

    private ConnectionInfo newConnection() {
        final ConnectionInfo info = new ConnectionInfo();
        // Only a DB2 initial type gives DB2; any other type, including null, starts as PostgreSQL.
        final DbType t = initialType == DbType.DB2 ? DbType.DB2 : DbType.POSTGRESQL;
        info.setSqlFormat(t.getSqlFormat());
        // The port follows the chosen type's default rather than the field default in
        // ConnectionInfo.
        info.setPort(t.getDefaultPort());
        return info;
    }

    private void refreshList() {
        connectionList.removeAll();
        // Rebuilds the list in manager order so that item indices stay equal to positions in
        // getConnections().
        for (ConnectionInfo c : manager.getConnections()) {
            connectionList.add(c.getDisplayName());
        }
    }

    private void select(int index) {
        if (index >= 0) {
            // Loads the manager's own object, so a later readForm writes into it directly, even
            // before Save.
            edit(manager.getConnections().get(index));
        }
    }

    private void edit(ConnectionInfo info) {
        current = info;
        name.setText(StringUtils.defaultString(info.getName()));
        // indexOf gives -1 when the format's type is not in TYPES, and max then shows the first
        // entry, PostgreSQL.
        type.select(Math.max(0, List.of(TYPES).indexOf(DbType.of(info.getSqlFormat()))));
        host.setText(StringUtils.defaultString(info.getHost()));
        port.setText(String.valueOf(info.getPort()));
        database.setText(StringUtils.defaultString(info.getDatabaseName()));
        user.setText(StringUtils.defaultString(info.getUsername()));
        // getValue is empty for a null password, so the field never receives null.
        password.setText(info.getPassword().getValue());
        final StringBuilder props = new StringBuilder();
        // Example: properties ssl=true and timeout=5 become those two lines, each ending in a
        // newline, which is the form readForm parses back.
        info.getDriverProperties().forEach((k, v) -> props.append(k).append('=').append(v).append('\n'));
        properties.setText(props.toString());
        // With no tunnel, a default SshSettings fills the SSH fields, so they show its defaults
        // instead of staying blank.
        final SshSettings ssh = Optional.ofNullable(info.getSshSettings()).orElseGet(SshSettings::new);
        sshHost.setText(StringUtils.defaultString(ssh.getHost()));
        sshPort.setText(String.valueOf(ssh.getPort()));
        sshUser.setText(StringUtils.defaultString(ssh.getUsername()));
        sshPassword.setText(StringUtils.defaultString(ssh.getPassword()));
        sshKey.setText(StringUtils.defaultString(ssh.getPrivateKeyFile()));
    }

    /**
     * Copies the form into the current connection; false (with a message) on a bad port.
     */
    private boolean readForm() {
        try {
            current.setName(name.getText().trim());
            // No selection (-1) falls back to the first type.
            current.setSqlFormat(TYPES[Math.max(0, type.getSelectionIndex())].getSqlFormat());
            current.setHost(host.getText().trim());
            // Text such as "abc" or an empty field throws NumberFormatException, which is caught
            // below.
            current.setPort(Integer.parseInt(port.getText().trim()));
            current.setDatabaseName(database.getText().trim());
            current.setUsername(user.getText().trim());
            // Not trimmed, so leading or trailing spaces stay part of the password.
            current.setPassword(password.getText());
            final Map<String, String> props = new LinkedHashMap<>();
            // \R splits on any line break, and lines that have no '=' or start with it are
            // dropped. Example: "ssl = true" gives key ssl and value true; a=b=c gives key a and
            // value b=c.
            for (String line : properties.getText().split("\\R")) {
                final int eq = line.indexOf('=');
                if (eq > 0) {
                    props.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            current.setDriverProperties(props);
            // A blank SSH host means no tunnel. Otherwise the SSH port must also be a number,
            // under the same catch.
            current.setSshSettings(sshHost.getText().isBlank() ? null
                    : new SshSettings(sshHost.getText().trim(), Integer.parseInt(sshPort.getText().trim()), sshUser.getText().trim(),
                            sshPassword.getText(), sshKey.getText().trim(), null));
            return true;
        } catch (NumberFormatException e) {
            Dialogs.showError(getShell(), "Manage SQL Connections", "The port must be a number: " + e.getMessage());
            return false;
        }
    }

    private void saveCurrent() {
        // Saves only after the form has been read; with a bad port nothing reaches the manager.
        if (readForm()) {
            manager.save(current);
            refreshList();
            connectionList.setSelection(manager.getConnections().size() - 1);
            setStatus("Saved " + current.getDisplayName());
        }
    }

    private void deleteSelected() {
        final int index = connectionList.getSelectionIndex();
        if (index >= 0) {
            // Removes the object at the list index, which matches getConnections() because
            // refreshList keeps both in the same order.
            manager.remove(manager.getConnections().get(index));
            refreshList();
            // The form then shows a fresh unsaved connection in place of the deleted one.
            edit(newConnection());
        }
    }

    private void openConnection() {
        if (!readForm()) {
            return;
        }
        // Any previous connection is closed first, so this dialog holds at most one open
        // connection.
        closeOpened();
        final ConnectionInfo info = current;
        // A one-element array lets the lambda hand its exception out, since captured locals must
        // be effectively final.
        final Exception[] failure = new Exception[1];
        // showWhile runs the connect on the UI thread under a busy cursor, and the dialog does not
        // repaint until the connect returns.
        BusyIndicator.showWhile(getShell().getDisplay(), () -> {
            try {
                opened = manager.connect(info);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // On failure, opened stays null from closeOpened, and the error is both logged and shown.
        if (failure[0] != null) {
            Logger.warn(failure[0], "Unable to connect to {}", info.getDisplayName());
            Dialogs.showError(getShell(), "Connect", "Unable to connect to " + info.getDisplayName() + ":\n" + failure[0].getMessage());
            return;
        }
        if (connectMode) {
            // Sets the OK return code and calls super.close, bypassing this class's close so that
            // the new connection stays open for the caller.
            setReturnCode(OK);
            super.close();
            return;
        }
        setStatus("Connected to " + info.getDisplayName());
        schemaList.removeAll();
        tableList.removeAll();
        // Both lists are cleared first so the previous connection's tables do not linger; the
        // schema list is then filled from getNames.
        for (String schema : opened.getNames()) {
            schemaList.add(schema);
        }
    }

    private void listTables() {
        if (opened == null || schemaList.getSelectionIndex() < 0) {
            return;
        }
        final String schema = schemaList.getItem(schemaList.getSelectionIndex());
        tableList.removeAll();
        try {
            // Lists the tables and views of the chosen schema with no catalog filter; % matches
            // every name, as in JDBC metadata patterns.
            for (TableInfo t : opened.getTables(null, schema, "%", new String[] {"TABLE", "VIEW"})) {
                tableList.add(t.getName());
            }
        } catch (RuntimeException e) {
            Dialogs.showError(getShell(), "Tables", e.getMessage());
        }
    }

    private void runQuery() {
        if (opened == null) {
            setStatus("Connect first.");
            return;
        }
        results.removeAll();
        // Removing items alone is not enough: the previous query's columns are disposed so the new
        // result's header starts empty.
        for (TableColumn c : results.getColumns()) {
            c.dispose();
        }
        setStatus(""); // the emptied grid no longer shows the previous query's rows
        // try-with-resources closes the cursor, and with it the result set and statement, even
        // when only part of the rows was read.
        try (QueryCursor cursor = opened.query(sql.getText())) {
            for (ResultColumn c : cursor.getColumns()) {
                final TableColumn column = new TableColumn(results, SWT.NONE);
                column.setText(c.getName());
                column.setWidth(120);
            }
            int rows = 0;
            // Stops at MAX_ROWS. Example: a 2500-row result shows 1000 rows, and the status reads
            // 1000 row(s).
            while (cursor.hasNext() && rows < MAX_ROWS) {
                final ResultRow[] row = cursor.next();
                final TableItem item = new TableItem(results, SWT.NONE);
                for (int i = 0; i < row.length; i++) {
                    // Each value goes through the connection's converter. Byte arrays show as
                    // lowercase hex (bytes 0x0a, 0xff as 0aff), SQL NULL as empty text, and
                    // anything else through String.valueOf.
                    item.setText(i, opened.getConverter().convert(row[i])
                            .map(v -> v instanceof byte[] ? java.util.HexFormat.of().formatHex((byte[]) v) : String.valueOf(v)).orElse(""));
                }
                rows++;
            }
            setStatus(rows + " row(s)");
        } catch (RuntimeException e) {
            Dialogs.showError(getShell(), "Run query", e.getMessage());
        }
    }

    private void runBatch() {
        if (opened == null) {
            setStatus("Connect first.");
            return;
        }
        final List<SqlStatement> batch = new ArrayList<>();
        // Splits on every ';' character, including any inside quoted text; blank pieces, such as
        // the one after a trailing ';', are skipped.
        for (String statement : sql.getText().split(";")) {
            if (!statement.isBlank()) {
                // Each statement is a method reference, so trim runs when the statement's text is
                // requested.
                batch.add(statement::trim);
            }
        }
        try {
            opened.executeBatch(batch);
            // The count is of statements sent, not of rows affected.
            setStatus(batch.size() + " statement(s) run");
        } catch (RuntimeException e) {
            Dialogs.showError(getShell(), "Run batch", e.getMessage());
        }
    }

    private void closeOpened() {
        if (opened != null) {
            try {
                opened.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
            // Cleared even when close failed, so the dialog never reuses a connection it has tried
            // to close.
            opened = null;
        }
    }

    private void setStatus(String text) {
        status.setText(text);
        // Lays the parent out again so the wrapping label resizes to the new text.
        status.getParent().layout();
    }

    private static Text field(Composite parent, String label) {
        return field(parent, label, SWT.NONE);
    }

    /**
     * Each field takes two grid cells: its label, then a text that grows horizontally.
     */
    private static Text field(Composite parent, String label, int style) {
        new Label(parent, SWT.NONE).setText(label);
        final Text text = new Text(parent, SWT.BORDER | style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    private static void button(Composite parent, String label, Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, e -> action.run());
    }
}

/*
 * Lets the user pick, add, change and delete saved connections, and returns the one chosen for
 * connecting. The list tree reads the manager's saved connections, and each button works on the
 * row current() reads. After a save or delete, fill() re-reads the list, reselects a row and shows
 * the empty hint when no rows are left. The nested edit dialog changes the config it is given in
 * place, and only once its input checks pass. Edit therefore hands it a copy, and the manager
 * stores that copy.
 */
package app.utils.connman;


import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;


/**
 * The connect dialog: lists the saved connections; new, edit, delete, and connect to the selected
 * one.
 */
public class ConnectDialog extends Dialog {

    private final ConnectionManager manager;
    /**
     * Set before open(). It is read once, when the dialog area is built, so setting it later has
     * no effect.
     */
    private ConnectionConfig config;
    /**
     * Filled only by okPressed. It stays null after Cancel.
     */
    private ConnectionConfig selected;
    private ConnectionListTree table;
    private ThemedLabel emptyHint;
    /** The label colour outside dark mode, used by the hint label. */
    Color defaultForeground;

    public ConnectDialog(Shell parent, ConnectionManager manager) {
        super(parent);
        this.manager = manager;
        // Adds resizing to the default shell style; the tree grabs the extra space.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /** The connection to preselect. */
    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    public ConnectionConfig getSelectedConfig() {
        return selected;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Connection Manager");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // Two columns: the tree on the left and the button column on the right. The hint below
        // spans both.
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(area);
        // The saved connections in the connection tree (columns, sorting kept in the preferences);
        // a double click connects.
        table = new ConnectionListTree(area, manager);
        GridDataFactory.fillDefaults().grab(true, true).hint(560, 260).applyTo(table);
        table.setSelectionHandler(selected -> { });
        // A double click runs the same check as the Connect button, so with no connection row
        // selected the dialog stays open.
        table.setDoubleClickAction(this::okPressed);
        final Composite buttons = new Composite(area, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(buttons);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(buttons);
        // New edits a fresh config with its own random id, so saving it adds a row rather than
        // replacing one.
        button(buttons, "&New...", () -> edit(new ConnectionConfig()));
        button(buttons, "&Edit...", () -> {
            final ConnectionConfig c = current();
            if (c != null) {
                // The copy keeps the id, so saving it replaces the stored config, while Cancel
                // leaves the stored one untouched.
                edit(c.copy());
            }
        });
        final Runnable delete = () -> {
            final ConnectionConfig c = current();
            if (c != null && MessageDialog.openQuestion(getShell(), "Delete Connection",
                    "Delete the connection '" + c.getName() + "'?")) {
                manager.remove(c.getId());
                // The deleted id is gone, so fill(null) selects the first remaining row, if any.
                fill(null);
            }
        };
        button(buttons, "&Delete", delete);
        // The tree's remove shortcut (Delete) does the same.
        table.setDeleteAction(delete);
        button(buttons, "E&xport URI...", () -> {
            final ConnectionConfig c = current();
            if (c != null) {
                new UriExportDialog(getShell(), c).open();
            }
        });
        emptyHint = new ThemedLabel(this, area, SWT.NONE);
        defaultForeground = emptyHint.getForeground();
        emptyHint.setText("No saved connections yet: add one with New...");
        GridDataFactory.fillDefaults().span(2, 1).applyTo(emptyHint);
        // Runs last, after the hint exists, because fill changes the hint's visibility. It selects
        // the preset config, if one was given.
        fill(config);
        return area;
    }

    private void button(Composite parent, String text, Runnable action) {
        final Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        GridDataFactory.fillDefaults().applyTo(b);
        b.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                action.run();
            }
        });
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Connect is the default button, so Enter connects just like a double click.
        createButton(parent, IDialogConstants.OK_ID, "&Connect", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    private ConnectionConfig current() {
        return table.current();
    }

    private void fill(ConnectionConfig select) {
        table.fill(select == null ? null : select.getId());
        // The hint is visible only while the tree has no rows.
        emptyHint.setVisible(table.getTree().getItemCount() == 0);
    }

    private void edit(ConnectionConfig c) {
        // The manager saves only when the edit dialog closes with OK. Its save also stamps
        // lastModified with the current time.
        if (new EditDialog(getShell(), c).open() == OK) {
            manager.save(c);
            fill(c);
            // Runs after the save, so any open connection with this id is handled once the new
            // settings are stored.
            reconnectIfOpen(c);
        }
    }

    /**
     * An open connection with these settings is reconnected in place with the new ones; its tabs,
     * which use the old settings' client, are closed first.
     */
    static void reconnectIfOpen(ConnectionConfig c) {
        final eldanex.gui.AppWindow window = eldanex.gui.AppWindow.getInstance();
        // When there is no app window instance, nothing is looked up or reconnected.
        final ConnectionHandle open = window == null ? null : window.getAppController().findConnection(c.getId());
        // The refresh runs only when closeConnectionTabs returns true. A false result leaves the
        // open connection and its tabs as they are.
        if (open != null && window.closeConnectionTabs(open)) {
            window.getAppController().refreshConnectionsFor(c.getId());
        }
    }

    @Override
    protected void okPressed() {
        selected = current();
        // With no connection row selected, Connect does nothing and the dialog stays open.
        if (selected == null) {
            return;
        }
        super.okPressed();
    }

    /** Name, server and login of one connection. */
    static class EditDialog extends Dialog {
        /**
         * Edited in place on OK. The caller passes a copy when the stored config must stay
         * unchanged on Cancel.
         */
        private final ConnectionConfig c;
        private Text name, host, port;
        private PasswordPanel login;
        private Text sshHost, sshPort, sshUser, sshPassword, sshKey;
        private org.eclipse.swt.widgets.Button tls;

        EditDialog(Shell parent, ConnectionConfig c) {
            super(parent);
            this.c = c;
        }

        @Override
        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText("Connection Settings");
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            final Composite area = (Composite) super.createDialogArea(parent);
            GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(area);
            name = field(area, "Name:", c.getName(), SWT.NONE);
            host = field(area, "Server:", c.getHost(), SWT.NONE);
            port = field(area, "Port:", String.valueOf(c.getPort()), SWT.NONE);
            login = new PasswordPanel(area, c);
            GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(login);
            // An empty label fills the left cell, so the TLS check box lines up in the value
            // column.
            new Label(area, SWT.NONE);
            tls = new org.eclipse.swt.widgets.Button(area, SWT.CHECK);
            tls.setText("Use TLS/SSL");
            tls.setSelection(c.isSslEnabled());
            // Without SSH settings, a default SshSettings fills the fields. Its values are shown
            // but kept only if an SSH server is entered.
            final t3.utils.ssh.SshSettings ssh = c.getSshSettings() != null ? c.getSshSettings() : new t3.utils.ssh.SshSettings();
            sshHost = field(area, "SSH server (optional):", ssh.getHost(), SWT.NONE);
            sshPort = field(area, "SSH port:", String.valueOf(ssh.getPort()), SWT.NONE);
            sshUser = field(area, "SSH user name:", ssh.getUsername(), SWT.NONE);
            sshPassword = field(area, "SSH password / key passphrase:", ssh.getPassword(), SWT.PASSWORD);
            sshKey = field(area, "SSH private key file:", ssh.getPrivateKeyFile(), SWT.NONE);
            return area;
        }

        private Text field(Composite parent, String label, String value, int style) {
            new Label(parent, SWT.NONE).setText(label);
            final Text t = new Text(parent, SWT.BORDER | style);
            // Null values show as empty text, since SWT Text rejects a null string.
            t.setText(value == null ? "" : value);
            GridDataFactory.fillDefaults().grab(true, false).hint(260, SWT.DEFAULT).applyTo(t);
            return t;
        }

        @Override
        protected void okPressed() {
            // Every input is checked before the config is touched, so each warning returns with
            // the config unchanged and the dialog still open.
            final int p;
            try {
                // Trimmed before parsing, so " 27017 " is accepted, while "" or "abc" throws and
                // shows the warning.
                p = Integer.parseInt(port.getText().trim());
            } catch (NumberFormatException e) {
                MessageDialog.openWarning(getShell(), "Invalid Port", "The port must be a number.");
                return;
            }
            // Values such as 0 or 70000 parse but are refused here, as are a blank name or server.
            if (name.getText().isBlank() || host.getText().isBlank() || p < 1 || p > 65535) {
                MessageDialog.openWarning(getShell(), "Invalid Connection",
                        "Name and server must not be empty, and the port must be between 1 and 65535.");
                return;
            }
            final t3.utils.ssh.SshSettings ssh;
            try {
                // A blank SSH server means a direct connection and is stored as null SSH settings.
                // The SSH port is parsed only when a server is given, so the SSH port text is not
                // checked while the SSH server is blank.
                ssh = sshHost.getText().isBlank() ? null : new t3.utils.ssh.SshSettings(sshHost.getText().trim(),
                        Integer.parseInt(sshPort.getText().trim()), sshUser.getText().trim(), sshPassword.getText(),
                        sshKey.getText().trim(), null);
            } catch (NumberFormatException e) {
                MessageDialog.openWarning(getShell(), "Invalid Port", "The SSH port must be a number.");
                return;
            }
            c.setName(name.getText().trim());
            c.setHost(host.getText().trim());
            c.setPort(p);
            // The login panel writes its fields into the same config.
            login.applyTo(c);
            c.setSslEnabled(tls.getSelection());
            c.setSshSettings(ssh);
            // The dialog closes with OK only after every field is written, and the caller checks
            // for that result before saving.
            super.okPressed();
        }
    }
}

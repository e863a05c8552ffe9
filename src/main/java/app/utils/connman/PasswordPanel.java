/*
 * Builds the login fields as a two-column grid with a label beside each field, and fills them from
 * a ConnectionInfo. User name and authentication database are plain text fields; the password is a
 * MaskingConfiguration. applyTo writes the edited values back to a connection, so the panel and
 * the connection stay separate until the caller asks for it.
 */
package app.utils.connman;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.ai.password.MaskingConfiguration;
import t3.utils.ai.password.ProtectedPassword;

/**
 * The login part of the connection settings: user name, password (a field that can show or hide
 * its text) and authentication database.
 */
class PasswordPanel extends Composite {

    final Text user;
    final MaskingConfiguration password;
    final Text authDb;

    PasswordPanel(Composite parent, ConnectionInfo c) {
        super(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
        user = field("User name:", c.getUsername(), SWT.NONE);
        new Label(this, SWT.NONE).setText("Password:");
        // The callback given to the password field does nothing.
        password = new MaskingConfiguration(this, () -> { });
        GridDataFactory.fillDefaults().grab(true, false).hint(260, SWT.DEFAULT).applyTo(password);
        // The password field is filled only when the connection has a password, so otherwise it
        // starts empty.
        if (c.hasPassword()) {
            password.setPassword(new ProtectedPassword(c.getPassword().toCharArray()));
        }
        authDb = field("Authentication DB:", c.getAuthDatabase(), SWT.NONE);
    }

    private Text field(String label, String value, int style) {
        new Label(this, SWT.NONE).setText(label);
        final Text t = new Text(this, SWT.BORDER | style);
        // A null value is shown as empty text.
        t.setText(value == null ? "" : value);
        GridDataFactory.fillDefaults().grab(true, false).hint(260, SWT.DEFAULT).applyTo(t);
        return t;
    }

    void applyTo(ConnectionInfo c) {
        // The name is trimmed, and a blank name is stored as null: "  bob " becomes "bob", and "
        // " becomes null.
        c.setUsername(user.getText().trim().isEmpty() ? null : user.getText().trim());
        final ProtectedPassword p = password.getPassword();
        // An empty password is stored as null, not as an empty string.
        c.setPassword(p.isNotEmpty() ? p.toPlainString() : null);
        // Unlike the user name, a blank authentication database is stored as an empty string, not
        // null.
        c.setAuthDatabase(authDb.getText().trim());
    }
}

/*
 * Opens ShareConnectionDialog without blocking for a list of connections, selects one
 * credential-copy radio button, presses OK and checks the CredentialCopyMode written onto each
 * ConnectionConfig. Three rounds cover one mode applied to every connection, the per-connection
 * choice, and the password option that only exists while a system-property feature flag is set.
 */
package app.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionConfig;
import t3.sharing.ui.credentials.CredentialCopyMode;

class ShareConnectionDialogTest {

    @TempDir
    Path dataDir;

    /**
     * Builds an unsaved config; null user and password give a connection with no login.
     */
    static ConnectionConfig connection(String name, String user, String password) {
        ConnectionConfig c = new ConnectionConfig();
        c.setName(name);
        c.setUsername(user);
        c.setPassword(password);
        return c;
    }

    @Test
    void chosenCredentialModeAppliesToEveryConnectionAndTheSharedCopyKeepsOnlyThat() {
        System.setProperty("app.data.dir", dataDir.toString());
        Shell shell = new Shell(Display.getDefault());
        ConnectionConfig a = connection("a", "ann", "secret");
        ConnectionConfig b = connection("b", "bob", "pw");
        ConnectionConfig noLogin = connection("c", null, null);
        try {
            ShareConnectionDialog dialog = new ShareConnectionDialog(shell, List.of(a, b, noLogin));
            dialog.setBlockOnOpen(false);
            dialog.open();
            // Opening the dialog has already set DO_NOT_COPY on the connection before any choice
            // is made.
            assertEquals(CredentialCopyMode.DO_NOT_COPY, a.getCredentialCopyMode());
            // SWT's setSelection on a radio button does not clear the other buttons in its group,
            // so the default is switched off by hand before another is switched on.
            dialog.doNotCopyButton.setSelection(false);
            dialog.copyUsernameButton.setSelection(true);
            dialog.okPressed();
            assertEquals(CredentialCopyMode.COPY_USERNAME, a.getCredentialCopyMode());
            // The chosen mode also reaches the connection that has no login.
            assertEquals(CredentialCopyMode.COPY_USERNAME, noLogin.getCredentialCopyMode());
            // With COPY_USERNAME, stripping keeps the user name and drops the password.
            CredentialCopyMode.stripCredentials(b);
            assertEquals("bob", b.getUsername());
            assertNull(b.getPassword());

            // per connection: the one not offered in the table (no login) gets no credentials
            dialog = new ShareConnectionDialog(shell, List.of(a, b, noLogin));
            dialog.setBlockOnOpen(false);
            dialog.open();
            dialog.doNotCopyButton.setSelection(false);
            dialog.chooseEachButton.setSelection(true);
            dialog.okPressed();
            // With per-connection choice and no row changed, both the connection without a login
            // and the first connection end up with DO_NOT_COPY.
            assertEquals(CredentialCopyMode.DO_NOT_COPY, noLogin.getCredentialCopyMode());
            assertEquals(CredentialCopyMode.DO_NOT_COPY, a.getCredentialCopyMode());

            // with the password option turned on
            System.setProperty("featureflag.TEAM_SHARING_COPY_CONNECTION_PASSWORD", "true");
            dialog = new ShareConnectionDialog(shell, List.of(a, b));
            dialog.setBlockOnOpen(false);
            dialog.open();
            dialog.doNotCopyButton.setSelection(false);
            dialog.copyPasswordButton.setSelection(true);
            dialog.okPressed();
            assertEquals(CredentialCopyMode.COPY_USERNAME_AND_PASSWORD, a.getCredentialCopyMode());
        } finally {
            // Cleared in finally so the flag cannot leak into other tests.
            System.clearProperty("featureflag.TEAM_SHARING_COPY_CONNECTION_PASSWORD");
            shell.dispose();
        }
    }
}

package t3.sharing.ui.credentials;

import app.utils.connman.ConnectionInfo;

/**
 * What of a connection's login goes with a shared copy of it.
 */
public enum CredentialCopyMode {
    DO_NOT_COPY("Do not copy credentials"),
    COPY_USERNAME("Copy user names"),
    COPY_USERNAME_AND_PASSWORD("Copy user names and passwords");

    private final String text;

    CredentialCopyMode(String text) {
        this.text = text;
    }

    public String getConnectionDisplayString() {
        return text;
    }

    /** Chooses this mode for the connection. */
    public void apply(ConnectionInfo connection) {
        connection.setCredentialCopyMode(this);
    }

    /** Removes from a shared copy of the connection what its chosen mode does not copy (none chosen: all). */
    public static void stripCredentials(ConnectionInfo copy) {
        CredentialCopyMode mode = copy.getCredentialCopyMode() == null ? DO_NOT_COPY : copy.getCredentialCopyMode();
        if (mode == DO_NOT_COPY) {
            copy.setUsername(null);
        }
        if (mode != COPY_USERNAME_AND_PASSWORD) {
            copy.setPassword(null);
        }
    }
}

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

    /** Removes from the (shared copy of the) connection what this mode does not copy. */
    public void apply(ConnectionInfo connection) {
        if (this == DO_NOT_COPY) {
            connection.setUsername(null);
        }
        if (this != COPY_USERNAME_AND_PASSWORD) {
            connection.setPassword(null);
        }
    }
}

/*
 * Holds the settings of one saved connection as plain fields with getters and setters, plus values
 * the UI shows: the host:port server string, a security summary, and checks for a user name and
 * password. A new instance starts with a random id, the name "New Connection", localhost, port
 * 27017 and auth database admin. The password goes through ProtectedPassword, so getPassword() and
 * setPassword() convert between plain text and the protected form on each call.
 */
package app.utils.connman;

import java.util.UUID;

/**
 * A saved connection: name, server address and the credentials it logs in with.
 */
public class ConnectionInfo {

    /**
     * Random per instance. ConnectionConfig.copy() overwrites it, so a copy keeps the id of its
     * original.
     */
    private UUID id = UUID.randomUUID();
    private String name = "New Connection";
    private String host = "localhost";
    private int port = 27017;
    private String username;
    /** Kept encrypted, in memory and in the saved file (see ProtectedPassword). */
    private t3.utils.ai.password.ProtectedPassword password;
    private String authDatabase = "admin";
    private long lastAccessed;
    private t3.utils.ssh.SshSettings sshSettings;
    private boolean sslEnabled;
    private long lastModified;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        // Returns null when no password is set. A password set as an empty string comes back
        // empty, which hasPassword() treats as none.
        return password == null ? null : password.toPlainString();
    }

    public void setPassword(String password) {
        // Null clears the password; any other string, empty included, is wrapped from its
        // characters.
        this.password = password == null ? null : new t3.utils.ai.password.ProtectedPassword(password.toCharArray());
    }

    public String getAuthDatabase() {
        return authDatabase;
    }

    public void setAuthDatabase(String authDatabase) {
        this.authDatabase = authDatabase;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** SSH server the connection is tunnelled through; null for a direct connection. */
    public t3.utils.ssh.SshSettings getSshSettings() {
        return sshSettings;
    }

    public void setSshSettings(t3.utils.ssh.SshSettings sshSettings) {
        this.sshSettings = sshSettings;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    /** How much of the login a shared copy of this connection keeps (not stored). */
    private transient t3.sharing.ui.credentials.CredentialCopyMode credentialCopyMode;

    public t3.sharing.ui.credentials.CredentialCopyMode getCredentialCopyMode() {
        return credentialCopyMode;
    }

    public void setCredentialCopyMode(t3.sharing.ui.credentials.CredentialCopyMode credentialCopyMode) {
        this.credentialCopyMode = credentialCopyMode;
    }

    public boolean hasPassword() {
        final String p = getPassword();
        return p != null && !p.isEmpty();
    }

    public boolean hasUsername() {
        // Null and empty user names both mean no login: ConnectionHandle.open then sends no
        // credential, and usesNoAuthentication() is true.
        return username != null && !username.isEmpty();
    }

    public boolean usesNoAuthentication() {
        return !hasUsername();
    }

    /** The server as host:port. */
    public String getServer() {
        // A default instance gives "localhost:27017". ConnectionHandle also uses this string as
        // its version cache key.
        return host + ":" + port;
    }

    public String getSecurity() {
        // For example, user "reader" with auth database admin gives "User: reader (admin)"; with
        // no user name the result is "None".
        return hasUsername() ? "User: " + username + " (" + authDatabase + ")" : "None";
    }

    @Override
    public String toString() {
        return name;
    }
}

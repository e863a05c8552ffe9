package t3.utils.ssh;

import t3.utils.ai.password.ProtectedPassword;

/**
 * SSH server and login used to tunnel a connection. An empty privateKeyFile means password login.
 * The password and the key's passphrase are kept encrypted, in memory and in the saved file.
 */
public class SshSettings {

    private String host;
    private int port = 22;
    private String username;
    private ProtectedPassword password;
    private String privateKeyFile;
    private ProtectedPassword passphrase;

    public SshSettings() {
    }

    public SshSettings(String host, int port, String username, String password, String privateKeyFile, String passphrase) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = protect(password);
        this.privateKeyFile = privateKeyFile;
        this.passphrase = protect(passphrase);
    }

    private static ProtectedPassword protect(String plain) {
        return plain == null ? null : new ProtectedPassword(plain.toCharArray());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password == null ? null : password.toPlainString();
    }

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public String getPassphrase() {
        return passphrase == null ? null : passphrase.toPlainString();
    }
}

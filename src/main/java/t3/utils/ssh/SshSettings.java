package t3.utils.ssh;

/**
 * SSH server and login used to tunnel a connection. An empty privateKeyFile means password login.
 */
public class SshSettings {

    private String host;
    private int port = 22;
    private String username;
    private String password;
    private String privateKeyFile;
    private String passphrase;

    public SshSettings() {
    }

    public SshSettings(String host, int port, String username, String password, String privateKeyFile, String passphrase) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.privateKeyFile = privateKeyFile;
        this.passphrase = passphrase;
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
        return password;
    }

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public String getPassphrase() {
        return passphrase;
    }
}

package t3.eldanex.gui.ssh.profiles.registry;

/**
 * A saved SSH tunnel set-up that connections can share.
 */
public record SshProfile(String name, String host, int port, String user) {
}

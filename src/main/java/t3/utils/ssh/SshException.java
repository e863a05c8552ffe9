package t3.utils.ssh;

/**
 * Failure to open an SSH session or port forward.
 */
public class SshException extends Exception {

    public SshException(String message, Throwable cause) {
        super(message, cause);
    }
}

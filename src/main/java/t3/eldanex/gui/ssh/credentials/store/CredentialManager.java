package t3.eldanex.gui.ssh.credentials.store;

/**
 * The SSH credential store: installed on the connection repository when the feature is on,
 * cleared otherwise.
 */
public final class CredentialManager {

    private static volatile Object repository;

    private CredentialManager() {
    }

    public static void install(Object connectionRepository) {
        repository = connectionRepository;
    }

    public static void clear() {
        repository = null;
    }

    public static boolean isInstalled() {
        return repository != null;
    }
}

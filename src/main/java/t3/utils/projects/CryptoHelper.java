package t3.utils.projects;

/**
 * A project: the named workspace whose metadata the program keeps.
 */
public class CryptoHelper {

    private final String name;

    public CryptoHelper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

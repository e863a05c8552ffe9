// Stand-in: observer of the web update check, which is not part of this program.
package t3.utils.online.updates;

public class UpdateObserver {

    private final Object window;

    public UpdateObserver(Object window) {
        this.window = window;
    }
}

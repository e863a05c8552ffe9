// Stand-in: the web update check is not part of this program; no update is ever reported.
package t3.utils.online.updates;

import java.util.ArrayList;
import java.util.List;

public final class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();
    private final List<UpdateObserver> observers = new ArrayList<>();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(UpdateObserver observer) {
        observers.add(observer);
    }
}

package eldanex.gui;

import app.utils.connman.ConnectSource;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import t3.utils.swt.SwtTestSupport;
import t3.utils.tree.ConnectionNode;

/** Connects a test's main window to an in-process stand-in. */
public final class WindowTestSupport {

    private WindowTestSupport() {
    }

    /**
     * Saves a connection "local" to the port, connects it through the window's controller as
     * File > Connect does, and returns its tree node; fails when the tree has no node in time.
     */
    public static ConnectionNode connect(AppWindow window, int port, long millis) {
        ConnectionConfig config = new ConnectionConfig();
        config.setName("local");
        config.setHost("localhost");
        config.setPort(port);
        ConnectionManager.getInstance().save(config);
        window.getAppController().connectAsyncFull(config.getId(), false, true, ConnectSource.CONNECT);
        SwtTestSupport.waitUntil(() -> window.getConnectionTree().getTree().getItemCount() == 1, millis);
        return (ConnectionNode) window.getConnectionTree().getTree().getItem(0).getData();
    }
}

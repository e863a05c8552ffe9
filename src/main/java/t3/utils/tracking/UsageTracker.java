// Stand-in: usage tracking (a telemetry web service) is not part of this program; events are
// only written to the debug log.
package t3.utils.tracking;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectSource;
import app.utils.connman.ConnectionConfig;

public enum UsageTracker {
    INSTANCE;

    public void logConnected(ConnectionConfig config, ConnectSource source, boolean success) {
        Logger.debug("Connect " + config.getName() + " from " + source + (success ? " succeeded" : " failed"));
    }

    public void logDisconnected(ConnectionConfig config) {
        Logger.debug("Disconnect " + config.getName());
    }
}

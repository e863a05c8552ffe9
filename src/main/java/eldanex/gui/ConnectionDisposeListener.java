/*
 * Closes a connection handle when the widget it is attached to is disposed, so the connection
 * lives exactly as long as that widget.
 */
package eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import app.utils.connman.ConnectionHandle;
import t3.utils.connman.spec.ConnectionSpec;

class ConnectionDisposeListener implements DisposeListener {

    final ConnectionHandle connection;
    final ConnectionSpec connectionInfo;
    final AppWindow window;

    ConnectionDisposeListener(final AppWindow window,
                              final ConnectionHandle connection,
                              final ConnectionSpec connectionInfo)
    {
        this.window = window;
        this.connection = connection;
        this.connectionInfo = connectionInfo;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Closing happens only when both the handle and its spec were supplied; if either is null,
        // disposal leaves everything untouched.
        if (connection != null && connectionInfo != null) {
            connection.close();
        }
    }
}

/*
 * Dispose listener that closes a connection handle when the widget it is attached to is disposed,
 * so the connection lives only as long as that widget.
 */
package eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import app.utils.connman.ConnectionHandle;
import t3.utils.connman.spec.ConnectionSpec;

class ConnectionDisposeListener2 implements DisposeListener {
   final ConnectionHandle connection;
   final ConnectionSpec connectionSource;
   final AppWindow appWindow;

   ConnectionDisposeListener2(final AppWindow appWindow,
                              ConnectionHandle connectionHandle,
                              ConnectionSpec connectionSpec) {
      this.appWindow = appWindow;
      connection = connectionHandle;
      connectionSource = connectionSpec;
   }

   @Override public void widgetDisposed(DisposeEvent disposeEvent) {
      // Closes only when both the handle and its spec were supplied; if either is null, disposal
      // does nothing.
      if (null != connection && null != connectionSource)
         connection.close();
   }
}

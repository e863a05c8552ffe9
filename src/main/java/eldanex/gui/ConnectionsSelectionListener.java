/*
 * Selection handler that forwards every selection of its widget to the owning navigation tree's
 * showConnections, ignoring the event details.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionsSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   ConnectionsSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.showConnections();
   }
}

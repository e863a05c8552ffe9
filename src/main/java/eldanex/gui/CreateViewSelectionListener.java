/*
 * Selection handler that calls createView on the owning navigation tree whenever its widget is
 * selected, ignoring the event details.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateViewSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   CreateViewSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.createView();
   }
}

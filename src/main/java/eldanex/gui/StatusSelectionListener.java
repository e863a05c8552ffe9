/*
 * Selection handler that asks the owning navigation tree's application window to show status
 * whenever its widget is selected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   StatusSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.appWindow.
         showStatus();
   }
}

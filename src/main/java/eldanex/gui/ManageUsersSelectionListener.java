/*
 * Selection handler that asks the owning navigation tree's application window to open user
 * management whenever its widget is selected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManageUsersSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   ManageUsersSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.appWindow.
         manageUsers();
   }
}

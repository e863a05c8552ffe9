/*
 * Selection handler that asks the owning navigation tree's application window to add a GridFS
 * bucket whenever its widget is selected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddBucketSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   AddBucketSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.appWindow.
         addGridFsBucket();
   }
}

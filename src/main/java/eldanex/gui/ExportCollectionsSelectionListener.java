/*
 * Selection handler that calls exportCollections on the owning navigation tree whenever its widget
 * is selected, ignoring the event details.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportCollectionsSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   ExportCollectionsSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.exportCollections();
   }
}

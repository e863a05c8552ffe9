/*
 * Selection handler that calls expandAll on the owning navigation tree whenever its widget is
 * selected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandAllSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   ExpandAllSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.expandAll();
   }
}

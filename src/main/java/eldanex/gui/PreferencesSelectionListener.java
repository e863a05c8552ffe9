/*
 * Selection handler that asks the owning navigation tree's application window to show preferences
 * whenever its widget is selected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreferencesSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   PreferencesSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.appWindow.showPreferences();
   }
}

/*
 * Selection handler that asks the owning navigation tree's application window to show settings
 * whenever its widget is selected.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SettingsSelectionListener extends SelectionAdapter {
   final NavigationTree owner;

   SettingsSelectionListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.appWindow.
         showSettings();
   }
}

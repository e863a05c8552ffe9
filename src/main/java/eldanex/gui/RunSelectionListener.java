/*
 * Selection handler that runs the owning script runner's action, reading that field each time a
 * selection occurs.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunSelectionListener extends SelectionAdapter {
   final ScriptRunner owner;

   RunSelectionListener(ScriptRunner owner) {
      this.owner = owner;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.action.run();
   }
}

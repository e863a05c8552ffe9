/*
 * Tree listener that refreshes the owning navigation tree after every expand or collapse.
 */
package eldanex.gui;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;

class TreeRefreshListener implements TreeListener {

   final NavigationTree owner;

   TreeRefreshListener(NavigationTree owner) {
      this.owner = owner;
   }

   @Override
   public void treeCollapsed(TreeEvent e) {
      // asyncExec defers refreshTree on the UI thread until the current tree event has been
      // handled.
      owner.tree.getDisplay().asyncExec(() -> owner.refreshTree());
   }

   @Override
   public void treeExpanded(TreeEvent e) {
      owner.tree.getDisplay().asyncExec(() -> owner.refreshTree());
   }
}

/*
 * Selection handler bound to one tree node when it is created; on selection it asks the
 * application window to open that node's value.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.tree.TreeNode;

class OpenNodeListener extends SelectionAdapter {
   final TreeNode node;
   final NavigationTree owner;

   OpenNodeListener(NavigationTree owner, TreeNode node) {
      this.owner = owner;
      this.node = node;
   }

   @Override public void widgetSelected(SelectionEvent e) {
      owner.appWindow.openNode(node.value());
   }
}

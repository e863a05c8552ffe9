/*
 * Forwards each widget selection to the onOwnerSelected consumer reached through the owner's
 * controller, passing the owner itself as the argument.
 */
package t3.utils.gui.license.message;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSelectionListener extends SelectionAdapter
{
  final MaskingConfiguration owner;

  OwnerSelectionListener(MaskingConfiguration owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.controller.selection.onOwnerSelected.accept(owner);
  }
}

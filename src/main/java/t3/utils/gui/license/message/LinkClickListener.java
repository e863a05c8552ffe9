/*
 * Selection listener that opens the wrapped SWT Link through ControlUtil.followLink whenever the
 * widget reports a selection.
 */
package t3.utils.gui.license.message;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

import t3.utils.swt.ControlUtil;

class LinkClickListener extends SelectionAdapter
{
  final Link link;
  final MaskingConfiguration owner;

  LinkClickListener(MaskingConfiguration owner, Link link)
  {
    this.owner = owner;
    this.link = link;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    ControlUtil.followLink(link);
  }
}

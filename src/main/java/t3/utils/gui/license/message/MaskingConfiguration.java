/*
 * One licence section on the licence page, in a bordered two-column grid. The first row holds a
 * radio-style title and either the section's button or an empty cell. Below them come the info
 * Link, which is disabled when the section is inactive, and an optional message coloured by its
 * severity. The section keeps its LicensePage and AppView and passes itself to its listeners and
 * to the button's action.
 */
package t3.utils.gui.license.message;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.licensing.AppView;
import t3.utils.gui.icons.IconRegistry;

/**
 * One licence section on the licence page: a selectable title, the info text (with links), the
 * section's button and its message. Selecting the title shows the item's details on the page.
 */
class MaskingConfiguration extends Composite
{
  /**
   * Kept on the section for the code it is passed to, such as the listeners built below with this.
   */
  final LicensePage controller;
  final AppView item;

  MaskingConfiguration(Composite parent, LicensePage controller, AppView item, LicenseSection section)
  {
    super(parent, SWT.BORDER);
    this.controller = controller;
    this.item = item;
    setLayout(new GridLayout(2, false));
    setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    Button title = new Button(this, SWT.RADIO);
    // SWT treats a single & in button text as a mnemonic marker, so each one is doubled to show it
    // literally: "A & B" becomes "A && B".
    title.setText(section.title.replace("&", "&&"));
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    title.addSelectionListener(new OwnerSelectionListener(this));

    if (section.action != null)
    {
      Button button = new Button(this, SWT.PUSH);
      button.setText(section.action.label);
      if (section.action.icon != null)
      {
        button.setImage(IconRegistry.getImage(section.action.icon));
      }
      // The action receives this section as its Control.
      button.addListener(SWT.Selection, e -> section.action.action.accept(this));
    }
    else
    {
      // With no button, an empty label takes the second column, so the info link still starts on
      // its own row.
      new Label(this, SWT.NONE);
    }

    Link info = new Link(this, SWT.WRAP);
    info.setText(section.info);
    info.setEnabled(section.active);
    GridData infoData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
    // The width hint makes the wrapping link wrap at 480 pixels instead of widening the page to
    // fit one long line.
    infoData.widthHint = 480;
    info.setLayoutData(infoData);
    // the clicked anchor's target, which followLink opens (a section can hold several links)
    info.addListener(SWT.Selection, e -> info.setData("href", e.text));
    info.addSelectionListener(new LinkClickListener(this, info));

    if (section.message != null)
    {
      Label message = new Label(this, SWT.WRAP);
      message.setText(section.message.text);
      // ERROR shows red and WARNING dark yellow; any other severity uses the normal widget text
      // colour.
      message.setForeground(getDisplay().getSystemColor(
          section.message.severity == NoticeSeverity.ERROR ? SWT.COLOR_RED
              : section.message.severity == NoticeSeverity.WARNING ? SWT.COLOR_DARK_YELLOW : SWT.COLOR_WIDGET_FOREGROUND));
      GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
      messageData.widthHint = 480;
      message.setLayoutData(messageData);
    }
  }
}

/*
 * Shows the given details text in a modal warning box titled "License", which opens when open() is
 * called.
 */
package t3.common.licensing.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Explains why a licence notice is shown. */
public class ErrorDetailsDialog
{
  private final Shell shell;
  private final String details;

  public ErrorDetailsDialog(Shell shell, String details)
  {
    this.shell = shell;
    this.details = details;
  }

  public void open()
  {
    MessageDialog.openWarning(shell, "License", details);
  }
}

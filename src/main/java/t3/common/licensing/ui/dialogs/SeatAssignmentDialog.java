package t3.common.licensing.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Tells the user that no seat of the account's licence is assigned to them, with the account details. */
public class SeatAssignmentDialog
{
  private final Shell shell;
  private final String title;
  private String details = "";

  public SeatAssignmentDialog(Shell shell, String title)
  {
    this.shell = shell;
    this.title = title;
  }

  public void setDetails(String details)
  {
    this.details = details;
  }

  public void open()
  {
    MessageDialog.openInformation(shell, title,
        "Contact your account license administrator to have a seat assigned to you.\n\n" + details);
  }
}

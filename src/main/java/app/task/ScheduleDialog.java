package app.task;

import java.time.LocalDateTime;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.Dialogs;

/**
 * Asks for the date and time a task runs once. A time that has passed is refused.
 */
public class ScheduleDialog extends Dialog
{
    private final DateRangeControls controls = new DateRangeControls();
    private DateTime time;
    private LocalDateTime chosen;

    public ScheduleDialog(Shell parent)
    {
        super(parent);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText("Schedule Task");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(3, false));
        Label label = new Label(area, SWT.NONE);
        label.setText("Run once on:");
        controls.setLabel(label);
        controls.setStartDate(new DateTime(area, SWT.DATE | SWT.DROP_DOWN));
        time = new DateTime(area, SWT.TIME | SWT.SHORT);
        LocalDateTime next = LocalDateTime.now().plusMinutes(1);
        time.setTime(next.getHour(), next.getMinute(), 0);
        return area;
    }

    @Override
    protected void okPressed()
    {
        DateTime date = controls.getStartDate();
        LocalDateTime at = LocalDateTime.of(date.getYear(), date.getMonth() + 1, date.getDay(), time.getHours(), time.getMinutes());
        if (!at.isAfter(LocalDateTime.now()))
        {
            Dialogs.showError(getShell(), "Schedule Task", "The time " + at + " has already passed. Choose a later time.");
            return;
        }
        chosen = at;
        super.okPressed();
    }

    public LocalDateTime getTime()
    {
        return chosen;
    }
}

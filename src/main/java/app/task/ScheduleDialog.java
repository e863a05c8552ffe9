/*
 * Builds a task schedule. A date picker gives the start day, and a radio pair chooses between a
 * one-off time and a repeating kind with a time of day. On OK the choices become a OnceTime or a
 * RecurringTime in the system zone, which getSchedule then returns. Controls are enabled to follow
 * the radio choice.
 */
package app.task;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.Dialogs;

/**
 * Asks when a task runs: once at a date and time (a time that has passed is refused), or
 * repeatedly (every hour, daily, weekly or monthly) from that date at a time of day.
 */
public class ScheduleDialog extends Dialog
{
    /**
     * The combo's items are added in this order, and its selection index is read back through the
     * same array, so the two must stay aligned.
     */
    private static final RecurrenceType[] REPEATS = {RecurrenceType.EVERY, RecurrenceType.DAILY, RecurrenceType.WEEKLY, RecurrenceType.MONTHLY};

    private final DateRangeControls dates = new DateRangeControls();
    private final TimingControls timing = new TimingControls();
    private DateTime onceTime;
    private Combo recurrence;
    private TaskSchedule schedule;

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
        // Three columns: each row holds a label or radio, its control, and an empty filler label.
        area.setLayout(new GridLayout(3, false));
        Label label = new Label(area, SWT.NONE);
        label.setText("Starting on:");
        dates.setLabel(label);
        dates.setStartDate(new DateTime(area, SWT.DATE | SWT.DROP_DOWN));
        new Label(area, SWT.NONE);

        timing.setOnceButton(new Button(area, SWT.RADIO));
        timing.getOnceButton().setText("Run once at");
        onceTime = new DateTime(area, SWT.TIME | SWT.SHORT);
        // Both times default to one minute from now, so a one-off run accepted straight away still
        // lies in the future.
        LocalDateTime next = LocalDateTime.now().plusMinutes(1);
        onceTime.setTime(next.getHour(), next.getMinute(), 0);
        new Label(area, SWT.NONE);

        timing.setRepeatButton(new Button(area, SWT.RADIO));
        timing.getRepeatButton().setText("Repeat");
        recurrence = new Combo(area, SWT.READ_ONLY);
        for (RecurrenceType type : REPEATS)
            recurrence.add(type.getDisplayValue());
        // Index 1 preselects DAILY.
        recurrence.select(1);
        timing.setStartTime(new DateTime(area, SWT.TIME | SWT.SHORT));
        timing.getStartTime().setTime(next.getHour(), next.getMinute(), 0);

        // Once is the default. syncEnabled is called once here because setSelection does not fire
        // the selection listeners.
        timing.getOnceButton().setSelection(true);
        timing.getOnceButton().addListener(SWT.Selection, e -> syncEnabled());
        timing.getRepeatButton().addListener(SWT.Selection, e -> syncEnabled());
        syncEnabled();
        return area;
    }

    private void syncEnabled()
    {
        timing.syncEnabledState();
        recurrence.setEnabled(timing.getRepeatButton().getSelection());
        onceTime.setEnabled(timing.getOnceButton().getSelection());
    }

    @Override
    protected void okPressed()
    {
        DateTime date = dates.getStartDate();
        ZoneId zone = ZoneId.systemDefault();
        if (timing.getRepeatButton().getSelection())
        {
            DateTime time = timing.getStartTime();
            // SWT DateTime months run from 0 to 11, hence the +1.
            LocalDateTime first = LocalDateTime.of(date.getYear(), date.getMonth() + 1, date.getDay(), time.getHours(), time.getMinutes());
            // The repeat's first run is not checked against now. Only its hour, minute, weekday
            // and day of month are kept.
            schedule = new RecurringTime(zone, REPEATS[recurrence.getSelectionIndex()], first.atZone(zone));
        }
        else
        {
            LocalDateTime at = LocalDateTime.of(date.getYear(), date.getMonth() + 1, date.getDay(), onceTime.getHours(), onceTime.getMinutes());
            // A time equal to now counts as passed. On refusal super.okPressed is not reached, so
            // the dialog stays open and schedule keeps its earlier value.
            if (!at.isAfter(LocalDateTime.now()))
            {
                Dialogs.showError(getShell(), "Schedule Task", "The time " + at + " has already passed. Choose a later time.");
                return;
            }
            // OnceTime receives the parts of the local time that was just checked.
            schedule = new OnceTime(zone, at.getYear(), at.getMonthValue(), at.getDayOfMonth(), at.getHour(), at.getMinute());
        }
        super.okPressed();
    }

    public TaskSchedule getSchedule()
    {
        return schedule;
    }
}

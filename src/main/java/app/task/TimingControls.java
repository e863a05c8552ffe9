package app.task;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * Holds the once/repeat choice and its time pickers. endTime is optional and may be null.
 */
public class TimingControls
{
    /**
     * Once takes precedence if both buttons are selected: repeat is cleared and the pickers are
     * disabled. Repeat enables them. With neither selected, nothing changes. startTime must be set
     * before this is called.
     */
    public void syncEnabledState()
    {
        if (onceButton.getSelection())
        {
            repeatButton.setSelection(false);
            startTime.setEnabled(false);
            if (null != endTime)
            {
                endTime.setEnabled(false);
            }
        }
        else if (repeatButton.getSelection())
        {
            onceButton.setSelection(false);
            startTime.setEnabled(true);
            if (null != endTime)
            {
                endTime.setEnabled(true);
            }
        }
    }

    Button onceButton;
    Button repeatButton;
    DateTime startTime;
    DateTime endTime;
    Label infoLabel;

    /**
     * @return the onceButton
     */
    public Button getOnceButton()
    {
        return onceButton;
    }

    /**
     * @param onceButton the onceButton to set
     */
    public void setOnceButton(Button onceButton)
    {
        this.onceButton = onceButton;
    }

    /**
     * @return the repeatButton
     */
    public Button getRepeatButton()
    {
        return repeatButton;
    }

    /**
     * @param repeatButton the repeatButton to set
     */
    public void setRepeatButton(Button repeatButton)
    {
        this.repeatButton = repeatButton;
    }

    /**
     * @return the startTime
     */
    public DateTime getStartTime()
    {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(DateTime startTime)
    {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public DateTime getEndTime()
    {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(DateTime endTime)
    {
        this.endTime = endTime;
    }

    /**
     * @return the infoLabel
     */
    public Label getInfoLabel()
    {
        return infoLabel;
    }

    /**
     * @param infoLabel the infoLabel to set
     */
    public void setInfoLabel(Label infoLabel)
    {
        this.infoLabel = infoLabel;
    }
}

package app.task;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * Plain holder for a start/end date pair and its label. The fields are package-private, so
 * same-package code may set them without the setters.
 */
public class DateRangeControls
{
    public DateRangeControls()
    {
    }

    /**
     * @return the startDate
     */
    public DateTime getStartDate()
    {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(DateTime startDate)
    {
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public DateTime getEndDate()
    {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(DateTime endDate)
    {
        this.endDate = endDate;
    }

    /**
     * @return the label
     */
    public Label getLabel()
    {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(Label label)
    {
        this.label = label;
    }

    DateTime startDate;
    DateTime endDate;
    Label label;
}

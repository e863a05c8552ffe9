/*
 * Shows each export unit's number as the column text, and as a tooltip that puts "Export unit #"
 * before the number, e.g. "Export unit #3".
 */
package t3.utils.export.ui.tab.columns;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.export.tab.ExportUnit;

public class UnitNumberLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        return String.valueOf(((ExportUnit) element).number());
    }

    @Override
    public String getToolTipText(Object element) {
        return "Export unit #" + ((ExportUnit) element).number();
    }
}

/*
 * Supplies the description column's tooltip and styled text, reading both from the row element,
 * which must be a ScriptUnitText or the cast throws; the foreground colour is left to
 * ColumnLabelProvider's default.
 */
package t3.eldanex.gui.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.model.ScriptUnitText;

public class DescriptionLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {
	@Override
	public String getToolTipText(Object element) {
		return ((ScriptUnitText) element).getTooltipText();
	}

	@Override
	public Color getForeground(Object element) {
		return super.getForeground(element);
	}

	@Override
	public StyledString getStyledText(Object element) {
		return ((ScriptUnitText) element).getStyledLabel();
	}
}

/*
 * Fills the unit-number column: elements that are ScriptUnitRow show their number as decimal text,
 * and any other ScriptUnitText gets null text; the colour is the inherited default.
 */
package t3.eldanex.gui.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.model.ScriptUnitRow;
import t3.eldanex.gui.model.ScriptUnitText;

public class UnitNumberLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		ScriptUnitText text = (ScriptUnitText) element;
		if (text instanceof ScriptUnitRow) {
			return Integer.toString(((ScriptUnitRow) text).getUnitNumber());
		}

		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return super.getForeground(element);
	}
}

/*
 * Shows each row's target path as the column text, taken from the ScriptUnitText element; the
 * foreground colour keeps the inherited default.
 */
package t3.eldanex.gui.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.model.ScriptUnitText;

public class TargetPathLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		return ((ScriptUnitText) element).getTargetPath();
	}

	@Override
	public Color getForeground(Object element) {
		return super.getForeground(element);
	}
}

/*
 * Renders the target column of each export unit as the unit's name, with an "(invalid)" suffix in
 * the decorations style when the item reports its target as invalid.
 */
package t3.utils.export.ui.tab.columns;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.export.tab.ExportUnit;

public class TargetLabelProvider extends LabelProvider implements IStyledLabelProvider {

    @Override
    public StyledString getStyledText(Object element) {
        ExportUnit unit = (ExportUnit) element;
        StyledString label = new StyledString(unit.name());
        if (!unit.item().isTargetValid()) {
            label.append("  (invalid)", StyledString.DECORATIONS_STYLER);
        }
        return label;
    }
}

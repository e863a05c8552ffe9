/*
 * Renders an export unit's source as styled text for a column: the source's own styled label,
 * followed, for a query source only, by its filter in the qualifier style.
 */
package t3.utils.export.ui.tab.columns;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.export.source.ExportSourceQuery;
import t3.utils.export.tab.ExportUnit;

public class SourceLabelProvider extends LabelProvider implements IStyledLabelProvider {

    @Override
    public StyledString getStyledText(Object element) {
        ExportUnit unit = (ExportUnit) element;
        StyledString label = unit.item().source().getStyledLabel();
        // Only query sources carry a filter; a collection source shows its label alone, and the
        // leading space keeps the filter apart from the label.
        if (unit.item().source() instanceof ExportSourceQuery) {
            label.append(" " + ((ExportSourceQuery) unit.item().source()).filter(), StyledString.QUALIFIER_STYLER);
        }
        return label;
    }
}

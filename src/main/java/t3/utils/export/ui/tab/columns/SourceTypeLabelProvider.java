/*
 * Labels each export unit's source kind for a column: "Query" when the source is an
 * ExportSourceQuery, and "Collection" for any other source.
 */
package t3.utils.export.ui.tab.columns;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.export.source.ExportSourceQuery;
import t3.utils.export.tab.ExportUnit;

public class SourceTypeLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        return ((ExportUnit) element).item().source() instanceof ExportSourceQuery ? "Query" : "Collection";
    }
}

/*
 * The checks run in order: stale connection, then source, then target, so the tooltip names the
 * first reason a unit cannot run. getText derives its "!" from that same tooltip, which keeps the
 * marker and the tooltip in step.
 */
package t3.utils.export.tab;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The status column: "!" for a unit that cannot run, with the reason as tooltip.
 */
class UnitLabelProvider extends ColumnLabelProvider {

    private final ExportTab tab;

    UnitLabelProvider(ExportTab tab) {
        this.tab = tab;
    }

    @Override
    public String getText(Object element) {
        return getToolTipText(element) != null ? "!" : "";
    }

    @Override
    public String getToolTipText(Object element) {
        ExportUnit unit = (ExportUnit) element;
        if (unit.isStale()) {
            return "The source connection is no longer saved; the unit cannot run.";
        }
        if (!unit.item().isSourceValid()) {
            return "The source is invalid.";
        }
        if (!unit.item().isTargetValid()) {
            return "The target is invalid.";
        }
        return null;
    }
}

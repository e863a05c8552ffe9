/*
 * Shows a flat list: the viewer input must be a List, each element becomes a top-level row, and no
 * row has children or a parent.
 */
package t3.utils.export.tab;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The units tree: the tab's list of units, one row each.
 */
class UnitContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object input) {
        return ((List) input).toArray();
    }

    @Override
    public Object[] getChildren(Object parent) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}

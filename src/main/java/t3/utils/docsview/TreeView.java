/*
 * Shows a document container as an SWT tree with Key, Value and Type columns: one numbered root
 * per document and a nested item per field, each item holding its Field as data. show rebuilds
 * everything from scratch, recording which items were expanded and re-expanding the matching ones;
 * refresh, applySortOrder and element notifications all go through it. Sorting reorders only
 * object fields. Lookups compare Field objects by identity, so they match only objects from the
 * latest show.
 */
package t3.utils.docsview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.document.ArrayField;
import app.utils.document.Document2;
import app.utils.document.DocumentContainer;
import app.utils.document.Field;
import app.utils.document.FieldType;
import app.utils.document.ObjectField;

/**
 * The tree view of a documents view: one root item per document, with Key, Value and Type columns.
 */
public class TreeView extends Composite implements SortableDocumentView {
    private final DocumentView owner;
    final Tree tree;
    private DocumentContainer documents;
    private SortOrder sortOrder = SortOrder.getGlobal();
    /**
     * True only after applySortOrder with a non-null order; orderedChildren reorders children only
     * when it is set.
     */
    private boolean sorted;
    private final FieldOrder fieldOrder = new FieldOrder();

    /** Field names the user put in a custom order (none unless set). */
    public static class FieldOrder {
        private final List<String> customFields = new ArrayList<>();

        public List<String> getCustomFields() {
            return customFields;
        }
    }

    TreeView(Composite parent, DocumentView owner) {
        super(parent, SWT.NONE);
        this.owner = owner;
        setLayout(new FillLayout());
        tree = new Tree(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        tree.setHeaderVisible(true);
        for (String title : new String[] {"Key", "Value", "Type"}) {
            TreeColumn column = new TreeColumn(tree, SWT.LEFT);
            column.setText(title);
            column.setWidth("Value".equals(title) ? 360 : 180);
        }
        // Default selection (Enter, or a double click on an item) asks the owner to edit the
        // selected value.
        tree.addListener(SWT.DefaultSelection, e -> owner.editValue());
    }

    void show(DocumentContainer container) {
        this.documents = container;
        // Expansion is captured before removeAll disposes the old items. Documents are keyed by id
        // value and other fields by path, so the state survives a rebuild with new objects;
        // documents without an id all share the null key.
        Set<Object> expanded = new LinkedHashSet<>();
        collectExpanded(tree.getItems(), expanded);
        // Redraw is suspended while all items are rebuilt, so the tree paints once at the end.
        tree.setRedraw(false);
        tree.removeAll();
        // Roots are numbered from 1: the third document shows as "(3) " followed by its id text,
        // or just "(3) " if it has no id.
        int i = 1;
        for (Document2 doc : container.getDocuments()) {
            TreeItem item = new TreeItem(tree, SWT.NONE);
            Object id = doc.getIdValue();
            item.setText(new String[] {"(" + i++ + ") " + (id != null ? owner.valueText(doc.getIdField()) : ""),
                    doc.toString(), "Document"});
            item.setData(doc);
            item.setImage(TableTypeIconProvider.getInstance().getTypeIcon(FieldType.OBJECT));
            addChildren(item, doc, expanded);
        }
        tree.setRedraw(true);
    }

    private void collectExpanded(TreeItem[] items, Set<Object> expanded) {
        for (TreeItem item : items) {
            if (item.getExpanded()) {
                Field f = (Field) item.getData();
                // Children of a collapsed item are not visited, so their expansion is not kept
                // across a rebuild.
                expanded.add(f instanceof Document2 ? ((Document2) f).getIdValue() : ((Field) item.getData()).getPath());
                collectExpanded(item.getItems(), expanded);
            }
        }
    }

    private List<Field> orderedChildren(Field container) {
        // Arrays keep their element order. Other object fields use getSortedChildren, and Natural
        // also sorts them case-insensitively by name. When unsorted, children come in document
        // order.
        if (sorted && container instanceof ObjectField && !(container instanceof ArrayField)) {
            Field[] children = ((ObjectField) container).getSortedChildren();
            // Copied into an ArrayList so the sort below reorders this list, not the array that
            // getSortedChildren returned.
            List<Field> list = new ArrayList<>(Arrays.asList(children));
            if (sortOrder == SortOrder.Natural) {
                list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            }
            return list;
        }
        return container.getChildren();
    }

    private void addChildren(TreeItem parent, Field container, Set<Object> expanded) {
        for (Field child : orderedChildren(container)) {
            TreeItem item = new TreeItem(parent, SWT.NONE);
            // Array elements show their name in brackets, e.g. an element named 2 appears as
            // "[2]".
            item.setText(new String[] {child.isChildOfArray() ? "[" + child.getName() + "]" : child.getName(),
                    owner.valueText(child), child.getFieldType().getDescription()});
            item.setData(child);
            item.setImage(TableTypeIconProvider.getInstance().getTypeIcon(child.getFieldType()));
            // Leaf types get no child items; all others are filled recursively to any depth.
            if (!child.isLeafType()) {
                addChildren(item, child, expanded);
            }
        }
        // Restores this item's expansion from the captured keys once its children have been added.
        Field f = (Field) parent.getData();
        if (expanded.contains(f instanceof Document2 ? ((Document2) f).getIdValue() : f.getPath())) {
            parent.setExpanded(true);
        }
    }

    /** The selected fields (documents included). */
    List<Field> getSelectedFields() {
        List<Field> fields = new ArrayList<>();
        for (TreeItem item : tree.getSelection()) {
            fields.add((Field) item.getData());
        }
        return fields;
    }

    public void showError(String fieldName, String message) {
        MessageDialog.openError(getShell(), "Error", fieldName + ": " + message);
    }

    public void notifyElementChanged(ArrayField array, ElementEvent event) {
        // Ignores which array changed and how; the whole tree is rebuilt.
        refresh();
    }

    public void selectField(Field field) {
        // A field not shown since the last rebuild matches nothing and leaves the selection
        // unchanged.
        TreeItem item = find(tree.getItems(), field);
        if (item != null) {
            tree.setSelection(item);
            tree.showItem(item);
        }
    }

    /**
     * Depth-first search in display order that returns the first item whose data is the same
     * object, or null.
     */
    private TreeItem find(TreeItem[] items, Object data) {
        for (TreeItem item : items) {
            if (item.getData() == data) {
                return item;
            }
            TreeItem found = find(item.getItems(), data);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void showBusyIndicator() {
        setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }

    public void hideBusyIndicator() {
        setCursor(null);
    }

    public void refresh() {
        if (documents != null) {
            show(documents);
        }
    }

    public void reveal(Object element) {
        if (element instanceof Field) {
            selectField((Field) element);
        }
    }

    public FieldOrder getFieldOrder() {
        return fieldOrder;
    }

    @Override
    public SortOrder getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(SortOrder sortOrder) {
        // Only stores the order; the tree changes on the next rebuild, and only if sorting is on.
        this.sortOrder = sortOrder;
    }

    @Override
    public boolean isSorted() {
        return sorted;
    }

    /** A null order shows the fields in document order. */
    @Override
    public void applySortOrder(SortOrder sortOrder) {
        // A null order turns sorting off but keeps the previous order, which getSortOrder still
        // returns.
        this.sorted = sortOrder != null;
        if (sortOrder != null) {
            this.sortOrder = sortOrder;
        }
        refresh();
    }

    @Override
    public void sortDocuments(DocumentContainer documentContainer) {
        // The given container replaces the one shown and is rebuilt with the current sort
        // settings.
        show(documentContainer);
    }

    void expandAll(boolean expand, boolean recursive) {
        // Acts on the selected items, or on all root items when nothing is selected; non-recursive
        // calls touch only those items.
        TreeItem[] items = tree.getSelectionCount() > 0 ? tree.getSelection() : tree.getItems();
        for (TreeItem item : items) {
            setExpanded(item, expand, recursive);
        }
    }

    private void setExpanded(TreeItem item, boolean expand, boolean recursive) {
        item.setExpanded(expand);
        if (recursive) {
            for (TreeItem child : item.getItems()) {
                setExpanded(child, expand, true);
            }
        }
    }
}

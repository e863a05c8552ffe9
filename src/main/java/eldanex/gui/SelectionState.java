package eldanex.gui;

/**
 * One kind of selection (tree, tab or views): whether anything is selected, whether it is one
 * item, and whether it is a view.
 */
class SelectionState {
    final boolean present;
    final boolean singular;
    final boolean view;

    SelectionState(boolean present, boolean singular, boolean view) {
        this.present = present;
        this.singular = singular;
        this.view = view;
    }
}

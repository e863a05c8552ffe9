/*
 * Modes a NodeEditor is built with. NodeEditorBuilder allows the two add modes only for a single
 * node.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

public enum NodeEditMode {
    EDIT, ADD_CHILD, ADD_SIBLING
}

/*
 * Two sort choices, BY_LABEL and INSERTION_ORDER, with no behaviour attached in this enum.
 */
package eldanex.gui;

public enum SortMode {
    BY_LABEL,
    INSERTION_ORDER
}

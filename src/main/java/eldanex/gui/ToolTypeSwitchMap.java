/*
 * Lookup table indexed by ToolType ordinal that gives INTELLISHELL 1, AGGREGATION_BUILDER 2, SQL 3
 * and COLLECTION_VIEW 4; every other constant keeps 0, the int array default.
 */
package eldanex.gui;

import t3.utils.tools.ToolType;

class ToolTypeSwitchMap {
    static final int[] ORDINALS = new int[ToolType.values().length];

    static {
        // Each assignment is caught on its own, so a constant missing at run time leaves only its
        // own slot at 0.
        try {
            ORDINALS[ToolType.INTELLISHELL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ORDINALS[ToolType.AGGREGATION_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ORDINALS[ToolType.SQL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ORDINALS[ToolType.COLLECTION_VIEW.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

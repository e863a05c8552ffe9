package eldanex.gui;

import app.utils.Feature;
import app.utils.ToolbarItem;
import t3.utils.gui.icons.IconName;

/**
 * A global toolbar button: its entry, the feature it needs, its icon and its action.
 */
record ToolItemSpec(ToolbarItem item, Feature feature, IconName icon, Runnable action) {
}

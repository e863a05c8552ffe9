package app.sharing;

import t3.utils.gui.icons.IconName;

/**
 * What the resource and task trees show of a node's type: its icon and a description.
 */
public interface NodeTypeInfo {
	IconName getIcon();

	String getDescription();
}

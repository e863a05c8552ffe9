/*
 * The text a unit row supplies to the column label providers.
 */
package t3.eldanex.gui.model;

import org.eclipse.jface.viewers.StyledString;

public interface ScriptUnitText {
	String getLabel();
	String getTargetPath();
	String getTooltipText();
	StyledString getStyledLabel();
}

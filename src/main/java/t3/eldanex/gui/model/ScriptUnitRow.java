/*
 * Adapts a ScriptJobUnit to a table row. The label and tooltip both show the unit's source display
 * path, and the styled label comes from the source itself. The row keeps its own row number and an
 * optional tab item.
 */
package t3.eldanex.gui.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class ScriptUnitRow implements ScriptUnitText {
	private int acG;

	private ScriptJobUnit Zl;

	private CTabItem acH;

	public ScriptUnitRow(int unitNumber, ScriptJobUnit jobUnit) {
		this.acG = unitNumber;
		this.Zl = jobUnit;
	}

	@Override
	public String getLabel() {
		return Zl.getSourceDisplay().getDisplayName();
	}

	@Override
	public StyledString getStyledLabel() {
		return Zl.getSource().getStyledLabel();
	}

	/**
	 * Returns empty text when no target is set, the stored invalid path text when the target is
	 * invalid, and otherwise the target's display name.
	 */
	@Override
	public String getTargetPath() {
		if (Zl.getTarget() == null) {
			return "";
		} else if (!Zl.getTarget().isValid()) {
			return Zl.getTarget().getInvalidPath();
		} else {
			return Zl.getTarget().getDisplayName();
		}
	}

	@Override
	public String getTooltipText() {
		return Zl.getSourceDisplay().getDisplayName();
	}

	public int getUnitNumber() {
		return acG;
	}

	public CTabItem getTabItem() {
		return acH;
	}

	public void setUnitNumber(int unitNumber) {
		this.acG = unitNumber;
	}

	public void setTabItem(CTabItem tabItem) {
		this.acH = tabItem;
	}

	public ScriptJobUnit getUnit() {
		return Zl;
	}
}

/*
 * Builds a source's display name from its root name and up to two levels, reading each part from
 * the source on every call.
 */
package t3.eldanex.gui.model;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import eldanex.gui.StyledStrings;
import t3.utils.export.DisplayPath;
import t3.utils.export.source.ExportSource;

public class SourceDisplayPath implements DisplayPath {
	private final ExportSource acd;

	public SourceDisplayPath(ExportSource source) {
		this.acd = source;
	}

	/**
	 * A second level appears only after a non-blank first level. Example: root "R", first "A" and
	 * a blank second give "R > A"; a blank first gives just "R", whatever the second is.
	 */
	@Override
	public String getDisplayName() {
		final StringBuilder sb = new StringBuilder(getRootName());
		if (StringUtils.isNotBlank(getFirstLevel())) {
			sb.append(" > ");
			sb.append(getFirstLevel());
			if (StringUtils.isNotBlank(getSecondLevel())) {
				sb.append(" > ");
				sb.append(getSecondLevel());
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the same layout, with each level coloured through StyledStrings using the source's
	 * colour for that level; the root stays unstyled.
	 */
	@Override
	public StyledString getStyledDisplayName() {
		StyledString sb = new StyledString(getRootName());
		if (StringUtils.isNotBlank(getFirstLevel())) {
			sb.append(" > ");
			sb.append(StyledStrings.color(getFirstLevel(), getFirstLevelColor()));
			if (StringUtils.isNotBlank(getSecondLevel())) {
				sb.append(" > ");
				sb.append(StyledStrings.color(getSecondLevel(), getSecondLevelColor()));
			}
		}
		return sb;
	}

	@Override
	public String getFirstLevel() {
		return acd.getFirstLevel();
	}

	@Override
	public String getSecondLevel() {
		return acd.getSecondLevel();
	}

	@Override
	public String getFirstLevelColor() {
		return acd.getFirstLevelColor();
	}

	@Override
	public String getSecondLevelColor() {
		return acd.getSecondLevelColor();
	}

	@Override
	public String getRootName() {
		return acd.getRootName();
	}
}

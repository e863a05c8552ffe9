/*
 * Styler for StyledString segments that sets only the foreground, to the colour registered under
 * the JFace decorations colour key, and leaves font and background as they were.
 */
package eldanex.gui;

import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Shows a data type in the decorations colour.
 */
class TypeStyler extends StyledString.Styler {

	@Override
	public void applyStyles(TextStyle textStyle) {
		textStyle.foreground = JFaceResources.getColorRegistry().get(JFacePreferences.DECORATIONS_COLOR);
	}
}

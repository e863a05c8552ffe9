/*
 * A StyledString styler that sets each styled segment's font to the bold variant of the JFace
 * default font from the shared registry.
 */
package eldanex.gui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Shows an object name in bold.
 */
class NameStyler extends StyledString.Styler {

	@Override
	public void applyStyles(TextStyle textStyle) {
		textStyle.font = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
	}
}

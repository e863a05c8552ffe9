package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.widgets.Composite;

/**
 * An options editor whose options are typed in as text.
 */
public abstract class TextInputMaskingPanel extends MaskingOptionPanel {

    protected TextInputMaskingPanel(Composite parent, MaskingChangeCallback callback, boolean showDescription) {
        super(parent, callback, showDescription);
    }
}

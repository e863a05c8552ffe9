package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;

/**
 * A minimum length typed in as text; blank text is refilled with the default.
 */
public class PaddingSection extends Composite {
    final Text lengthText;

    public PaddingSection(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new org.eclipse.swt.layout.FillLayout());
        lengthText = new Text(this, SWT.BORDER);
        lengthText.setText(Integer.toString(MaskingDefaults.DEFAULT_MIN_LENGTH));
        lengthText.addFocusListener(new MinLengthResetListener(this));
    }
}

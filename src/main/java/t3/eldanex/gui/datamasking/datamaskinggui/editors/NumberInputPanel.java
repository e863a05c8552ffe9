package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;

/**
 * A number option typed in as text; blank text is refilled with the default.
 */
public class NumberInputPanel extends Composite {
    final Text fieldText;

    public NumberInputPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new org.eclipse.swt.layout.FillLayout());
        fieldText = new Text(this, SWT.BORDER);
        fieldText.setText(Integer.toString(MaskingDefaults.DEFAULT_NUMBER_VALUE));
        fieldText.addFocusListener(new BlankFieldResetListener(this));
    }
}

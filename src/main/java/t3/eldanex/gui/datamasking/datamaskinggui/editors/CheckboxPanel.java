/*
 * A check box for one boolean setting whose selection changes go to two listeners, each given this
 * panel.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A masking setting shown as a check box; a change is reported as a METHOD_UPDATE.
 */
public class CheckboxPanel extends Composite {
    /**
     * Starts from the constructor's value; isChecked reads this field rather than the button, so
     * it follows clicks only if a listener updates it.
     */
    boolean checked;
    final Button checkBox;
    final MaskingChangeCallback callback;

    public CheckboxPanel(Composite parent, String text, boolean checked, MaskingChangeCallback callback) {
        super(parent, SWT.NONE);
        this.callback = callback;
        this.checked = checked;
        setLayout(new org.eclipse.swt.layout.FillLayout());
        checkBox = new Button(this, SWT.CHECK);
        checkBox.setText(text);
        checkBox.setSelection(checked);
        // SWT calls selection listeners in the order they were added, so CheckboxStateListener
        // runs before SettingsUpdateListener.
        checkBox.addSelectionListener(new CheckboxStateListener(this));
        checkBox.addSelectionListener(new SettingsUpdateListener(this));
    }

    public boolean isChecked() {
        return checked;
    }
}

package t3.task;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Label-and-control rows of a two-column form.
 */
public final class FormRows {

    private FormRows() {
    }

    /** Adds the label, then the control the factory creates in the same parent. */
    public static Control addRow(Composite parent, String label, Function<Composite, Control> factory) {
        Label l = new Label(parent, SWT.NONE);
        l.setText(label);
        l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        return factory.apply(parent);
    }
}

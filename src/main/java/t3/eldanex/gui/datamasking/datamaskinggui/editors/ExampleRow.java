/*
 * Lays out a two-column row: a label that takes the spare width for the example text, and a push
 * button whose clicks go to an ExampleRefreshListener holding this row and its callback.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;

/**
 * A preview of a masked value, with a button that draws a new one (EXAMPLE_UPDATE).
 */
public class ExampleRow extends Composite {
    final MaskingChangeCallback callback;
    private final Label example;

    public ExampleRow(Composite parent, MaskingChangeCallback callback) {
        super(parent, SWT.NONE);
        this.callback = callback;
        setLayout(LayoutBuilder.create().columns(2).build());
        example = new Label(this, SWT.NONE);
        example.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        Button refresh = new Button(this, SWT.PUSH);
        refresh.setText("New example");
        refresh.addSelectionListener(new ExampleRefreshListener(this));
    }

    public void setExample(String text) {
        example.setText(text);
        // Lays the row out again so the label takes the size of the new text.
        layout();
    }
}

/*
 * Wraps a read-only, scrollable StyledText that fills the composite; setText replaces all the
 * text.
 */
package t3.utils.widgets.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only multi-line text view.
 */
public class TextEditor extends Composite {

    private final StyledText text;

    public TextEditor(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        text = new StyledText(this, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value);
        // Scrolls so the last line is the top one: 40 lines give top index 39, showing the end of
        // the text.
        text.setTopIndex(text.getLineCount() - 1);
    }
}

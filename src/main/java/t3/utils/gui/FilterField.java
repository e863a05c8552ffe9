/*
 * Wraps an SWT search field that runs the callback on every text change and treats the trimmed
 * text as the filter, so the callback reads getFilterText or isActive to learn the new state.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search field; each change of its text runs the callback. Active while it holds text.
 */
public class FilterField {

    private final Text text;

    public FilterField(Composite parent, Runnable onChange) {
        text = new Text(parent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
        text.setMessage("Filter");
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(e -> onChange.run());
    }

    public Text getControl() {
        return text;
    }

    public boolean isActive() {
        return !getFilterText().isEmpty();
    }

    public String getFilterText() {
        // A disposed field reads as empty, so a late callback sees no active filter instead of an
        // SWT error; blanks are trimmed, so "  " is inactive.
        return text.isDisposed() ? "" : text.getText().trim();
    }

    public void setFilterText(String value) {
        text.setText(value);
    }
}

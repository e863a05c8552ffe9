/*
 * Shows a read-only combo listing every MaskingMethod in declaration order, starting on the first;
 * selection changes go to an ExampleUpdateListener holding this section.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingMethod;
import t3.utils.swt.LayoutBuilder;

/**
 * The choice of the masking method; a new choice is reported as a METHOD_UPDATE.
 */
public class ExampleSection extends Composite {
    final MaskingChangeCallback callback;
    private final Combo methods;

    public ExampleSection(Composite parent, MaskingChangeCallback callback) {
        super(parent, SWT.NONE);
        this.callback = callback;
        setLayout(LayoutBuilder.create().columns(1).build());
        methods = new Combo(this, SWT.READ_ONLY);
        for (MaskingMethod method : MaskingMethod.values()) {
            methods.add(method.toString());
        }
        methods.select(0);
        methods.addSelectionListener(new ExampleUpdateListener(this));
    }

    public MaskingMethod getMethod() {
        // getSelectionIndex gives -1 when nothing is selected, and Math.max turns that into the
        // first method.
        return MaskingMethod.values()[Math.max(0, methods.getSelectionIndex())];
    }

    public void setMethod(MaskingMethod method) {
        // Works because item i of the combo was filled from values()[i], so a method's ordinal is
        // its item index.
        methods.select(method.ordinal());
    }
}

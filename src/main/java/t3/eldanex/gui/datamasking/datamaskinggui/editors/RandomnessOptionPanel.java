/*
 * Panel for the negate-boolean-value method. A spinner with a percent label sets the randomness
 * factor, which is saved to and loaded from the field item's NegateBoolValInfo. saveToNode writes
 * the randomnessFactor field, not the spinner's current value. That field is set by loadFromNode
 * and is also passed, through this panel, to the spinner's RandomnessSpinnerListener.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingMethod;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.NegateBoolValInfo;
import t3.utils.swt.LayoutBuilder;

class RandomnessOptionPanel extends MaskingOptionPanel {
    Spinner randomnessSpinner;
    /**
     * Starts at 100 to match the spinner's initial selection.
     */
    int randomnessFactor = 100;

    public RandomnessOptionPanel(Composite target, MaskingChangeCallback callback) {
        super(target, callback, true);
        maskingMethod = MaskingMethod.NEGATE_BOOLEAN_VALUE;
        t3.task.FormRows.addRow(this, "Randomness factor:", (Function<Composite, Control>) parent -> {
            Composite container = new Composite(parent, SWT.NONE);
            // Two columns place the spinner and the "%" label side by side.
            container.setLayout(LayoutBuilder.create().columns(2).build());
            randomnessSpinner = new Spinner(container, SWT.NONE);
            // Bounds of 0 to 100 keep the factor a whole percentage.
            randomnessSpinner.setMinimum(0);
            randomnessSpinner.setMaximum(100);
            randomnessSpinner.addModifyListener(new RandomnessSpinnerListener(this));
            randomnessSpinner.setSelection(100);
            new Label(container, SWT.NONE).setText("%");
            return container;
        });
    }

    @Override
    protected void saveToNode(FieldItem fieldItem) {
        super.saveToNode(fieldItem);
        ((NegateBoolValInfo) fieldItem.getMaskingSettings().getInfo(maskingMethod)).setRandomnessFactor(randomnessFactor);
    }

    @Override
    protected void loadFromNode(FieldItem fieldItem) {
        super.loadFromNode(fieldItem);
        // The loaded factor goes into both the field and the spinner, so the two agree before the
        // next save.
        randomnessFactor = ((NegateBoolValInfo) fieldItem.getMaskingSettings().getInfo(maskingMethod)).getRandomnessFactor();
        randomnessSpinner.setSelection(randomnessFactor);
    }

    @Override
    protected void initialize() {
        // Each change to the spinner reports a METHOD_UPDATE to the callback.
        randomnessSpinner.addModifyListener((event) -> callback.notifyChange(MaskingUpdateType.METHOD_UPDATE, null));
        descriptionLabel.setText("This method randomly negates boolean values. Each individual field has a chance of being negated based on the specified randomness factor.");
        layout();
    }
}

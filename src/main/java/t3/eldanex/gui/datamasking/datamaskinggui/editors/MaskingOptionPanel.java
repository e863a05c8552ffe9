package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingMethod;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;

/**
 * The options editor of one masking method: a description and label/control rows. Changes are
 * reported to the callback once initialize() has run.
 */
public abstract class MaskingOptionPanel extends Composite {

    protected MaskingMethod maskingMethod;
    protected final MaskingChangeCallback callback;
    protected final Label descriptionLabel;

    /**
     * @param showDescription whether the method's description is shown above the options
     */
    protected MaskingOptionPanel(Composite parent, MaskingChangeCallback callback, boolean showDescription) {
        super(parent, SWT.NONE);
        this.callback = callback;
        setLayout(LayoutBuilder.create().columns(2).build());
        descriptionLabel = new Label(this, SWT.WRAP);
        descriptionLabel.setLayoutData(GridDataBuilder.create().grab(true, false).span(2, 1).hint(300, SWT.DEFAULT).build());
        descriptionLabel.setVisible(showDescription);
    }

    /** The editor of the method's options; null for a method without options. */
    public static MaskingOptionPanel create(MaskingMethod method, Composite parent, MaskingChangeCallback callback) {
        MaskingOptionPanel panel;
        switch (method) {
            case SHOW_ONLY_LAST_CHARACTERS:
                panel = new LastCharsMaskingPanel(parent, callback);
                break;
            case MASK_WITH_RANDOM_STRING:
                panel = new RandomStringMaskingPanel(parent, callback);
                break;
            case NEGATE_BOOLEAN_VALUE:
                panel = new RandomnessOptionPanel(parent, callback);
                break;
            default:
                return null;
        }
        panel.initialize();
        return panel;
    }

    /** Shows the field's options. */
    public void load(FieldItem fieldItem) {
        loadFromNode(fieldItem);
    }

    /** Gives the field this method with the options shown. */
    public void save(FieldItem fieldItem) {
        saveToNode(fieldItem);
    }

    protected void saveToNode(FieldItem fieldItem) {
        fieldItem.setMaskingMethod(maskingMethod);
    }

    protected void loadFromNode(FieldItem fieldItem) {
    }

    /** Adds the change listeners and the description once the controls exist. */
    protected abstract void initialize();
}

/*
 * Panel for the random-string masking method. A bordered text field takes the length of the
 * generated string, and that length is saved to and loaded from the field item's RandomStringInfo.
 * Blank input falls back to the default length, both when focus is lost and when the value is
 * read. initialize links every text change to a METHOD_UPDATE notification.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingMethod;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.RandomStringInfo;
import t3.utils.swt.GridDataBuilder;

class RandomStringMaskingPanel extends TextInputMaskingPanel {
    Text charsText;

    public RandomStringMaskingPanel(Composite target, MaskingChangeCallback callback) {
        super(target, callback, false);
        maskingMethod = MaskingMethod.MASK_WITH_RANDOM_STRING;
        t3.task.FormRows.addRow(this, "Number of characters:", (Function<Composite, Control>) parent -> {
            charsText = new Text(parent, SWT.BORDER);
            // The limit caps typed input at two characters, so the largest value a user can type
            // is 99. Values such as 0 or "00" are still accepted.
            charsText.setTextLimit(2);
            charsText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            // Accept digits only
            charsText.addVerifyListener(e -> {
                // One non-digit in the inserted text cancels the whole insertion. Empty text from
                // a deletion passes because the loop has nothing to check.
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);
                for (char aChar : chars) {
                    if ('0' > aChar || aChar > '9') {
                        e.doit = false;
                        return;
                    }
                }
            });
            charsText.addFocusListener(new BlankRandomCharsResetListener(this));
            // Set after the verify listener is added, so this default also goes through the digit
            // check.
            charsText.setText(Integer.toString(MaskingDefaults.DEFAULT_RANDOM_STRING_LENGTH));
            return charsText;
        });
    }

    /**
     * Blank text gives the default. Otherwise the text is parsed, so "12" gives 12. Any parse
     * failure is logged, and the field is reset to the default, which is then returned.
     */
    public int getNumberOfCharacters() {
        String valueText = charsText.getText();
        if (StringUtils.isBlank(valueText)) return MaskingDefaults.DEFAULT_RANDOM_STRING_LENGTH;

        try {
            return Integer.parseInt(valueText);
        } catch (Exception ex) {
            Logger.error(ex);
            charsText.setText(Integer.toString(MaskingDefaults.DEFAULT_RANDOM_STRING_LENGTH));
            return MaskingDefaults.DEFAULT_RANDOM_STRING_LENGTH;
        }
    }


    @Override
    protected void saveToNode(FieldItem fieldItem) {
        // The base class saves first, and then the parsed length is written into the info object
        // stored for this method.
        super.saveToNode(fieldItem);
        ((RandomStringInfo) fieldItem.getMaskingSettings().getInfo(maskingMethod)).setNumberOfCharacters(getNumberOfCharacters());
    }

    @Override
    protected void loadFromNode(FieldItem fieldItem) {
        super.loadFromNode(fieldItem);
        int numberOfCharacters = ((RandomStringInfo) fieldItem.getMaskingSettings().getInfo(maskingMethod)).getNumberOfCharacters();
        // Uses setText, which fires any modify listeners already attached to the field.
        charsText.setText(Integer.toString(numberOfCharacters));
    }

    @Override
    protected void initialize() {
        // Every text change, whether typed or made with setText, reports a METHOD_UPDATE to the
        // callback.
        charsText.addModifyListener((event) -> callback.notifyChange(MaskingUpdateType.METHOD_UPDATE, null));
        descriptionLabel.setText("This method replaces the field value with a randomly generated string.");
    }
}

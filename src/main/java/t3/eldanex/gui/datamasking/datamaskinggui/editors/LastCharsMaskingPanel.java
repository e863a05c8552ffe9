/*
 * Panel for the show-only-last-characters masking method. It adds a digits-only count field, keeps
 * that field from staying blank, and copies the count to and from the field item's
 * ShowLastCharsInfo. The constructor builds the field. initialize then uses charsText to hook its
 * edits to the callback as METHOD_UPDATE changes, so it depends on the constructor having created
 * that widget first.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingMethod;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingUpdateType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ShowLastCharsInfo;
import t3.utils.swt.ComboFactoryHolder;
import t3.utils.swt.GridDataBuilder;

class LastCharsMaskingPanel extends TextInputMaskingPanel {
    /**
     * Holds the count as text. getLastCharsCount reads it, and BlankCharsResetListener refills it
     * when it is left blank.
     */
    Text charsText;

    public LastCharsMaskingPanel(Composite target, MaskingChangeCallback callback) {
        super(target, callback, true);
        maskingMethod = MaskingMethod.SHOW_ONLY_LAST_CHARACTERS;
        t3.task.FormRows.addRow(this, "Number of characters:", (Function<Composite, Control>) parent -> {
            charsText = (Text) ComboFactoryHolder.FACTORY.create(parent);
            charsText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            // Accept digits only
            charsText.addVerifyListener(e -> {
                // e.text is the text being inserted, and one non-digit anywhere cancels the whole
                // insertion, so pasting "12a" inserts nothing. A deletion carries empty text, so
                // the loop never runs and the deletion is allowed.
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
            charsText.addFocusListener(new BlankCharsResetListener(this));
            // The default is set after the verify listener is added, so this text also passes
            // through the digit check.
            charsText.setText(Integer.toString(MaskingDefaults.DEFAULT_SHOW_LAST_CHARS));
            return charsText;
        });
    }

    @Override
    protected void saveToNode(FieldItem fieldItem) {
        // The base class saves its part first, and then the count is written into the info object
        // stored for this method. The cast assumes getInfo returns a ShowLastCharsInfo for that
        // key.
        super.saveToNode(fieldItem);
        ((ShowLastCharsInfo) fieldItem.getMaskingSettings().getInfo(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS)).setShowLastCharsValue(getLastCharsCount());
    }

    @Override
    protected void loadFromNode(FieldItem fieldItem) {
        super.loadFromNode(fieldItem);
        ShowLastCharsInfo showLastCharsInfo = (ShowLastCharsInfo) fieldItem.getMaskingSettings().getInfo(maskingMethod);
        // setText replaces the whole field and fires any modify listeners already attached.
        charsText.setText(Integer.toString(showLastCharsInfo.getShowLastCharsValue()));
    }

    @Override
    protected void initialize() {
        charsText.addModifyListener((event) -> callback.notifyChange(MaskingUpdateType.METHOD_UPDATE, null));
        descriptionLabel.setText("This method masks all the characters of a field value excluding the last n characters.");
        // Lays the panel out again after the description text may have changed size.
        layout();
    }

    /**
     * Returns the typed count, so "5" gives 5 and blank text gives the default. Digits that
     * overflow int, such as "99999999999", make parseInt fail. In that case the field is reset to
     * the default and the default is returned.
     */
    public int getLastCharsCount() {
        String valueText = charsText.getText();
        if (StringUtils.isBlank(valueText)) return MaskingDefaults.DEFAULT_SHOW_LAST_CHARS;

        try {
            return Integer.parseInt(valueText);
        } catch (NumberFormatException ex) {
            charsText.setText(Integer.toString(MaskingDefaults.DEFAULT_SHOW_LAST_CHARS));
            return MaskingDefaults.DEFAULT_SHOW_LAST_CHARS;
        }
    }
}

/*
 * Refills a NumberInputPanel's field with the default number value when it loses focus while
 * blank. Text that is not blank is left as the user typed it.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;

class BlankFieldResetListener extends FocusAdapter {
    final NumberInputPanel owner;

    BlankFieldResetListener(NumberInputPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (StringUtils.isBlank(owner.fieldText.getText()))
            owner.fieldText.setText(Integer.toString(MaskingDefaults.DEFAULT_NUMBER_VALUE));
    }
}

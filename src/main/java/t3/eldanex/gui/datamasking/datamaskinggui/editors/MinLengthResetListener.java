/*
 * Puts the default minimum length back into a PaddingSection's length field when it loses focus
 * while blank, so an emptied field isn't left empty.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;

class MinLengthResetListener extends FocusAdapter {
    final PaddingSection owner;

    MinLengthResetListener(PaddingSection owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (StringUtils.isBlank(owner.lengthText.getText()))
            owner.lengthText.setText(Integer.toString(MaskingDefaults.DEFAULT_MIN_LENGTH));
    }
}

/*
 * Puts the default length back into a RandomStringMaskingPanel's length field when the field loses
 * focus while empty or holding only whitespace.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;

class BlankRandomCharsResetListener extends FocusAdapter {
    final RandomStringMaskingPanel owner;

    BlankRandomCharsResetListener(RandomStringMaskingPanel owner) {
        this.owner = owner;
    }

    /**
     * Text that is not blank is left as it is, even when it is not a number.
     */
    @Override
    public void focusLost(FocusEvent e) {
        // A blank length is refilled with the default when focus leaves.
        if (StringUtils.isBlank(owner.charsText.getText()))
            owner.charsText.setText(Integer.toString(MaskingDefaults.DEFAULT_RANDOM_STRING_LENGTH));
    }
}

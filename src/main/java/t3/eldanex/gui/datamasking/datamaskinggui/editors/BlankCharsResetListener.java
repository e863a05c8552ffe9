/*
 * Puts the default last-characters count back into a LastCharsMaskingPanel's field when focus
 * leaves it empty or whitespace-only, so the user can't move on with the count blank.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingDefaults;

class BlankCharsResetListener extends FocusAdapter {
    final LastCharsMaskingPanel owner;

    BlankCharsResetListener(LastCharsMaskingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (StringUtils.isBlank(owner.charsText.getText()))
            owner.charsText.setText(Integer.toString(MaskingDefaults.DEFAULT_SHOW_LAST_CHARS));
    }
}

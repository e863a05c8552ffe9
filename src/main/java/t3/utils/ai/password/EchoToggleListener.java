/*
 * Swaps a password field between masked and plain display each time the attached control is
 * selected, updating the toggle button's icon to match.
 */
package t3.utils.ai.password;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;

/**
 * Toggle the visibility of the text field.
 */
class EchoToggleListener extends SelectionAdapter {
    final MaskingConfiguration owner;

    EchoToggleListener(MaskingConfiguration owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // An echo char of '\0' means the text is shown plainly, so this click masks it again with
        // the owner's configured echo char; any other echo char is cleared to reveal the text.
        if (owner.passwordText.getEchoChar() == '\0') {
            owner.passwordText.setEchoChar(owner.echoChar);
            owner.toggleButton.setImage(IconRegistry.getImage(IconName.ShowPassword));
        } else {
            owner.passwordText.setEchoChar('\0');
            owner.toggleButton.setImage(IconRegistry.getImage(IconName.HidePassword));
        }
    }

}

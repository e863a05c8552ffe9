/*
 * Builds a borderless two-column composite holding a masked text field and a push button beside
 * it. Every edit of the field calls the given handler. The password goes in and out only as a char
 * array wrapped in ProtectedPassword. The field, its original echo character and the button are
 * package-visible, and the composite itself is handed to the EchoToggleListener on the button.
 */
package t3.utils.ai.password;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;

/**
 * A password field with a button that shows or hides the typed text. The text is handed out
 * only as a {@link ProtectedPassword}.
 */
public class MaskingConfiguration extends Composite {
    final Text passwordText;
    final char echoChar;
    final Button toggleButton;

    public MaskingConfiguration(final Composite parent, final EventHandler onChange) {
        super(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        // Zero margins keep the composite no larger than its two controls.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        passwordText = new Text(this, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Read right after the field is created with SWT.PASSWORD, so it holds the platform's
        // masking character before anything changes the echo.
        echoChar = passwordText.getEchoChar();
        passwordText.addModifyListener(e -> onChange.onEvent());
        toggleButton = new Button(this, SWT.PUSH);
        toggleButton.setImage(IconRegistry.getImage(IconName.ShowPassword));
        toggleButton.addSelectionListener(new EchoToggleListener(this));
    }

    public ProtectedPassword getPassword() {
        // getTextChars hands out the text as a char array without building a String of the
        // password.
        return new ProtectedPassword(passwordText.getTextChars());
    }

    public void setPassword(final ProtectedPassword password) {
        // The cast fixes the target type of the method reference, choosing which useChars overload
        // receives it. The chars go straight into the field.
        password.useChars((java.util.function.Consumer<char[]>) passwordText::setTextChars);
    }
}

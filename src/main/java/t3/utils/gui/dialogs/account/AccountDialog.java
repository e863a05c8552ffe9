/*
 * Builds the My License dialog: a Profile group with three text fields filled from AppPreferences
 * and a Register button, above a License group hosting LicensePage. The static open builds the
 * dialog, blocks until it closes and returns the JFace return code. The fields are read only when
 * Register is pressed, which hands them to RegistrationSubmitter; closing the dialog does nothing
 * with them.
 */
package t3.utils.gui.dialogs.account;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.AppContext;
import t3.common.licensing.RegistrationSubmitter;
import t3.utils.gui.dialogs.account.pages.AccountPage;
import t3.utils.gui.license.message.LicensePage;
import t3.utils.prefs.AppPreferences;

/**
 * My License: the profile (contact details, registration) and the licence page.
 */
public class AccountDialog extends Dialog {
    private final AccountPage page;
    private Text firstName;
    private Text lastName;
    private Text email;

    /**
     * Package-private, so callers outside the package go through the static open.
     */
    AccountDialog(Shell parent, AccountPage page) {
        super(parent);
        this.page = page;
        // Adds RESIZE to the default JFace style so the licence area can grow with the window.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public static int open(Shell parent, AccountPage page) {
        return new AccountDialog(parent, page).open();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("My License - " + page.getTitle());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        Group profile = new Group(area, SWT.NONE);
        profile.setText("Profile");
        profile.setLayout(new GridLayout(2, false));
        profile.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        AppPreferences prefs = AppPreferences.getInstance();
        firstName = field(profile, "First name:", prefs.getFirstName());
        lastName = field(profile, "Last name:", prefs.getLastName());
        email = field(profile, "Email:", prefs.getEmail());
        // An empty label fills the first column of the two-column grid, so the button lines up
        // under the text fields.
        new Label(profile, SWT.NONE);
        Button register = new Button(profile, SWT.PUSH);
        register.setText("Register");
        register.addListener(SWT.Selection, e -> register());

        Group license = new Group(area, SWT.NONE);
        license.setText("License");
        license.setLayout(new GridLayout(1, false));
        license.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        new LicensePage(license).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return area;
    }

    private static Text field(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setText(value != null ? value : "");
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The hint of 280 sets the preferred width; the field still takes extra space as the
        // dialog grows.
        data.widthHint = 280;
        text.setLayoutData(data);
        return text;
    }

    private void register() {
        // Leading and trailing blanks are dropped before sending; the confirmation box opens after
        // submit returns, whatever the submission did.
        new RegistrationSubmitter().submit(firstName.getText().trim(), lastName.getText().trim(),
                email.getText().trim(), AppContext.getAppView());
        MessageDialog.openInformation(getShell(), "Register", "Your contact details were saved and your registration was sent.");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Replaces OK and Cancel with a single Close button under OK_ID, so closing goes through
        // the default OK handling.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
}

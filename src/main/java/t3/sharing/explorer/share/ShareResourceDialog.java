/*
 * Asks for an e-mail address and a role, then sends the resource's name to the sharing service as
 * a quick share. For a connection config it first opens the connection sharing dialog on a copy
 * and strips credentials from that copy. Cancelling that dialog aborts the share. This dialog
 * closes only after the share request is sent.
 */
package t3.sharing.explorer.share;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import java.util.List;

import app.sharing.ShareConnectionDialog;
import app.sharing.ShareRight;
import app.utils.connman.ConnectionConfig;
import t3.sharing.SharedResource;
import t3.sharing.service.SharedFolderService;
import t3.utils.gui.dialogs.BaseDialog;

/**
 * Quick Share: sends a resource to a team member (an invite through the team-sharing service).
 */
public class ShareResourceDialog extends BaseDialog {

    private final SharedResource resource;
    private Text email;
    private Combo right;

    public ShareResourceDialog(Shell shell, SharedResource resource) {
        super(shell);
        this.resource = resource;
        setDialogTitle("Quick Share " + resource.getName());
        setDialogSize(420, 200);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two columns pair each label with its input on one row.
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Share with (e-mail):");
        email = new Text(area, SWT.BORDER);
        email.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(area, SWT.NONE).setText("Role:");
        right = new Combo(area, SWT.READ_ONLY);
        for (ShareRight r : ShareRight.values()) right.add(r.getInviteAction());
        // Preselects the third entry, the right declared third in ShareRight.
        right.select(2);
        return area;
    }

    @Override
    protected void okPressed() {
        // A blank address leaves the dialog open with nothing sent.
        if (email.getText().isBlank()) return;
        if (resource instanceof ConnectionConfig) {
            // the shared copy keeps only the credentials the user chooses to copy
            ConnectionConfig copy = ((ConnectionConfig) resource).copy();
            // Returning before super.okPressed keeps this dialog open when the inner dialog is not
            // confirmed with OK.
            if (new ShareConnectionDialog(getShell(), List.of(copy)).open() != OK) return;
            t3.sharing.ui.credentials.CredentialCopyMode.stripCredentials(copy);
        }
        // The role index maps back through ShareRight.values(), which is the order the combo was
        // filled in; the address is trimmed before sending.
        SharedFolderService.INSTANCE.quickShare(resource.getName(), email.getText().trim(), ShareRight.values()[right.getSelectionIndex()]);
        super.okPressed();
    }
}

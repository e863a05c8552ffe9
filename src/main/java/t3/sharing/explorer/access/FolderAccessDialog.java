/*
 * Shows the members of one remote folder with their roles. A user holding the ADMIN right on that
 * folder also gets an e-mail field, a role choice and an Invite button. An invite is sent to the
 * sharing service, and the new member is appended to the folder object's own member list. The
 * table is then refilled from that same list without asking the service again.
 */
package t3.sharing.explorer.access;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.sharing.ShareRecipient;
import app.sharing.ShareRight;
import eldanex.gui.AppWindow;
import t3.sharing.service.SharedFolderService;
import t3.sharing.service.SharedFolderService.RemoteFolder;
import t3.utils.gui.dialogs.BaseDialog;

/**
 * The members of a shared folder; a manager of the folder may invite more.
 */
public class FolderAccessDialog extends BaseDialog {

    private final RemoteFolder folder;
    private Table members;

    public FolderAccessDialog(RemoteFolder folder) {
        // Parents on the application's main shell, not one passed by the caller.
        super(AppWindow.getShell());
        this.folder = folder;
        setDialogTitle("Access to " + folder.getName());
        setDialogSize(480, 360);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        members = new Table(area, SWT.BORDER | SWT.FULL_SELECTION);
        members.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        members.setHeaderVisible(true);
        new TableColumn(members, SWT.NONE).setText("Member");
        new TableColumn(members, SWT.NONE).setText("Role");
        // Only the ADMIN right sees the invite row; every other right gets just the member table.
        if (folder.getRight() == ShareRight.ADMIN) {
            Composite invite = new Composite(area, SWT.NONE);
            invite.setLayout(new GridLayout(3, false));
            invite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            Text email = new Text(invite, SWT.BORDER);
            email.setMessage("E-mail address");
            email.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            Combo right = new Combo(invite, SWT.READ_ONLY);
            // Entries follow ShareRight.values() order, so the selection index maps back to a
            // right through the same array.
            for (ShareRight r : ShareRight.values()) right.add(r.getInviteAction());
            // Preselects the third entry, the right declared third in ShareRight.
            right.select(2);
            Button add = new Button(invite, SWT.PUSH);
            add.setText("Invite");
            add.addListener(SWT.Selection, e -> {
                // A blank address does nothing. Otherwise the trimmed address is sent, the field
                // is cleared and the table refilled.
                if (!email.getText().isBlank()) {
                    SharedFolderService.INSTANCE.invite(folder, email.getText().trim(), ShareRight.values()[right.getSelectionIndex()]);
                    email.setText("");
                    fill();
                }
            });
        }
        fill();
        return area;
    }

    /**
     * Refills from the folder's in-memory member list; columns get a fixed 200-pixel width instead
     * of being packed.
     */
    private void fill() {
        members.removeAll();
        for (ShareRecipient m : folder.getMembers()) {
            new TableItem(members, SWT.NONE).setText(new String[]{m.getEmail(), m.getRight().getInviteAction()});
        }
        for (TableColumn c : members.getColumns()) c.setWidth(200);
    }
}

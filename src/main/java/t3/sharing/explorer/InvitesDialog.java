/*
 * Shows the sharing service's invites in a table and lets the user accept or decline the selected
 * ones. Each row holds its Invite as item data. After a click the buttons act on every selected
 * row and then rebuild the whole table from a fresh service query. An answered invite therefore
 * disappears only if the service stops reporting it.
 */
package t3.sharing.explorer;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.sharing.service.SharedFolderService;
import t3.sharing.service.SharedFolderService.Invite;
import t3.utils.gui.dialogs.BaseDialog;

/**
 * The pending invites, each to be accepted or declined.
 */
public class InvitesDialog extends BaseDialog {

    /**
     * Created in createDialogArea and read by the button listeners and fill, so it exists only
     * once the dialog area is built.
     */
    private Table table;

    public InvitesDialog(Shell shell) {
        super(shell);
        setDialogTitle("Invites");
        setDialogSize(520, 320);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        table = new Table(area, SWT.BORDER | SWT.FULL_SELECTION);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        // Column order must match the text array built in fill.
        for (String c : new String[]{"Name", "From", "Kind", "Right"}) new TableColumn(table, SWT.NONE).setText(c);
        Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        button(buttons, "Accept", true);
        button(buttons, "Decline", false);
        fill();
        return area;
    }

    /**
     * Both buttons share this listener; accept picks the service's accept or decline.
     */
    private void button(Composite parent, String text, boolean accept) {
        Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        b.addListener(SWT.Selection, e -> {
            // Every selected row is handled, so several invites can be answered in one click; with
            // no selection nothing is sent but the table is still refreshed.
            for (TableItem item : table.getSelection()) {
                Invite invite = (Invite) item.getData();
                if (accept) SharedFolderService.INSTANCE.accept(invite);
                else SharedFolderService.INSTANCE.decline(invite);
            }
            // One refetch per click, after all selected invites are handled.
            fill();
        });
    }

    private void fill() {
        // When the service cannot be reached, getInvites returns an empty list and the table is
        // left empty.
        table.removeAll();
        List<Invite> invites = SharedFolderService.INSTANCE.getInvites();
        for (Invite i : invites) {
            TableItem item = new TableItem(table, SWT.NONE);
            // Kind comes from isFolderInvite; the last column shows the right's invite action
            // label.
            item.setText(new String[]{i.getName(), i.getFrom(), i.isFolderInvite() ? "Shared folder" : "Quick Share", i.getRight().getInviteAction()});
            item.setData(i);
        }
        // Widths are packed again after each refill so they follow the current texts.
        for (TableColumn c : table.getColumns()) c.pack();
    }
}

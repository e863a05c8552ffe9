/*
 * Asks how the credentials of connections being shared should be copied, then applies the chosen
 * CredentialCopyMode to the connections when OK is pressed. The constructor keeps every given
 * connection and, separately, those counted as shareable. The size of the shareable list picks a
 * single-connection or multi-connection layout. Before showing, open applies DO_NOT_COPY to every
 * connection, and okPressed may then overwrite that with the selected radio's mode. In the multi
 * layout, a per-connection table becomes usable only while its own radio is selected.
 */
package app.sharing;

import com.google.common.base.Predicates;

import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.sharing.ui.credentials.CredentialChoiceTable;
import t3.sharing.ui.credentials.CredentialCopyMode;
import app.utils.FeatureFlags;
import app.utils.connman.ConnectionInfo;
import t3.utils.gui.FontKey;
import t3.utils.gui.FontRegistry;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.layout.GridLayoutBuilder;

public class ShareConnectionDialog  extends BaseDialog {

    final List<ConnectionInfo> connections;
    final List<ConnectionInfo> shareableConnections;
    final boolean singleConnection;
    Button doNotCopyButton;
    Button copyUsernameButton;
    Button copyPasswordButton;
    Button chooseEachButton;
    CredentialChoiceTable connectionChooser;

    public ShareConnectionDialog(Shell parentShell, Collection<ConnectionInfo> shareableConnections) {
        super(parentShell);
        // This list holds every given connection, including those not counted as shareable, and
        // every copy mode is applied to this full list.
        this.connections = shareableConnections.stream().toList();
        this.shareableConnections = shareableConnections.stream().filter(this::isShareable).toList();
        // "Single" means exactly one shareable connection, whatever the total. For example, three
        // connections where only one has a username give the single layout.
        this.singleConnection = this.shareableConnections.size() == 1;
        // The single layout is 420 by 250, and the multi layout is 450 by 400.
        setDialogSize(singleConnection ? 420:450, singleConnection ? 250 :400);
        if(singleConnection) {
            // The single layout gets a modal, titled, closable shell style that leaves out
            // SWT.RESIZE.
            setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | getDefaultOrientation());
        }
        setDialogTitle("Share connection details");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        var result = (Composite) super.createDialogArea(parent);
        var infoLabel = new Label(result, SWT.WRAP);
        infoLabel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        infoLabel.setFont(FontRegistry.getFont(FontKey.RADIO_BUTTON_MAIN_FONT, Display.getDefault()));

        var buttonGroup = new Composite(result, SWT.NONE);
        buttonGroup.setLayout(GridLayoutBuilder.create().margins(0, 0, 10, 0).build());
        // The button group grabs vertical space only in the multi layout, where it also holds the
        // chooser table.
        buttonGroup.setLayoutData(GridDataBuilder.create().grab(true, !singleConnection).build());

        doNotCopyButton = new Button(buttonGroup, SWT.RADIO);
        doNotCopyButton.setText(CredentialCopyMode.DO_NOT_COPY.getConnectionDisplayString());
        // The preselected radio matches the DO_NOT_COPY mode that open has already applied.
        doNotCopyButton.setSelection(true);
        copyUsernameButton = new Button(buttonGroup, SWT.RADIO);
        copyUsernameButton.setText(CredentialCopyMode.COPY_USERNAME.getConnectionDisplayString());
        // This option is enabled only when every shareable connection has a username or uses no
        // authentication. One connection with neither disables it.
        copyUsernameButton.setEnabled(shareableConnections.stream().allMatch(Predicates.or(ConnectionInfo::hasUsername, ConnectionInfo::usesNoAuthentication)));
        // When the flag is off, copyPasswordButton stays null, which okPressed checks before
        // reading it.
        if(FeatureFlags.TEAM_SHARING_COPY_CONNECTION_PASSWORD.isEnabled()) {
            copyPasswordButton = new Button(buttonGroup, SWT.RADIO);
            copyPasswordButton.setText(CredentialCopyMode.COPY_USERNAME_AND_PASSWORD.getConnectionDisplayString());
        }
        String infoText;
        if(singleConnection) {
            var shareableConnection = shareableConnections.get(0);
            infoText = String.format(FeatureFlags.TEAM_SHARING_COPY_CONNECTION_PASSWORD.isEnabled() ?
                "The connection %s has saved username and password. Would you like to copy them to the new "+
                "resource?":
                "When you share a connection, passwords are not copied to the server, but will still be "+
                    "available on this computer if you have stored them locally. You can choose to copy user names."
                , shareableConnection.getName());
        }
        else {
            infoText = FeatureFlags.TEAM_SHARING_COPY_CONNECTION_PASSWORD.isEnabled() ?
                "The connections you are pasting have saved username and password. Would you like to copy the connection credentials?" :
                "When you share a connection, passwords are not copied to the server, but will still be available " +
                    "on this computer if you have stored them locally. You can choose to copy user names.";
            // This radio and the chooser table exist only in the multi layout. In the single
            // layout both fields stay null.
            chooseEachButton = new Button(buttonGroup, SWT.RADIO);
            chooseEachButton.setText("Let me choose for each connection");
            var chooserArea = createChooserArea(buttonGroup);
            connectionChooser = new CredentialChoiceTable(chooserArea, shareableConnections);
            // The table starts disabled because this radio starts unselected. The listener then
            // keeps the table's enabled state in step with the radio on each selection event.
            connectionChooser.setEnabled(chooseEachButton.getSelection());
            chooseEachButton.addListener(SWT.Selection, event -> connectionChooser.setEnabled(chooseEachButton.getSelection()));
        }
        infoLabel.setText(infoText);
        return result;
    }

    @Override
    public int open() {
        // With nothing shareable, the dialog is not shown, no copy mode is applied and OK is
        // returned.
        if(shareableConnections.isEmpty()) {
            return OK;
        }
        connections.forEach(CredentialCopyMode.DO_NOT_COPY::apply);
        return super.open();
    }

    private boolean isShareable(ConnectionInfo connection) {
        return FeatureFlags.TEAM_SHARING.isEnabled() && (connection.hasUsername() ||
                (FeatureFlags.TEAM_SHARING_COPY_CONNECTION_PASSWORD.isEnabled() && connection.hasPassword()));
    }

    @Override
    protected void okPressed() {
        // The radios are checked in order. The null checks cover buttons that were never created
        // for the current flag or layout.
        if(doNotCopyButton.getSelection()) {
            connections.forEach(CredentialCopyMode.DO_NOT_COPY::apply);
        }
        else if(copyUsernameButton.getSelection()) {
            connections.forEach(CredentialCopyMode.COPY_USERNAME::apply);
        }
        else if(copyPasswordButton != null && copyPasswordButton.getSelection()) {
            connections.forEach(CredentialCopyMode.COPY_USERNAME_AND_PASSWORD::apply);
        }
        else if(chooseEachButton != null && chooseEachButton.getSelection()) {
            // The table supplies the mode chosen for each connection, and that mode is applied to
            // the connection.
            connections.forEach(c -> connectionChooser.getSelectedMode(c).apply(c));
        }
        super.okPressed();
    }

    private Composite createChooserArea(Composite parent) {
        var container = new Composite(parent, SWT.NONE);
        container.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        // The 22-pixel left margin indents the table under the radio that enables it.
        container.setLayout(GridLayoutBuilder.create().margins(22, 0, 0, 0).build());
        return container;
    }
}

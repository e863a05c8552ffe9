package app.utils.connman;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.clipboard.ClipboardServiceImpl;

/**
 * Shows a saved connection as a connection string (without its password; with TLS when the
 * connection uses it) and copies it to the clipboard.
 */
class UriExportDialog extends Dialog {

    private final ConnectionStringParts parts;

    UriExportDialog(Shell parent, ConnectionInfo connection) {
        super(parent);
        parts = new ConnectionStringParts("mongodb://" + connection.getServer() + "/");
        if (connection.hasUsername()) {
            // Encoded, as a connection string needs '@' and ':' in the user name; an empty
            // authentication database is admin, as when connecting.
            parts.userInfo = java.net.URLEncoder.encode(connection.getUsername(), java.nio.charset.StandardCharsets.UTF_8)
                    .replace("+", "%20");
            final String authDb = connection.getAuthDatabase();
            parts.query = "authSource=" + (authDb == null || authDb.isEmpty() ? "admin" : authDb);
        }
        if (connection.isSslEnabled()) {
            parts.query = (parts.query == null ? "" : parts.query + "&") + "tls=true";
        }
    }

    /** The connection string: original with the user info and the query put in. */
    String getUri() {
        String uri = parts.original;
        if (parts.userInfo != null) {
            uri = uri.replace("://", "://" + parts.userInfo + "@");
        }
        if (parts.query != null) {
            uri = uri + "?" + parts.query;
        }
        return uri;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Export Connection URI");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(area);
        final Text text = new Text(area, SWT.BORDER | SWT.READ_ONLY);
        text.setText(getUri());
        GridDataFactory.fillDefaults().grab(true, false).hint(420, SWT.DEFAULT).applyTo(text);
        final Button copy = new Button(area, SWT.PUSH);
        copy.setText("&Copy to Clipboard");
        copy.addSelectionListener(new OwnerSelectionAdapter(this));
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    /** Copies the connection string to the clipboard and closes. */
    void export() {
        new ClipboardServiceImpl().copy(getUri());
        close();
    }
}

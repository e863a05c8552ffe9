package t3.utils.gui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.utils.Feature;

/**
 * Tells the user that a feature of their licence is missing; the message may hold an HTML link,
 * which opens in the browser.
 */
public final class FeatureDialogs {

    private FeatureDialogs() {
    }

    public static void show(Shell shell, String title, String message, Feature feature) {
        new MessageDialog(shell, title, null, null, MessageDialog.INFORMATION, 0, IDialogConstants.OK_LABEL) {
            @Override
            protected Control createCustomArea(Composite parent) {
                Link link = new Link(parent, SWT.WRAP);
                link.setText(message.replace("&", "&&"));
                link.addListener(SWT.Selection, e -> Program.launch(e.text));
                return link;
            }
        }.open();
    }
}

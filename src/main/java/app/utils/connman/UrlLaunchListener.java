/*
 * Opens the URL typed in the text field with the system's default handler when the widget is
 * selected; an empty field does nothing.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Text;

class UrlLaunchListener extends SelectionAdapter {

    final Text urlField;
    final PasswordPanel owner;

    UrlLaunchListener(final PasswordPanel owner, final Text urlField) {
        this.owner = owner;
        this.urlField = urlField;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final String url = this.urlField.getText();
        if (Strings.isNullOrEmpty(url)) {
            return;
        }
        // Program.launch hands the string to the operating system, which picks the program
        // registered for it.
        Program.launch(url);
    }
}

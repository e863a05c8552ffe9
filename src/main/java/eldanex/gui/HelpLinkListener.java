/*
 * Hands the tracking URL's string form to SWT's Program.launch, which opens it with the desktop's
 * default program for links, normally the browser; the selection event is not read.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.TrackingUrl;

/**
 * Opens a Help menu link in the desktop browser.
 */
class HelpLinkListener extends SelectionAdapter {

    final ShellMenuBuilder menuBuilder;
    final TrackingUrl url;

    HelpLinkListener(final ShellMenuBuilder menuBuilder, final TrackingUrl url) {
        this.menuBuilder = menuBuilder;
        this.url = url;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(url.asString());
    }
}

/*
 * Each call opens a fresh SWT Clipboard on the current thread's Display and disposes it in
 * finally. No native clipboard handle outlives the call, even when setting or reading the contents
 * throws.
 */
package t3.utils.clipboard;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * The system clipboard through SWT; call on the UI thread.
 */
public class ClipboardServiceImpl implements ClipboardService {

    @Override
    public void copy(String text) {
        // Display.getCurrent() is null off the UI thread, so both methods must run on it.
        final Clipboard cb = new Clipboard(Display.getCurrent());
        try {
            cb.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
            cb.dispose();
        }
    }

    @Override
    public String paste() {
        final Clipboard cb = new Clipboard(Display.getCurrent());
        try {
            // Null when the clipboard holds no text.
            return (String) cb.getContents(TextTransfer.getInstance());
        } finally {
            cb.dispose();
        }
    }
}

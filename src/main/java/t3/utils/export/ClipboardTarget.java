/*
 * Makes the system clipboard an export target: write places text on it through the UI thread. The
 * target is stored as a map holding only its type, and any two instances are equal.
 */
package t3.utils.export;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * The system clipboard as an export target: the unit's output is put there as text.
 */
public class ClipboardTarget extends ExportTarget {

    static final String TYPE = "clipboard";

    /**
     * May be null, as for a target read back from a stored map; write then uses the default
     * display.
     */
    private final Display display;

    private ClipboardTarget(Display display) {
        this.display = display;
    }

    public static ClipboardTarget forDisplay(Display display) {
        return new ClipboardTarget(display);
    }

    /** Puts the text on the clipboard, from any thread. */
    public void write(String text) {
        Display target = display != null ? display : Display.getDefault();
        // syncExec runs the block on the display's UI thread and blocks the caller until it
        // finishes, so write can be called from a job thread.
        target.syncExec(() -> {
            Clipboard clipboard = new Clipboard(target);
            try {
                clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
            } finally {
                // The clipboard is disposed in finally, even when setContents throws.
                clipboard.dispose();
            }
        });
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Map toMap() {
        Map result = new HashMap();
        result.put("type", TYPE);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Every clipboard target equals every other, and hashCode gives the same constant for all
        // of them to match.
        return o instanceof ClipboardTarget;
    }

    @Override
    public int hashCode() {
        return TYPE.hashCode();
    }

    @Override
    public String toString() {
        return "Clipboard";
    }
}

package t3.utils.export.tab;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks whether the clipboard moves from another unit to this one (only one unit may export to
 * the clipboard).
 */
class ClipboardConflictDialog extends MessageDialog {

    ClipboardConflictDialog(ExportTab tab, Shell shell, String title, Image image, String message, int kind,
            String[] buttons, int defaultIndex) {
        super(shell, title.isEmpty() ? "Clipboard target" : title, image, message, kind, defaultIndex, buttons);
    }
}

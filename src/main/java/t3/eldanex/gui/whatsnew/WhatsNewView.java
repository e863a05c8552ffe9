package t3.eldanex.gui.whatsnew;

import org.eclipse.swt.custom.CTabFolder;

import eldanex.gui.AppWindow;

/**
 * Help > What's New. The release-notes view is not part of this program; opening it says so.
 */
public final class WhatsNewView {

    private WhatsNewView() {
    }

    public static void show(CTabFolder tabArea) {
        AppWindow.getInstance().showWhatsNew();
    }
}

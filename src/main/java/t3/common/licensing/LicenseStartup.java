package t3.common.licensing;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

import app.utils.AppContext;
import t3.common.account.AccountSession;
import t3.eldanex.gui.notifications.NotificationSink;

/**
 * Resolves the licence the way LicenseManager decides it and hands the result to AppContext,
 * whose feature checks read it; posts the licence notices; describes licence items.
 */
public final class LicenseStartup {
    private LicenseStartup() {}

    /**
     * At start: installs or reactivates the trial as the manager allows, maintains it, resolves
     * the licence pair and writes it to the log.
     */
    public static LicensePair resolveAtStart() {
        LicenseManager manager = new LicenseManager();
        manager.refreshTrialStatus();
        manager.maintainTrial();
        LicensePair pair = refresh();
        Logger.info("Active license: {}", String.join("\n", describe(pair.getLicense())));
        if (pair.getTrial() != pair.getLicense()) {
            Logger.info("Trial candidate: {}", String.join("\n", describe(pair.getTrial())));
        }
        return pair;
    }

    /** Resolves the licence pair again (after a key, a reactivation or a removal). */
    public static LicensePair refresh() {
        LicensePair pair = new LicenseManager().licensePair();
        AppContext.setLicensePair(pair);
        return pair;
    }

    /** Posts the current licence notices to the sink and dismisses the outdated ones. */
    public static void postNotices(NotificationSink sink) {
        LicensePair pair = AppContext.getLicensePair() != null ? AppContext.getLicensePair() : refresh();
        new LicenseNotifier(pair.getTrial(), pair.getLicense(), AccountSession.INSTANCE.getUsageToken()).populate(sink);
    }

    /** The item's name and status, then the licence dump's lines. */
    public static List<String> describe(AppView item) {
        List<String> lines = new ArrayList<>();
        lines.add(item.getDisplayName() + " [" + item.getStatus().getTitle() + "]");
        item.accept(new LicensePrinter(line -> lines.add(String.valueOf(line))));
        return lines;
    }
}

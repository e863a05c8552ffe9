package t3.common.licensing.usage;

import t3.common.account.AccountSession;
import t3.common.licensing.AppView;

/**
 * The licence assigned to the signed-in account (a usage licence). Such licences come from the
 * maker's account service through the account session; while no account is signed in (always,
 * with the session's stand-in) there is none.
 */
public class UsageManager {
    private static final UsageManager INSTANCE = new UsageManager();

    private AppView cached;

    public static UsageManager getInstance() {
        return INSTANCE;
    }

    public synchronized AppView loadLicense() {
        if (cached == null) {
            AppView license = AccountSession.INSTANCE.getUsageLicense();
            cached = license != null ? license : AppView.NONE;
        }
        return cached;
    }

    /** The next load asks the account session again. */
    public synchronized void invalidate() {
        cached = null;
    }

    public synchronized void reset() {
        cached = null;
    }
}

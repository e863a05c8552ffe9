package t3.common.account;

import t3.common.licensing.AppView;
import t3.common.licensing.usage.UsageToken;

/**
 * STAND-IN for the session with the maker's account (sign-in) service, which cannot be reached
 * from here. Nobody is ever signed in: no account details, no usage licence, no usage token.
 */
public enum AccountSession {
    INSTANCE;

    public AccountDetails getAccountDetails() {
        return null;
    }

    public String getCurrentUserEmail() {
        return null;
    }

    public AppView getUsageLicense() {
        return AppView.NONE;
    }

    public UsageToken getUsageToken() {
        return UsageToken.NONE;
    }
}

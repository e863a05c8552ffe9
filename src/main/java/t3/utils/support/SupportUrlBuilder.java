/*
 * Builds the support feedback link by adding user, license and environment details as query
 * parameters to a base tracking URL. buildSupportUrl calls one getter per parameter. Each getter
 * reads the current application view from AppContext and returns null when the detail is
 * unavailable. appendParam then skips blank values. Unlicensed views add only version and
 * operating system. A legacy license that passes the unlicensed check adds email, names, company,
 * edition and priority. Other views add edition and account email.
 */
package t3.utils.support;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountDetails;
import t3.common.account.AccountSession;
import t3.common.licensing.AppView;
import t3.common.licensing.LicenseState;
import t3.common.license.LegacyLicense;
import t3.common.license.SupportLevel;
import t3.common.licensing.trialsource.TrialView;
import app.utils.AppContext;
import app.utils.Platform;
import app.utils.TrackingUrl;
import t3.utils.prefs.AppPreferences;

public class SupportUrlBuilder {

    private SupportUrlBuilder() {}

    /**
     * Builds the tech support url with the user's details as query parameters.
     *
     * @return the tech support url
     */
    public static TrackingUrl buildSupportUrl() {

        // Each appendParam result feeds the next call; a skipped parameter passes the previous URL
        // through unchanged.
        TrackingUrl trackingUrl = TrackingUrl.feedbackButton;

        trackingUrl = appendParam(trackingUrl, "email", getEmail());
        trackingUrl = appendParam(trackingUrl, "company", getCompany());
        trackingUrl = appendParam(trackingUrl, "firstname", getFirstName());
        trackingUrl = appendParam(trackingUrl, "lastname", getLastName());
        trackingUrl = appendParam(trackingUrl, "TICKET.studio_3t_edition", getStudioEdition());
        trackingUrl = appendParam(trackingUrl, "TICKET.studio_3t_version", getStudioVersion());
        trackingUrl = appendParam(trackingUrl, "TICKET.operating_system", getOperatingSystem());
        trackingUrl = appendParam(trackingUrl, "TICKET.priority_support", getPrioritySupport());
        Logger.debug("Generated url:" + trackingUrl.asString());
        return trackingUrl;
    }

    private static TrackingUrl appendParam(TrackingUrl trackingUrl, String key, String value) {
        // A null URL fails fast, but a blank key or value is not an error.
        Objects.requireNonNull(trackingUrl);
        if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
            Logger.debug("key or value is blank to generate query param for tech support url");
            return trackingUrl;
        }
        // Rebuilding from the string form means withParameter runs on a fresh instance, never on
        // the shared feedbackButton constant.
        return new TrackingUrl(trackingUrl.asString()).withParameter(key, value);
    }

    /**
     * Non-legacy views fall back to the signed-in account, which may be absent and then yields
     * null.
     */
    private static String getEmail() {
        if (isUnlicensed()) {
            return null;
        } else if (isLicensed()) {
            return AppPreferences.getInstance().getEmail();
        } else {
            AccountDetails accountDetails = AccountSession.INSTANCE.getAccountDetails();
            return accountDetails != null ? accountDetails.getEmail(): null;
        }
    }

    private static String getCompany() {
        if (isUnlicensed()) {
            return null;
        } else {
            if (isLicensed()) {
                // The cast holds because isLicensed just checked for LegacyLicense on the current
                // view.
                LegacyLicense licensedState = (LegacyLicense) getCurrentView();
                return licensedState.getCustomerCompany();
            }
            return null;
        }
    }

    private static String getFirstName() {
        if (isUnlicensed()) {
            return null;
        } else {
            if (isLicensed()) {
                return AppPreferences.getInstance().getFirstName();
            }
            return null;
        }
    }

    private static String getLastName() {
        if (isUnlicensed()) {
            return null;
        } else {
            if (isLicensed()) {
                return AppPreferences.getInstance().getLastName();
            }
            return null;
        }

    }

    private static String getStudioEdition() {
        if (isUnlicensed()) {
            return null;
        } else {
            // Unlike the name and company getters, this also runs for trial and other
            // license-state views.
            return getCurrentView().getEdition().toString();
        }
    }

    private static String getStudioVersion() {
        return AppContext.getInstance().getVersion();
    }

    private static String getOperatingSystem() {
        // The enum name is lower-cased then capitalized, so a name such as LINUX becomes Linux;
        // OTHER yields null and no parameter.
        String osName = Platform.get().name().toLowerCase();

        if ("other".equals(osName)) {
            Logger.warn("os name not found");
            return null;
        }

        return StringUtils.capitalize(osName);
    }

    private static String getPrioritySupport() {
        if (isUnlicensed()) {
            return null;
        } else {
            if (isLicensed()) {
                LegacyLicense licensedState = (LegacyLicense) getCurrentView();
                // Only the PRIORITY level yields "true"; any other level leaves the parameter out.
                if (SupportLevel.PRIORITY.equals(licensedState.getStatusType())) {
                    return Boolean.TRUE.toString();
                }
            }
            return null;
        }
    }

    /**
     * Expiry is ignored here; every getter calls isUnlicensed first to exclude expired views.
     */
    private static boolean isLicensed() {
        return getCurrentView() instanceof LegacyLicense;
    }

    private static AppView getCurrentView() {
        return AppContext.getAppView();
    }

    // Expired views and views that are neither a license state nor a trial carry no user details
    private static boolean isUnlicensed() {
        return getCurrentView().isExpired() || (!(getCurrentView() instanceof LicenseState) && !(getCurrentView() instanceof TrialView));
    }
}

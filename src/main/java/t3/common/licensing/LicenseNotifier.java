/*
 * Turns the active license, the trial candidate and a usage token into notifications.
 * collectNotices chooses trial-expiry or license-expiry notices depending on whether the license
 * is empty, valid or otherwise, then adds any token refresh notice. populate dismisses each listed
 * notice type that produced no message before posting every collected message, so notices that no
 * longer apply are withdrawn on each call.
 */
package t3.common.licensing;

import com.google.common.base.Preconditions;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.usage.UsageLicense;
import t3.eldanex.gui.notifications.LicenseNotifications;
import t3.eldanex.gui.notifications.Notification;
import t3.eldanex.gui.notifications.NotificationBuilder;
import t3.eldanex.gui.notifications.NotificationSink;
import t3.eldanex.gui.notifications.NotificationType;
import t3.eldanex.gui.notifications.Severity;
import t3.eldanex.gui.notifications.TrialCountdownNotification;
import app.utils.Edition;

public class LicenseNotifier {
    private final AppView trial;
    private final AppView license;
    private final t3.common.licensing.usage.UsageToken usageToken;

    public LicenseNotifier(AppView trial, AppView license, t3.common.licensing.usage.UsageToken usageToken) {
        // Trial and license must be non-null; usageToken has no such check but is read on every
        // populate call.
        Preconditions.checkNotNull(trial);
        Preconditions.checkNotNull(license);

        this.trial = trial;
        this.usageToken = usageToken;
        this.license = license;
    }

    public void populate(NotificationSink publisher) {
        // Only these types are dismissed here; any other posted type is never withdrawn by this
        // method.
        List<NotificationType> types = List.of(
            NotificationType.REGISTERED_LICENSE_EXPIRING_SOON,
            NotificationType.TRIAL_ENDING_TODAY,
            NotificationType.LICENSE_BOOSTED_BY_TRIAL,
            NotificationType.TRIAL_ENDING_SOON,
            NotificationType.UPDATE_PERIOD_ENDED,
            NotificationType.USAGE_TOKEN_NEEDS_REFRESH_SOON
        );

        var messages = collectNotices();
        // Dismiss every notice type that has no current message
        for (NotificationType type : types) {
            if (messages.stream().noneMatch(m -> m.getType() == type)) {
                publisher.dismiss(type);
            }
        }

        for (var msg : messages) {
            publisher.post(msg);
        }
    }

    private List<Notification> collectNotices() {
        var messages = new ArrayList<Notification>();

        // Passed to trialExpired as its isUsage flag.
        boolean isUsage = (license instanceof UsageLicense);
        // An empty license and an invalid one are handled alike, so only a trial can add a notice;
        // a valid license with a trial gets edition notices, and without one its own expiry
        // notices.
        if (license.isNone()) {
            if (trial.isTrial()) {
                messages.addAll(expiredNotices((TrialLicense) trial, isUsage));
            }
        } else if (license.getStatus().isValid()) {
            if (trial.isTrial()) {
                messages.addAll(editionNotices((TrialLicense) trial, license));
            } else {
                messages.addAll(licenseNotices(license));
            }
        } else {
            if (trial.isTrial()) {
                messages.addAll(expiredNotices((TrialLicense) trial, isUsage));
            }
        }
        messages.addAll(tokenNotices());

        return messages;
    }

    private List<Notification> tokenNotices() {
        if (usageToken.needsRefreshSoon()) {
            // Whole hours by integer division: 5400 seconds gives 1 hour, while anything under
            // 3600 gives 0 and the text asks the user to act now.
            long hours = usageToken.getTimeRemaining().getSeconds() / 3600;
            String message = "Studio 3T has been unable to verify the status of your license. "
                + "This is most likely due to network issues. "
                + "To continue using Studio 3T, please address this"
                + (hours > 0 ? " within the next " + hours + " hours." : " now.")
                + " <a href=\"studio3t-action://openLicenseManager\">Manage My License</a>";
            return List.of(new NotificationBuilder(NotificationType.USAGE_TOKEN_NEEDS_REFRESH_SOON, message)
                .severity(Severity.ERROR).build());
        } else {
            return Collections.emptyList();
        }
    }

    private List<Notification> licenseNotices(AppView f) {
        // Only LicenseState views carry expiry data; any other view type yields no notice.
        if (f instanceof LicenseState) {
            var source = (LicenseState) f;
            return stateNotices(source);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Valid, non-auto-renewing licenses get an expiring notice when 0 to threshold days remain.
     * Example: a standard license with 28 days left is warned and one with 29 is not, while a
     * project license is warned only from 7 days down.
     */
    private List<Notification> stateNotices(LicenseState f) {
        if (!f.getStatus().isValid()) {
            return Collections.emptyList();
        }

        if (f.isAutoRenewing()) {
            return Collections.emptyList();
        }

        int days = f.getDaysUntilExpiry(Clock.systemDefaultZone());
        int threshold = f.isProjectLicense() ? 7 : 28;
        // Only days -1 to -29 count as recently expired; an older expiry gets no notice.
        if (days < 0 && days > -30) {
            // expired within the last 30 days
            return List.of(LicenseNotifications.licenseExpired(f));
        }

        if (days >= 0 && days <= threshold) {
            return List.of(LicenseNotifications.licenseExpiring(f, days));
        }

        return Collections.emptyList();
    }

    // Enterprise licenses get no edition notices
    private List<Notification> editionNotices(TrialLicense f, AppView license) {
        if (license.getEditions().contains(Edition.ENTERPRISE)) {
            return Collections.emptyList();
        }

        List<Notification> result = new ArrayList<>();
        // Other editions get the same state-based expiry notices as a license without a trial; the
        // trial argument adds nothing here.
        if (license instanceof LicenseState) {
            result.addAll(stateNotices((LicenseState)license));
        }
        return result;
    }

    private List<Notification> expiredNotices(TrialLicense f, boolean isUsage) {
        // An already expired trial produces nothing; a trial not marked expired but with zero or
        // fewer days remaining produces the trial-expired notice.
        if (f.isExpired()) {
            return Collections.emptyList();
        }

        if (f.getDaysRemaining() <= 0) {
            return List.of(LicenseNotifications.trialExpired(isUsage));
        }
        return Collections.emptyList();
    }

    private TrialCountdownNotification durationNotice(TrialLicense f) {
        TrialCountdownNotification notice;
        // Reactivated trials also pass their issue version to the countdown notice.
        if (f.isReactivated()) {
            notice = TrialCountdownNotification.forReactivatedTrial(f.getTrialDuration(), f.getDaysRemaining(), f.getIssueVersion());
        } else {
            notice = TrialCountdownNotification.forTrial(f.getTrialDuration(), f.getDaysRemaining());
        }
        return notice;
    }
}

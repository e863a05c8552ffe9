/*
 * Checks which expiry notification LicenseNotifier posts for a licence, and which notification
 * types it dismisses, by collecting both in a fake sink. Usage licences are built with a chosen
 * number of days to expiry and chosen project and auto-renewal flags; perpetual legacy licences
 * are built with a chosen expiry date. populate clears both records before each run, so every
 * assertion sees the result of one run only.
 */
package t3.common.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.utils.Edition;
import t3.common.license.LegacyLicense;
import t3.common.licensing.trialsource.TrialView;
import t3.common.licensing.usage.UsageLicense;
import t3.common.licensing.usage.UsageToken;
import t3.eldanex.gui.notifications.Notification;
import t3.eldanex.gui.notifications.NotificationSink;
import t3.eldanex.gui.notifications.NotificationType;
import t3.eldanex.gui.notifications.Severity;

class LicenseNotifierTest {
    private final List<Notification> posted = new ArrayList<>();
    private final EnumSet<NotificationType> dismissed = EnumSet.noneOf(NotificationType.class);
    /**
     * Records instead of displaying: posts are kept in order and dismissals as a set of types.
     */
    private final NotificationSink sink = new NotificationSink() {
        @Override
        public void post(Notification notification) {
            posted.add(notification);
        }

        @Override
        public void dismiss(NotificationType type) {
            dismissed.add(type);
        }
    };

    private void populate(AppView license) {
        posted.clear();
        dismissed.clear();
        // Each run pairs an empty TrialView with the licence under test and no usage token.
        new LicenseNotifier(new TrialView(), license, UsageToken.NONE).populate(sink);
    }

    private static UsageLicense usage(int days, boolean project, boolean autoRenewing) {
        // autoRenewing goes in as the fourth argument and project as the sixth, and the remaining
        // flags stay false.
        return new UsageLicense("id", Edition.PRO, LocalDate.now().plusDays(days), autoRenewing, false, project, false);
    }

    /** A perpetual key licence: valid while this build is older than its date. */
    private static LegacyLicense perpetual(int days) {
        LegacyLicense license = new LegacyLicense(new LicenseContextBuilder(null).build());
        // Edition code 1 with subscription off makes the date the end of an upgrade period rather
        // than a hard expiry, as in LegacyLicenseTest.
        license.setEditionCode(1);
        license.setSubscription(false);
        license.setExpiryDate(LocalDate.now().plusDays(days));
        return license;
    }

    @Test
    void expiringLicenseIsNoticedByItsDays() {
        populate(usage(10, false, false));

        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON, notice.getType());
        assertEquals(Severity.WARNING, notice.getSeverity());
        assertTrue(notice.getMessage().contains("will expire in 10 days"), notice.getMessage());
        // Five other types are dismissed, and the posted type is not among them.
        assertEquals(5, dismissed.size());
        assertTrue(!dismissed.contains(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON));
    }

    @Test
    void thresholdsAreSevenDaysForProjectLicensesAndTwentyEightOtherwise() {
        // 28 days is inside the general window and 29 is outside. Project licences use 7 days, so
        // 8 is outside and 7 inside. An auto-renewing licence 3 days from expiry posts nothing.
        populate(usage(28, false, false));
        assertEquals(1, posted.size());
        populate(usage(29, false, false));
        assertEquals(0, posted.size());
        populate(usage(8, true, false));
        assertEquals(0, posted.size());
        populate(usage(7, true, false));
        assertEquals(1, posted.size());
        populate(usage(3, false, true));
        assertEquals(0, posted.size());
        // With nothing posted, six types are dismissed, one more than when a notice is posted.
        assertEquals(6, dismissed.size());
    }

    @Test
    void expiredWithinThirtyDaysIsAnErrorAndOlderExpiriesAreNotNoticed() {
        // Ten days past expiry posts an error, 100 days past lies beyond the 30-day window and
        // posts nothing, and expiry today is still reported as upcoming.
        populate(perpetual(-10));
        assertEquals(1, posted.size());
        assertEquals(Severity.ERROR, posted.get(0).getSeverity());
        assertTrue(posted.get(0).getMessage().contains("expired on"), posted.get(0).getMessage());

        populate(perpetual(-100));
        assertEquals(0, posted.size());

        populate(perpetual(0));
        assertTrue(posted.get(0).getMessage().contains("will expire today"));
    }
}

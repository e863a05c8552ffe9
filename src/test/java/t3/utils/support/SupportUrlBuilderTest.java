/*
 * Builds the support link with a trial license pair installed and checks that it carries edition,
 * version and operating system but no account details.
 */
package t3.utils.support;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.utils.AppContext;
import t3.common.licensing.LicensePair;
import t3.common.licensing.trialsource.TrialView;

class SupportUrlBuilderTest {
    @AfterEach
    void forget() {
        // The license pair is static state in AppContext, so it is cleared after each test to keep
        // it from leaking into others.
        AppContext.setLicensePair(null);
    }

    @Test
    void supportLinkCarriesEditionVersionAndSystemButNoAccountWithoutOne() {
        AppContext.setLicensePair(new LicensePair(new TrialView(), new TrialView()));

        String url = SupportUrlBuilder.buildSupportUrl().asString();

        assertTrue(url.startsWith("https://dbtool.example/feedback/"), url);
        assertTrue(url.contains("TICKET.studio_3t_edition=FREE"), url);
        assertTrue(url.contains("TICKET.studio_3t_version=" + AppContext.getInstance().getVersion()), url);
        assertTrue(url.contains("TICKET.operating_system="), url);
        assertFalse(url.contains("email="), url);
        assertFalse(url.contains("priority_support"), url);
    }
}

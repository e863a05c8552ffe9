/*
 * Drives licence resolution at start-up against an empty temporary data directory. A first start
 * installs a 30-day ENTERPRISE trial and stores it in the licence file, a used-up trial falls back
 * to a TrialView with the free features, and a trial used under an older version is reactivated
 * once. Other tests cover a tampered trial record, key verification messages, the text dump of a
 * licence and clearAll. Each test points the data-directory property at its own TempDir, and
 * afterwards clears that property and the licence pair held by AppContext so that no state carries
 * over.
 */
package t3.common.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppContext;
import app.utils.AppDirectories;
import app.utils.Edition;
import app.utils.Feature;
import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.trialsource.TrialView;
import t3.utils.connman.version.Version;

class LicenseManagerTest {
    @TempDir
    Path dataDir;

    @BeforeEach
    void useFreshDataDir() {
        // Set before any licence code runs, so the storage file is created in this test's own
        // directory.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
    }

    @AfterEach
    void forget() {
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
        // AppContext holds the resolved pair statically, and resetting it keeps one test's licence
        // out of the next.
        AppContext.setLicensePair(null);
    }

    private static TierLicenseManager enterprise() {
        return new TierLicenseManager(Edition.ENTERPRISE);
    }

    @Test
    void freshInstallStartsIntoTheInitialTrialOnce() {
        LicensePair pair = LicenseStartup.resolveAtStart();

        TrialLicense trial = assertInstanceOf(TrialLicense.class, pair.getLicense());
        assertTrue(trial.getStatus().isValid());
        assertEquals(Edition.ENTERPRISE, trial.getEdition());
        assertEquals(30, trial.getDaysRemaining());
        assertFalse(trial.isReactivated());
        assertTrue(AppContext.hasFeature(Feature.DATA_MASKING));
        assertTrue(dataDir.resolve(LicenseStorage.FILE_NAME).toFile().isFile());

        // A second start must reuse the stored trial, so the issue date stays the one written by
        // the first start.
        LicenseStartup.resolveAtStart();
        assertEquals(trial.getIssueDate(), ((TrialLicense) AppContext.getAppView()).getIssueDate());
    }

    @Test
    void usedUpTrialOfThisVersionLeavesTheFreeEdition() {
        // The trial was issued 40 days ago, past its 30-day length, and is recorded against the
        // running version.
        enterprise().writeTrial(false, LocalDate.now().minusDays(40), Version.parse(AppContext.getInstance().getVersion()));

        LicensePair pair = LicenseStartup.resolveAtStart();

        assertInstanceOf(TrialView.class, pair.getLicense());
        TrialLicense ended = assertInstanceOf(TrialLicense.class, enterprise().trialLicense());
        assertTrue(ended.isEnded());
        assertFalse(AppContext.hasFeature(Feature.DATA_MASKING));
        // The ended trial takes away data masking but keeps the collection tab.
        assertTrue(AppContext.hasFeature(Feature.COLLECTION_TAB));
    }

    @Test
    void trialUsedUpUnderAnOlderVersionIsReactivatedOnceForThisOne() {
        // The same 40-day-old trial, recorded for version 2024.3 instead, can be reactivated by
        // this build, and afterwards canReactivateTrial offers no second chance.
        enterprise().writeTrial(false, LocalDate.now().minusDays(40), Version.of(2024, 3));

        TrialLicense trial = assertInstanceOf(TrialLicense.class, LicenseStartup.resolveAtStart().getLicense());
        assertTrue(trial.isReactivated());
        assertTrue(trial.getStatus().isValid());
        assertFalse(new LicenseManager().canReactivateTrial());
    }

    @Test
    void tamperedTrialRecordGivesNoNewTrialForTheSameVersion() {
        LicenseStartup.resolveAtStart();
        // Changing the stored expiry outside the manager makes the record read as tampered. It
        // still counts as a used trial, so the next start gives a TrialView.
        LicenseStorage.getDefault().put("trial.enterprise.expires", LocalDate.now().plusYears(5).toString());

        AppView tampered = enterprise().trialLicense();
        assertTrue(assertInstanceOf(UnsupportedLicenseItem.class, tampered).isTampered());
        assertFalse(new LicenseManager().canInstallInitialTrial());

        assertInstanceOf(TrialView.class, LicenseStartup.resolveAtStart().getLicense());
    }

    @Test
    void malformedKeyIsRefusedWithAMessageAndWellFormedKeysAreNotDecoded() {
        LicenseManager manager = new LicenseManager();

        // Text not shaped like a key gets the "not a license key" message. Well-formed text that
        // fails verification gets the generic message and leaves no legacy licence behind.
        assertFalse(manager.verifyKey("this is | not a key"));
        assertTrue(manager.getKeyError().startsWith("This is not a license key"));

        assertFalse(manager.verifyKey("QUJDREVGR0hJSktMTU5PUFFSU1RVVldY\nWVo0NTY3ODkw"));
        assertEquals("This license key could not be verified.", manager.getKeyError());
        assertFalse(manager.hasLegacy());
    }

    @Test
    void dumpDescribesTheTrialAndClearAllKeepsTheUsedTrial() {
        AppView trial = LicenseStartup.resolveAtStart().getLicense();

        String dump = String.join("\n", LicenseStartup.describe(trial));
        assertTrue(dump.contains("Days Remaining:  30"), dump);
        assertTrue(dump.contains("Is Reactivated:  false"), dump);

        // clearAll resets the flag but keeps the trial record, so an initial trial stays
        // unavailable.
        enterprise().setFlag(true);
        LicenseManager.clearAll();
        assertFalse(enterprise().isFlagged());
        assertInstanceOf(TrialLicense.class, enterprise().trialLicense());
        assertFalse(new LicenseManager().canInstallInitialTrial());
    }
}

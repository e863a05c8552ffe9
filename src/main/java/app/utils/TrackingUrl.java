/*
 * Wraps an immutable java.net.URI and builds tagged links by copying. Each with… call feeds the
 * current URI into a URIBuilder, changes one query parameter or the fragment, and passes the
 * result to a new instance, leaving the receiver unchanged. Both constructors run normalize, which
 * appends a trailing slash to the path when it is missing. The public constants are built during
 * class initialization in textual order, and many derive from earlier bases such as buyPage,
 * salesSupport, upgradeLicense, nonCommercialDiscount and download. The output methods render the
 * stored URI as plain text or as an HTML anchor, with or without escaping or query parameters.
 */
package app.utils;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class TrackingUrl
{
    /**
     * The four helpers set utm_source, utm_medium, utm_campaign and utm_content. Because
     * URIBuilder appends each new parameter at the end, the query lists them in call order.
     */
    public static final TrackingUrl feedbackButton = new TrackingUrl("https://dbtool.example/feedback/")
            .withSource("global-toolbar")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("feedback");

    public static final TrackingUrl contactSupport = new TrackingUrl("https://dbtool.example/feedback/#technical-support")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("contact-support");

    public static final TrackingUrl featureRequest = new TrackingUrl("https://dbtool.example/feedback/#feature-request")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("feature-request");

    public static final TrackingUrl getInTouch = new TrackingUrl("https://dbtool.example/feedback/#i-just-want-to-get-in-touch")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("get-in-touch");

    /**
     * These help-screen links set no utm_content, so only three tracking parameters are added.
     */
    public static final TrackingUrl aggregationHelp = new TrackingUrl("http://shortlink.example/blog/mongodb-aggregation-queries-easily/")
            .withSource("MCHelpAggScreen")
            .withMedium("app")
            .withCampaign("inapp");

    public static final TrackingUrl intelliShellHelp = new TrackingUrl("http://shortlink.example/blog/getting-started-with-intellishell/")
            .withSource("MCHelpIntelliShell")
            .withMedium("app")
            .withCampaign("inapp");

    public static final TrackingUrl legacyUuidHelp = new TrackingUrl("https://dbtool.example/knowledge-base/articles/mongodb-best-practices-uuid-data/")
            .withSource("preferences")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("legacy-uuid-tab");

    public static final TrackingUrl licenseSetupHelp = new TrackingUrl("https://dbtool.example/knowledge-base/articles/licenses-and-you/")
            .withSource("help-menu")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("license-setup");

    /**
     * The literal path has no trailing slash, so normalize adds one before any parameter is
     * attached. The stored link therefore ends its path with a slash, followed by the query.
     */
    public static final TrackingUrl knowledgeBase = new TrackingUrl("https://dbtool.example/knowledge-base")
            .withSource("help-menu")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("knowledge-base");

    public static final TrackingUrl gettingStarted = new TrackingUrl("https://dbtool.example/knowledge-base/articles/getting-started/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("getting-started");

    public static final TrackingUrl sqlQueryHelp = new TrackingUrl("https://dbtool.example/knowledge-base/articles/sql-query/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("sql-query");

    /**
     * A constant built without any with… call keeps only the normalized address, with no query
     * string. Several such constants serve as shared bases further down.
     */
    public static final TrackingUrl licenseSite = new TrackingUrl("https://license.dbtool.example/");

    /**
     * The path here ends without a slash, so normalize appends one. PYLO_UPGRADE and
     * DATA_MASKING_UPGRADE derive from this constant and inherit that normalized path.
     */
    public static final TrackingUrl upgradeLicense = new TrackingUrl("https://url.shortlink.example/app/license/upgrade");

    public static final TrackingUrl renewLicense = new TrackingUrl("https://url.shortlink.example/app/license/renew");

    /**
     * This is the base of many purchase links below. Static fields initialize in textual order,
     * and a forward reference by simple name does not compile, so this declaration must stay above
     * every constant that derives from it.
     */
    public static final TrackingUrl buyPage = new TrackingUrl("https://dbtool.example/buy/");

    /**
     * Derived from buyPage, which itself stays untouched because each call returns a new instance.
     */
    public static final TrackingUrl enterpriseInstall = buyPage.withSource("enterprise-install")
            .withMedium("dialog")
            .withCampaign("in-app");

    public static final TrackingUrl regularLicense = buyPage.withSource("license-expiration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("regular-license");

    /**
     * withParameter sets product first, so the query starts with product=pro-project and the utm_
     * parameters follow it.
     */
    public static final TrackingUrl projectLicense = buyPage.withParameter("product", "pro-project")
            .withSource("license-expiration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("project-license");

    public static final TrackingUrl licenseManagerLink = buyPage.withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("link");

    public static final TrackingUrl licenseSetupBuy = buyPage.withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("get-started");

    /**
     * trialBanner and projectBanner share the source license-expiration and the medium banner.
     * projectBanner also puts product first, as projectLicense does.
     */
    public static final TrackingUrl trialBanner = buyPage.withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("trial");

    public static final TrackingUrl projectBanner = buyPage.withParameter("product", "pro-project")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("project-license");

    public static final TrackingUrl connectionLimit = buyPage.withSource("connection-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("three-connection-limit");

    public static final TrackingUrl quickstartLicense = buyPage.withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("get-a-license");

    public static final TrackingUrl quickstartRenew = buyPage.withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-your-license");

    public static final TrackingUrl basicImportExport = buyPage.withSource("import-export")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("basic-pro");

    public static final TrackingUrl proFeature = buyPage.withParameter("product", "pro")
            .withSource("pro-feature")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("pro-feature-basic-user");

    public static final TrackingUrl ultimateFeature = buyPage.withParameter("product", "ultimate")
            .withSource("ultimate-feature")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("ultimate-feature-basic-pro-user");

    /** The upgrade page of a feature of a higher edition; callers add source, medium and content. */
    public static final TrackingUrl BASE = buyPage.withParameter("product", "ultimate").withCampaign("inapp");

    /** The upgrade links for users of a usage (account) licence. */
    public static final TrackingUrl PYLO_UPGRADE = upgradeLicense.withSource("dialog").withContent("pylo");

    /**
     * Sets only utm_source and utm_content on the upgrade link; no medium or campaign is added.
     */
    public static final TrackingUrl DATA_MASKING_UPGRADE = upgradeLicense.withSource("dialog").withContent("data_masking");

    public static final TrackingUrl salesSupport = new TrackingUrl("https://dbtool.example/sales-support/")
            .withCampaign("inapp");

    /**
     * Derived from salesSupport, so it keeps that constant's utm_campaign parameter and adds the
     * fragment, which the rendered URI places after the query.
     */
    public static final TrackingUrl licenseUpgrades = salesSupport.withFragment("license-upgrades");

    /**
     * Built from a fresh instance rather than from salesSupport, so it carries the fragment but no
     * query parameters.
     */
    public static final TrackingUrl licenseRenewals = new TrackingUrl("https://dbtool.example/sales-support/")
            .withFragment("license-renewals");

    /**
     * Uses the same fragment as licenseRenewals but is built separately, adding source, medium and
     * campaign in front of it.
     */
    public static final TrackingUrl licenseExpirationRenewals = new TrackingUrl("https://dbtool.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withFragment("license-renewals");

    /**
     * The fragment is set last and renders after the query, giving the form
     * ?utm_source=…&utm_content=expired-license#license-renewals.
     */
    public static final TrackingUrl expiredLicense = new TrackingUrl("https://dbtool.example/sales-support/")
            .withSource("check-for-updates")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("expired-license")
            .withFragment("license-renewals");

    public static final TrackingUrl fallbackLicense = new TrackingUrl("https://dbtool.example/sales-support/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("fallback")
            .withFragment("license-renewals");

    public static final TrackingUrl trialRenewals = new TrackingUrl("https://dbtool.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("trial")
            .withFragment("license-renewals");

    public static final TrackingUrl projectRenewals = new TrackingUrl("https://dbtool.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("project-license")
            .withFragment("license-renewals");

    /**
     * The renewal links use one path per edition. They differ only in utm_source, utm_medium and
     * utm_content, for example license-manager, startup or quickstart-tab.
     */
    public static final TrackingUrl renewBasic = new TrackingUrl("https://dbtool.example/renew/basic/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-basic-license");

    public static final TrackingUrl renewPro = new TrackingUrl("https://dbtool.example/renew/pro/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-pro-license");

    public static final TrackingUrl renewUltimate = new TrackingUrl("https://dbtool.example/renew/ultimate/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-ultimate-license");

    public static final TrackingUrl startupBasicRenewal = new TrackingUrl("https://dbtool.example/renew/basic/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final TrackingUrl startupProRenewal = new TrackingUrl("https://dbtool.example/renew/pro/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final TrackingUrl startupUltimateRenewal = new TrackingUrl("https://dbtool.example/renew/ultimate/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final TrackingUrl quickstartRenewBasic = new TrackingUrl("https://dbtool.example/renew/basic/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-basic-license");

    public static final TrackingUrl quickstartRenewPro = new TrackingUrl("https://dbtool.example/renew/pro/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-pro-license");

    public static final TrackingUrl quickstartRenewUltimate = new TrackingUrl("https://dbtool.example/renew/ultimate/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-ultimate-license");

    public static final TrackingUrl toolbarTooltipBuy = buyPage.withSource("global-toolbar-tooltip")
            .withMedium("link")
            .withCampaign("inapp");

    /**
     * Base for the two non-commercial links below, declared before them for the same
     * initialization-order reason as buyPage.
     */
    public static final TrackingUrl nonCommercialDiscount = new TrackingUrl("https://dbtool.example/discount/non-commercial/");

    public static final TrackingUrl nonCommercialRenew = nonCommercialDiscount.withSource("license-setup")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("renew");

    public static final TrackingUrl nonCommercialBanner = nonCommercialDiscount.withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("non-commercial");

    public static final TrackingUrl noUltimateUpgrade = new TrackingUrl("https://dbtool.example/upgrade/")
            .withSource("msi-installation")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("no-ultimate-license");

    public static final TrackingUrl upgradeNow = new TrackingUrl("https://dbtool.example/upgrade/")
            .withSource("license-setup")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("upgrade-now");

    /**
     * Sets product=ultimate like BASE, but builds from buyPage directly with its own source,
     * medium and content.
     */
    public static final TrackingUrl ldapKerberos = buyPage.withParameter("product", "ultimate")
            .withSource("connection-manager")
            .withMedium("authentication-tab")
            .withCampaign("inapp")
            .withContent("ldap-kerberos");

    public static final TrackingUrl download = new TrackingUrl("https://dbtool.example/download/");

    public static final TrackingUrl oldVersionDownload = download.withSource("license-manager")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("old-version");

    /**
     * External sign-up link tagged with utm_source, utm_medium and utm_campaign only. normalize
     * leaves its path as is because it already ends in a slash.
     */
    public static final TrackingUrl atlasSignup = new TrackingUrl("https://www.mongodb.com/atlas-signup-from-s3t/")
            .withSource("DBTool")
            .withMedium("referral")
            .withCampaign("console");

    public static final TrackingUrl feedbackPage = new TrackingUrl("https://dbtool.example/feedback/");

    public static final TrackingUrl homePage = new TrackingUrl("https://dbtool.example/");

    public static final TrackingUrl aboutPage = new TrackingUrl("https://dbtool.example/")
            .withSource("about")
            .withMedium("dialog")
            .withCampaign("inapp");

    public static final TrackingUrl privacyPolicy = new TrackingUrl("https://dbtool.example/privacy-policy/");

    public static final TrackingUrl licenseImportPrivacy = new TrackingUrl("https://dbtool.example/privacy-policy/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("license-import");

    /**
     * Mail addresses are held as EmailAddress values, not TrackingUrl, so none of the URI handling
     * here applies to them.
     */
    public static final EmailAddress salesEmail = new EmailAddress("sales@dbtool.example");

    public static final EmailAddress supportEmail = new EmailAddress("support@dbtool.example");

    public static final EmailAddress privacyEmail = new EmailAddress("privacy@dbtool.example");

    public static final EmailAddress legacyEmail = new EmailAddress("legacy@dbtool.example");

    public static final TrackingUrl telemetryLearnMore = new TrackingUrl("http://inapp.shortlink.example/app/telemetry/learn-more/");

    public static final TrackingUrl mapReduceManual = new TrackingUrl("http://inapp.shortlink.example/legacy/map-reduce/manual/");

    public static final TrackingUrl shellMethodsReference = new TrackingUrl("http://inapp.shortlink.example/legacy/intellishell/shell-methods-reference/");

    public static final TrackingUrl sqlTutorial = new TrackingUrl("https://dbtool.example/knowledge-base/articles/sql-query/")
            .withSource("sql-query")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("dbtool-sql-tutorial");

    /**
     * External manual link with only a fragment; no tracking parameters are added.
     */
    public static final TrackingUrl dnsSeedlistFormat = new TrackingUrl("https://docs.mongodb.com/manual/reference/connection-string/")
            .withFragment("dns-seedlist-connection-format");

    public static final TrackingUrl operatorReference = new TrackingUrl("https://dbtool.example/knowledge-base/articles/mongodb-aggregation-operators-stages/")
            .withSource("aggregation-editor")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("operator-quick-reference");

    public static final TrackingUrl aggregationTutorial = new TrackingUrl("https://dbtool.example/knowledge-base/articles/build-mongodb-aggregation-queries/")
            .withSource("aggregation-editor")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("aggregation-tutorial");

    public static final TrackingUrl sqlToMongoInstructions = new TrackingUrl("https://dbtool.example/knowledge-base/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("sql-to-mongodb-instructions");

    public static final TrackingUrl collectionsTour = new TrackingUrl("https://dbtool.example/knowledge-base/articles/collections-tab/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final TrackingUrl intelliShellTour = new TrackingUrl("https://dbtool.example/knowledge-base/articles/mongo-shell-intellishell/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final TrackingUrl sqlQueryTour = new TrackingUrl("https://dbtool.example/knowledge-base/articles/sql-query/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final TrackingUrl aggregationTour = new TrackingUrl("https://dbtool.example/knowledge-base/articles/build-mongodb-aggregation-queries/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final TrackingUrl migrationFromSql = new TrackingUrl("https://dbtool.example/knowledge-base/articles/sql-to-mongodb-migration/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("migration-from-sql");

    public static final TrackingUrl mongoToSqlInstructions = new TrackingUrl("https://dbtool.example/knowledge-base/articles/mongodb-to-sql-migration/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("mongodb-to-sql-instructions");

    /**
     * Carries both a utm_content parameter and a fragment with the same text: one is a query
     * parameter, the other the in-page anchor.
     */
    public static final TrackingUrl addImportUnits = new TrackingUrl("https://dbtool.example/knowledge-base/articles/sql-to-mongodb-migration/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("add-import-units")
            .withFragment("add-import-units");

    public static final TrackingUrl notificationTestUrl = new TrackingUrl("https://notification-manager-test.dbtool.example/");

    public static final TrackingUrl mongoMethodReference = new TrackingUrl("https://docs.mongodb.com/manual/reference/method/");

    public static final TrackingUrl aggregationOperatorsManual = new TrackingUrl("https://www.mongodb.com/docs/manual/reference/operator/aggregation/");

    /**
     * The ternary runs once, during class initialization, so the chosen host depends on the flag's
     * state at that moment. Later changes to the flag update neither this constant nor
     * logReportUrl.
     */
    public static final TrackingUrl errorReportUrl = new TrackingUrl(FeatureFlags.ROBO.isEnabled()? "https://er-ce.shortlink.example/" : "https://er.shortlink.example/");

    public static final TrackingUrl logReportUrl = new TrackingUrl(FeatureFlags.ROBO.isEnabled()? "https://lr-ce.shortlink.example/" : "https://lr.shortlink.example/");

    public static final TrackingUrl memoryHeapHelp = new TrackingUrl("https://dbtool.example/knowledge-base/articles/increase-memory-heap-size/");

    public static final TrackingUrl activationTroubleshoot = new TrackingUrl("https://url.shortlink.example/activation-troubleshoot");

    public static final TrackingUrl securityChecklist = new TrackingUrl("https://docs.mongodb.com/manual/administration/security-checklist/");

    /**
     * Reads USE_TEST_RESOURCES from the environment. Only the exact, case-sensitive value test
     * picks the test feed, while a missing variable or any other value, such as TEST, picks the
     * quickstart feed. The null check keeps equals from being called on null.
     */
    static final TrackingUrl selectFeedUrl() {
        String test = System.getenv("USE_TEST_RESOURCES");
        return (test != null && test.equals("test")) ? new TrackingUrl("https://welcome-feed-backend.shortlink.example/whats-new/category/test/feed/") : new TrackingUrl("https://welcome-feed-backend.shortlink.example/whats-new/category/quickstart/feed/");
    }

    /**
     * Assigned once during class initialization, so changing the environment variable afterwards
     * has no effect on this field. selectFeedUrl is package-private and builds a new instance on
     * each call.
     */
    public static final TrackingUrl feedUrl = selectFeedUrl();

    /**
     * Uses plain http; normalize keeps the scheme and changes only the path.
     */
    public static final TrackingUrl compareUrl = new TrackingUrl("http://dbtool.example/compare/");

    public static final TrackingUrl atlasConnectHelp = new TrackingUrl("https://dbtool.example/knowledge-base/articles/connect-to-mongodb-atlas/");

    public static final TrackingUrl connectionStringManual = new TrackingUrl("https://www.mongodb.com/docs/manual/reference/connection-string/");

    public static final TrackingUrl shellUpdates = new TrackingUrl("https://url.shortlink.example/app/mongoshellupdates/");

    public static final TrackingUrl robomongoSite = new TrackingUrl("https://classic-client.example/");

    /**
     * The only instance field. It is final and set through normalize in both constructors, so an
     * instance never changes after construction.
     */
    private final URI uri;

    /**
     * Accepts an already parsed URI, as the with… methods do, and still normalizes it. A
     * normalized path already ends with a slash, so rebuilding does not add a second one.
     */
    public TrackingUrl(URI uri) {
        this.uri = normalize(uri);
    }

    /**
     * Parses the string first. A malformed URL surfaces as an unchecked RuntimeException wrapping
     * URISyntaxException, and when that happens in one of the static initializers above, class
     * initialization fails with ExceptionInInitializerError.
     */
    public TrackingUrl(String url) {
        try {
            this.uri = normalize(new URI(url));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * withSource, withMedium, withCampaign and withContent all delegate to withParameter with a
     * fixed utm_ key.
     */
    public TrackingUrl withSource(String source) {
        return withParameter("utm_source", source);
    }

    public TrackingUrl withMedium(String medium) {
        return withParameter("utm_medium", medium);
    }

    public TrackingUrl withCampaign(String campaign) {
        return withParameter("utm_campaign", campaign);
    }

    public TrackingUrl withContent(String content) {
        return withParameter("utm_content", content);
    }

    /**
     * URIBuilder.setParameter removes any existing parameter with the same name and appends the
     * new pair. Calling withSource twice therefore keeps only the second value and moves it to the
     * end of the query. The result is rebuilt and normalized in a new instance.
     */
    public TrackingUrl withParameter(String key, String value) {
        try {
            return new TrackingUrl(new URIBuilder(uri).setParameter(key, value).build());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * setFragment replaces any fragment already present and keeps the query parameters, so mixing
     * withFragment with with… calls gives the same result in any order.
     */
    public TrackingUrl withFragment(String fragment) {
        try {
            return new TrackingUrl(new URIBuilder(uri).setFragment(fragment).build());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * clearParameters drops the whole query, tracking and product parameters alike, while scheme,
     * host, path and fragment remain. For example, a buy link with product and utm_ values becomes
     * the bare normalized buy path.
     */
    public TrackingUrl withoutParameters() {
        try {
            return new TrackingUrl(new URIBuilder(uri).clearParameters().build());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every output method below goes through this, so they all show the normalized URI with its
     * current query and fragment.
     */
    public String asString() {
        return uri.toString();
    }

    /**
     * Inserts the URL and the text into the anchor unchanged; toEscapedHtml is the variant that
     * HTML-escapes both.
     */
    public String toHtmlAnchor(String text) {
        return String.format("<a href=\"%s\">%s</a>", asString(), text);
    }

    /**
     * Uses the full URL, query included, as both the href and the visible text.
     */
    public String toHtml() {
        return toHtmlAnchor(asString());
    }

    /**
     * Both the href and the visible text lose the query, since withoutParameters is applied before
     * toHtmlAnchor.
     */
    public String toHtmlStripped() { return toHtmlAnchor(withoutParameters().asString()); }

    /**
     * Escaping turns each & between query parameters into &amp; inside the href, e.g.
     * ?utm_source=a&amp;utm_medium=b, which HTML parsing decodes back to the same URL.
     */
    public String toEscapedHtml(String text) {
        String escapedHref = StringEscapeUtils.escapeHtml4(asString());
        // The link text is escaped too, so a label such as A < B displays literally instead of
        // being read as markup.
        String escapedText = StringEscapeUtils.escapeHtml4(text);
        return String.format("<a href=\"%s\">%s</a>", escapedHref, escapedText);
    }

    @Override
    public String toString() {
        // Makes string concatenation and formatting print the URL itself.
        return asString();
    }

    // Ensures the URI path ends with a slash.
    private static URI normalize(URI uri) {
        // For example, a path /a/b becomes /a/b/, while /a/b/ is left as is. URIBuilder carries
        // the query and fragment over, and a build failure is rethrown unchecked, as in the
        // constructors.
        try {
            return new URIBuilder(uri)
                    .setPath(StringUtils.appendIfMissing(uri.getPath(), "/"))
                    .build();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Turns each kind of license item into a LicenseSection made of a title, an info text, an optional
 * action button, a boolean flag and an optional notice message. As an ItemVisitor, each visit
 * overload forwards to the matching for… method, so a caller hands the builder to an item and gets
 * back the section for that item's type. All expiry arithmetic shares the one Clock field. Some
 * methods also read session and account state through LicenseServices and the application view
 * through AppContext. Unsupported and empty items produce null instead of a section.
 */
package t3.utils.gui.license.message;

import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import org.eclipse.swt.program.Program;

import t3.common.licensing.AppView;
import t3.common.licensing.EmptyLicenseItem;
import t3.common.licensing.ItemVisitor;
import t3.common.licensing.UnsupportedLicenseItem;
import t3.common.license.LegacyLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.ui.dialogs.ErrorDetailsDialog;
import t3.common.licensing.ui.dialogs.SeatAssignmentDialog;
import t3.common.licensing.usage.DisplayItem;
import t3.common.licensing.usage.UsageLicense;
import t3.common.licensing.usage.UsageToken;
import t3.common.licensing.trialsource.TrialView;
import app.utils.AppContext;
import app.utils.TrackingUrl;
import t3.utils.gui.icons.IconName;

/** Builds {@link LicenseSection} instances from license items. */
class LicenseMessageBuilder implements ItemVisitor
{
  /**
   * Runs when a deactivated trial is reactivated, after the license manager flag has been cleared;
   * it is supplied by whoever creates the builder.
   */
  private final Runnable reactivateAction;
  /**
   * Sets what counts as today for every daysUntilExpiry call; it defaults to the system clock and
   * zone.
   */
  private Clock clock = Clock.systemDefaultZone();

  public LicenseMessageBuilder(Runnable reactivateAction)
  {
    this.reactivateAction = reactivateAction;
  }

  /**
   * Replaces the clock used by later builds; sections that were already returned keep the texts
   * they were built with.
   */
  public void setClock(Clock clock)
  {
    this.clock = clock;
  }

  /**
   * Builds a legacy license section with an ID line and an expiry line, and adds a Renew action
   * and a notice once the remaining days fall within the cutoff.
   */
  public LicenseSection forLicense(LegacyLicense license)
  {
    String info = "License ID: " + license.getSha1Hash() + "\n";
    // Sets the warning window in days: 7 for short-term licenses, 28 otherwise. For example, a
    // standard license with 20 days left gets a warning, and one with 30 days left gets none.
    int cutoff = license.isShortTerm() ? 7 : 28;

    // The value is negative once the license has expired and zero on the expiry day itself.
    int days = license.daysUntilExpiry(clock);
    // Both branches print the same expiry date; only the wording changes, depending on whether the
    // license expires or only stops covering updates.
    if (license.hasExpiry())
    {
      info = info + "Expires on " + formatDate(license.getExpiryDate());
    }
    else
    {
      info = info + "Valid for all updates until " + formatDate(license.getExpiryDate());
    }

    NoticeAction renewAction = null;

    // The renew target depends on whether the license has already expired and on its edition.
    // Editions are checked short-term first, then basic, then pro, with the ultimate URL as the
    // fallback.
    if (days <= cutoff)
    {
      String uti = null;

      if (days < 0)
      {
        if (license.isShortTerm())
          uti = TrackingUrl.projectBanner.asString();
        else if (license.isBasic())
          uti = TrackingUrl.renewBasic.asString();
        else if (license.isPro())
          uti = TrackingUrl.renewPro.asString();
        else
          uti = TrackingUrl.renewUltimate.asString();
      }
      else
      {
        if (license.isShortTerm())
          uti = TrackingUrl.projectLicense.asString();
        else if (license.isBasic())
          uti = TrackingUrl.startupBasicRenewal.asString();
        else if (license.isPro())
          uti = TrackingUrl.startupProRenewal.asString();
        else
          uti = TrackingUrl.startupUltimateRenewal.asString();
      }

      // This copy is assigned once so the lambda can capture it, because lambdas capture only
      // effectively final locals and uti is reassigned above.
      String url = uti;
      renewAction = new NoticeAction("Renew", IconName.Renew, c -> Program.launch(url));
    }

    // Outside the window the message stays null. For example, 0 days gives "expire today" as a
    // WARNING, -1 gives the ERROR text, and 29 days on a standard license gives no message.
    NoticeMessage message = null;
    if (days < 0)
    {
      message = new NoticeMessage("Your Studio 3T license has expired. To renew, click the button above.", NoticeSeverity.ERROR);
    }
    else if (days <= cutoff)
    {
      String timePhrase = days == 0 ? "today" : "in " + days + " days";
      message = new NoticeMessage("Your Studio 3T license will expire " + timePhrase + ". To renew, click the button above.", NoticeSeverity.WARNING);
    }

    return new LicenseSection(license.getDisplayName(), info, renewAction, true, message);
  }

  /**
   * Display items get no action and no message; the name and info text come straight from the
   * item.
   */
  public LicenseSection forDisplayItem(DisplayItem item)
  {
    return new LicenseSection(item.getDisplayName(), item.getDisplayInfoString(), null, true, null);
  }

  /**
   * The token, expiry, over-limit and unassigned checks run in that order, and each later match
   * overwrites the action and message of earlier ones. A missing seat therefore wins over
   * over-limit, over-limit wins over expiry, and expiry wins over a failing token.
   */
  public LicenseSection forUsageLicense(UsageLicense get)
  {
    String info = "License ID: " + get.getSha1Hash();

    // Lifetime licenses show only the ID, with no expiry line.
    if (!get.isLifetime())
    {
      info = info + "\nExpires on " + formatDate(get.getExpiryDate());
    }

    NoticeAction action = null;
    NoticeMessage message = null;

    int cutoff = get.isShortTerm() ? 7 : 28;
    int days = get.daysUntilExpiry(clock);

    // Warn when the usage token has expired or is about to expire.
    final UsageToken token = LicenseServices.getSession().getUsageToken();
    if (token.isFailing())
    {
      String reason = "Usage token will expire soon";
      // A negative remaining duration means the token is already past expiry; otherwise it is only
      // about to expire.
      if (token.getExpiry().isNegative())
      {
        reason = "Usage token has expired";
      }
      // For example, 4 failed refreshes add the count line and, because 4 > 3, the log-out advice;
      // 2 failures add only the count line.
      int failCount = token.getFailedRefreshCount();
      if (failCount > 0)
      {
        reason += "\nRefresh of the license list failed (this occurred " + failCount + " times)";
        if (failCount > 3)
        {
          reason += "\nThere are recurring problems with authentication.\nPlease log out of your account and log in again.";
        }
      }
      // This final copy lets the dialog lambda capture the text, and the same text also serves as
      // the notice.
      final String listFailedReason = reason;
      action = new NoticeAction("Why am I seeing this message?", null, c -> {
        final ErrorDetailsDialog dialog = new ErrorDetailsDialog(c.getShell(), listFailedReason);
        dialog.open();
      });
      message = new NoticeMessage(listFailedReason, NoticeSeverity.WARNING);
    }

    // Lifetime licenses never get renewal notices, whatever daysUntilExpiry returns.
    if (days <= cutoff && !get.isLifetime())
    {
      // Unlike the legacy path, every edition renews through one URL.
      action = new NoticeAction("Renew", IconName.Renew, c -> Program.launch(TrackingUrl.renewLicense.asString()));

      if (days < 0)
      {
        message = new NoticeMessage("Your Studio 3T license has expired. To renew, click the button above.", NoticeSeverity.ERROR);
      }
      else
      {
        String timePhrase = days == 0 ? "today" : "in " + days + " days";
        message = new NoticeMessage(
            "Your Studio 3T license will expire " + timePhrase + ". To renew, click the button above.",
            NoticeSeverity.WARNING);
      }
    }

    if (get.getStatus().isOverLimit())
    {
      String overLimitMessage = "Your license is being used on too many computers. Please click the button above to contact our support team to resolve this issue.";
      // The support URL carries source, medium and content tags that identify this dialog and the
      // over-limit case.
      action = new NoticeAction("Contact support", IconName.Renew, c -> {
        Program.launch(TrackingUrl.salesSupport.withSource("license-manager").withMedium("dialog")
            .withContent("license-usage-over-limit").asString());
      });
      message = new NoticeMessage(overLimitMessage, NoticeSeverity.WARNING);
    }
    
    if (get.getStatus().isUnassigned())
    {
      String unassignedMessage = "You have no seat assigned. Contact your account license administrator to have a seat assigned to you.";
      action = new NoticeAction("Contact support", IconName.Renew, c -> {
        // The account summary is fetched when the button is clicked, not when the section is
        // built.
        SeatAssignmentDialog dialog = new SeatAssignmentDialog(c.getShell(), "You have no seat assigned");
        dialog.setDetails(LicenseServices.getAccountDetails().getSummary());
        dialog.open();
      });
      message = new NoticeMessage(unassignedMessage, NoticeSeverity.WARNING);
    }

    return new LicenseSection(get.getDisplayName(), info, action, true, message);
  }

  /**
   * Builds a trial section for one of three states: ended, deactivated with a Reactivate action,
   * or running, where the title gains "(Extended)" or "(Active)".
   */
  public LicenseSection forTrial(TrialLicense trial)
  {
    final AppView view = AppContext.getAppView();
    String title = trial.getDisplayName();

    NoticeAction action = null;

    String text;
    if (trial.isEnded())
    {
      text = "Your " + trial.getDisplayName() + " has ended";
      // If an ended trial has no recorded end date, the sentence ends without a date.
      if (trial.getEndDate() == null)
        text += ".";
      else
        text += " on " + formatDate(trial.getEndDate()) + ".";
    }
    else if (trial.isDeactivated())
    {
      action = new NoticeAction("Reactivate", IconName.Reactivate, c -> {
        // The manager flag is cleared first, and then the callback supplied at construction runs.
        LicenseServices.getLicenseManager().setFlag(false);
        reactivateAction.run();
      });

      text = "Your Studio 3T Full Product Trial was deactivated. Until " + formatDate(trial.getEndDate())
          + " you can reactivate it at any time. ";
    }
    else
    {
      if (trial.isExtended())
      {
        title += " (Extended)";
      }
      else
      {
        title += " (Active)";
      }

      String message = "Your free trial of Studio 3T will be available until " + formatDate(trial.getEndDate());

      message += ". ";

      // When the app view reports a paid edition, the text names the edition the app will switch
      // to and links to buying more seats; otherwise it links to the buy page.
      if (hasPaidEditionAvailable())
      {
        message +=
            "At the end of this period, Studio 3T will automatically switch to " + view.getEdition().displayString()
                + ". You can " + TrackingUrl.licenseSite.withSource("license-manager").withMedium("button")
            .withCampaign("inapp").withContent("licensing-options").toHtmlAnchor("purchase additional seats")
                + " in the License Manager.";
      }
      else
      {
        message += "To purchase one or more of our commercial editions, "
            + TrackingUrl.buyPage.withSource("license-manager").withMedium("button").withCampaign("inapp")
            .withContent("licensing-options").toHtmlAnchor("click here") + ".";
      }
      text = message;
    }

    // The fourth argument is true only for a running trial, while every other builder in this
    // class passes true.
    return new LicenseSection(title, text, action, !trial.isDeactivated() && !trial.isEnded(), null);
  }

  /**
   * Builds the no-license section: an HTML text with links to the comparison page and to support,
   * plus a Purchase action that opens the buy page.
   */
  public LicenseSection forTrialView(TrialView trialView)
  {
    final TrackingUrl supportBase =
        TrackingUrl.salesSupport.withSource("license-manager").withMedium("dialog");

    StringBuilder builder = new StringBuilder();
    builder.append("Studio 3T Professional and Ultimate editions are loaded with powerful tools and features");
    builder.append(" that help you get more done and save time. To find out more, ");

    builder.append(
            TrackingUrl.compareUrl.withSource("freemylicense").withMedium("button").withCampaign("inapp")
                .toHtmlAnchor("check out our product comparison page"))
        .append(".");
    // The blank line separates the two paragraphs of the text.
    builder.append("\n\nIf you believe your organization has purchased licensing for you, but you have not received ");
    builder.append(
        "an invitation, please contact your license admin to request access. For any further issues, don't ");
    builder.append("hesitate to ").append(supportBase.toHtmlAnchor("contact our customer support team")).append(".");

    NoticeAction purchaseAction =
        new NoticeAction("Purchase a license", IconName.Purchase, c -> Program.launch(TrackingUrl.buyPage.asString()));

    return new LicenseSection("No license", builder.toString(), purchaseAction, true, null);
  }

  /**
   * Unsupported and empty items yield null, so callers must handle a missing section.
   */
  public LicenseSection forUnsupported(UnsupportedLicenseItem item)
  {
    return null;
  }

  public LicenseSection forEmpty(EmptyLicenseItem item)
  {
    return null;
  }

  /**
   * Uses the full localized style in English, so the weekday and month name are spelled out
   * whatever the system locale is.
   */
  private static String formatDate(LocalDate date)
  {
    return DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.ENGLISH).format(date);
  }

  /**
   * Returns true when the app view reports a basic, pro, ultimate or enterprise edition.
   */
  private boolean hasPaidEditionAvailable()
  {
    final AppView view = AppContext.getAppView();
    return view.isBasic() || view.isPro() || view.isUltimate() || view.isEnterprise();
  }

  /**
   * Each visit overload forwards to its for… method; the Object it returns is a LicenseSection, or
   * null for empty and unsupported items.
   */
  @Override
  public Object visit(EmptyLicenseItem item)
  {
    return forEmpty(item);
  }

  @Override
  public Object visit(UnsupportedLicenseItem item)
  {
    return forUnsupported(item);
  }

  @Override
  public Object visit(TrialView view)
  {
    return forTrialView(view);
  }

  @Override
  public Object visit(TrialLicense trialLicense)
  {
    return forTrial(trialLicense);
  }

  @Override
  public Object visit(DisplayItem item)
  {
    return forDisplayItem(item);
  }

  @Override
  public Object visit(UsageLicense license)
  {
    return forUsageLicense(license);
  }

  @Override
  public Object visit(LegacyLicense license)
  {
    return forLicense(license);
  }
}

/*
 * Static access points for the licence page: the session and its account details come from
 * AccountSession.INSTANCE, and each getLicenseManager() call returns a new LicenseManager.
 */
package t3.utils.gui.license.message;

import t3.common.account.AccountDetails;
import t3.common.account.AccountSession;
import t3.common.licensing.LicenseManager;

/** The licence services the licence page uses. */
final class LicenseServices
{
  private LicenseServices()
  {
  }

  static AccountSession getSession()
  {
    return AccountSession.INSTANCE;
  }

  static AccountDetails getAccountDetails()
  {
    return AccountSession.INSTANCE.getAccountDetails();
  }

  static LicenseManager getLicenseManager()
  {
    return new LicenseManager();
  }
}

/*
 * Double-dispatch interface with one visit overload per license item type; each implementation
 * returns its own result, and callers pass one to an item's accept method.
 */
package t3.common.licensing;

import t3.common.license.LegacyLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.trialsource.TrialView;
import t3.common.licensing.usage.DisplayItem;
import t3.common.licensing.usage.UsageLicense;

public interface ItemVisitor {
    Object visit(LegacyLicense l);

    Object visit(UsageLicense l);

    Object visit(DisplayItem d);

    Object visit(TrialLicense l);

    Object visit(TrialView l);

    Object visit(UnsupportedLicenseItem l);

    Object visit(EmptyLicenseItem l);
}

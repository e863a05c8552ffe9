package t3.core;

import t3.common.licensing.ui.LicenseGate;

/**
 * How much a task may process under the active licence.
 */
public final class TaskSettings {

    /** Documents a restricted edition processes per collection. */
    public static final int DEFAULT_LIMIT = 1000;

    private TaskSettings() {
    }

    public static boolean isLimited() {
        return LicenseGate.isRestricted();
    }
}

// Stand-in: the telemetry web service is not part of this program; telemetry is always off.
package t3.utils.telemetry;

public final class Telemetry {

    private Telemetry() {
    }

    public static boolean isDisabled() {
        return true;
    }

    /** The AI helper is not switched off by an administrator here. */
    public static boolean isAiHelperDisabled() {
        return false;
    }

    /** Update checks are not switched off by an administrator here. */
    public static Boolean isUpdateCheckDisabled() {
        return Boolean.FALSE;
    }
}

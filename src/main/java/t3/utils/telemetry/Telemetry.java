// Stand-in: the telemetry web service is not part of this program; telemetry is always off.
package t3.utils.telemetry;

public final class Telemetry {

    private Telemetry() {
    }

    public static boolean isDisabled() {
        return true;
    }
}

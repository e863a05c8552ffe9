// Stand-in: the online (telemetry) service is not part of this program; it does nothing.
package t3.utils.online;

public class OnlineService {

    public OnlineService(Object windowContext) {
    }
}

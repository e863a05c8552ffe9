package t3.common.licensing;

/**
 * STAND-IN for the licence server's trial renewal (extension) service, which cannot be reached
 * from here. It always refuses.
 */
public class TrialRenewer {
    public void renew() {
        throw new IllegalStateException("Trial renewal refused: the license server is not available");
    }
}

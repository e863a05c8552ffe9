package t3.common.licensing;

/** The active licence and the trial candidate, as resolved together. */
public class LicensePair {
    private final AppView license;
    private final AppView trial;

    public LicensePair(AppView license, AppView trial) {
        this.license = license;
        this.trial = trial;
    }

    public AppView getLicense() {
        return license;
    }

    public AppView getTrial() {
        return trial;
    }
}

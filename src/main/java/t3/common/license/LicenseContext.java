package t3.common.license;

import java.time.Instant;
import java.util.Optional;

/**
 * What a licence is checked against: the edition of this program (if any) and the clock.
 */
public interface LicenseContext {
    Optional<app.utils.Edition> getCurrentEdition();

    TimeSource getTimeSource();

    /** The build time of this program and the current time. */
    interface TimeSource {
        Instant getBuildTime();

        Instant getCurrentTime();
    }
}

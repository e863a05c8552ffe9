package t3.common.licensing;

import java.time.Instant;
import java.util.Optional;

import app.utils.AppContext;
import app.utils.Edition;
import t3.common.license.LicenseContext;

/** Builds the context a licence is checked in: the edition checked for, this build's time and now. */
public class LicenseContextBuilder {
    private final Edition edition;

    /** A null edition means no edition check. */
    public LicenseContextBuilder(Edition edition) {
        this.edition = edition;
    }

    public LicenseContext build() {
        final Optional<Edition> current = Optional.ofNullable(edition);
        final LicenseContext.TimeSource time = new LicenseContext.TimeSource() {
            @Override
            public Instant getBuildTime() {
                return AppContext.getInstance().getBuildTime();
            }

            @Override
            public Instant getCurrentTime() {
                return Instant.now();
            }
        };
        return new LicenseContext() {
            @Override
            public Optional<Edition> getCurrentEdition() {
                return current;
            }

            @Override
            public TimeSource getTimeSource() {
                return time;
            }
        };
    }
}

package t3.common.licensing.usage;

import java.time.Duration;
import java.time.Instant;

/**
 * The proof of use the account service issues for a usage licence; it must be refreshed online
 * before it expires.
 */
public class UsageToken {
    /** No token: nothing to refresh. */
    public static final UsageToken NONE = new UsageToken(null, 0);

    private static final Duration REFRESH_WARNING = Duration.ofHours(24);

    private final Instant expiresAt;
    private final int failedRefreshCount;

    public UsageToken(Instant expiresAt, int failedRefreshCount) {
        this.expiresAt = expiresAt;
        this.failedRefreshCount = failedRefreshCount;
    }

    /** Time until the token expires (negative once it has). */
    public Duration getTimeRemaining() {
        return expiresAt == null ? Duration.ZERO : Duration.between(Instant.now(), expiresAt);
    }

    public Duration getExpiry() {
        return getTimeRemaining();
    }

    /** The token expires within a day and has not been refreshed. */
    public boolean needsRefreshSoon() {
        return expiresAt != null && getTimeRemaining().compareTo(REFRESH_WARNING) < 0;
    }

    public boolean isFailing() {
        return needsRefreshSoon();
    }

    public int getFailedRefreshCount() {
        return failedRefreshCount;
    }
}

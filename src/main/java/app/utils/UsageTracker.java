package app.utils;

/**
 * Marks a view whose use is counted by the usage tracker (t3.utils.tracking.UsageTracker).
 */
public interface UsageTracker {
}

package t3.utils.format;

/**
 * Options for transforming timestamp values during formatting
 */
public enum TimestampTransformation {
    /**
     * Transform timestamps to DateTime format
     */
    TRANSFORM_TO_DATETIME("Transform timestamps to DateTime format"),
    
    /**
     * Keep timestamps as Timestamp format
     */
    KEEP_AS_TIMESTAMP("Keep timestamps as Timestamp format");
    
    /**
     * Display text only; shouldTransform does not depend on it.
     */
    private final String description;
    
    TimestampTransformation(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Convenience method to check if timestamps should be transformed to datetime
     */
    public boolean shouldTransform() {
        // Only TRANSFORM_TO_DATETIME returns true. KEEP_AS_TIMESTAMP keeps the timestamp form.
        return this == TRANSFORM_TO_DATETIME;
    }
}

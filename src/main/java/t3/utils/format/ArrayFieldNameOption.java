package t3.utils.format;

/**
 * Options for handling field names in array elements
 */
public enum ArrayFieldNameOption {
    /**
     * Include field names even for array elements
     */
    INCLUDE_ARRAY_FIELD_NAMES("Include field names even for array elements"),
    
    /**
     * Omit field names for array elements
     */
    OMIT_ARRAY_FIELD_NAMES("Omit field names for array elements");
    
    /**
     * Display text only; no behaviour here reads it.
     */
    private final String description;
    
    ArrayFieldNameOption(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Convenience method to check if field names should be included in arrays
     */
    public boolean shouldUseArrayFieldNames() {
        // Enum constants are singletons, so identity comparison is enough. Only
        // INCLUDE_ARRAY_FIELD_NAMES returns true.
        return this == INCLUDE_ARRAY_FIELD_NAMES;
    }
}

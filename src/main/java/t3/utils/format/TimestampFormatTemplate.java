package t3.utils.format;

/**
 * Template for timestamp formatting that specifies the exact format to use
 */
public class TimestampFormatTemplate {
    private final String prefix;
    private final String suffix;
    /**
     * Selects between a datetime conversion and keeping the timestamp. Prefix and suffix only wrap
     * the result.
     */
    private final TimestampTransformation transformation;
    
    private TimestampFormatTemplate(String prefix, String suffix, TimestampTransformation transformation) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.transformation = transformation;
    }
    
    /**
     * Creates a template for js-format timestamp: Timestamp(value)
     */
    public static TimestampFormatTemplate createTimestamp() {
        return new TimestampFormatTemplate("Timestamp(", ")", TimestampTransformation.KEEP_AS_TIMESTAMP);
    }
    
    /**
     * Creates a template for object-style timestamp: Timestamp({ t: value })
     */
    public static TimestampFormatTemplate createTimestampObject(){
        // Prefix ends with a space and suffix starts with one, so value 5 reads Timestamp({ t: 5
        // }).
        return new TimestampFormatTemplate("Timestamp({ t: ", " })", TimestampTransformation.KEEP_AS_TIMESTAMP);
    }
    
    /**
     * Creates a template for extended JSON timestamp: { "$timestamp" : { "t" : value } }
     */
    public static TimestampFormatTemplate createExtendedTimestamp() {
        // Value 5 reads { "$timestamp" : { "t" : 5 } }.
        return new TimestampFormatTemplate("{ \"$timestamp\" : { \"t\" : ", " } }", TimestampTransformation.KEEP_AS_TIMESTAMP);
    }
    
    /**
     * Creates a template for JSON-format dateTime strings: "value" (transforms timestamps to datetime)
     */
    public static TimestampFormatTemplate createQuotedDateTime() {
        // The only built-in factory that uses TRANSFORM_TO_DATETIME. The quotes wrap the converted
        // datetime text.
        return new TimestampFormatTemplate("\"", "\"", TimestampTransformation.TRANSFORM_TO_DATETIME);
    }
    
    /**
     * Creates a custom timestamp format template
     */
    public static TimestampFormatTemplate of(String prefix, String suffix, TimestampTransformation transformation) {
        // The transformation is stored unchecked. If it is null, usesDateTimeTransformation
        // returns false.
        return new TimestampFormatTemplate(prefix, suffix, transformation);
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    public TimestampTransformation getTransformation() {
        return transformation;
    }
    
    /**
     * False for KEEP_AS_TIMESTAMP and for a null transformation.
     */
    public boolean usesDateTimeTransformation() {
        return transformation == TimestampTransformation.TRANSFORM_TO_DATETIME;
    }
    
    @Override
    public String toString() {
        return String.format("TimestampFormatTemplate{prefix='%s', suffix='%s', transformation=%s}", prefix, suffix, transformation);
    }
}

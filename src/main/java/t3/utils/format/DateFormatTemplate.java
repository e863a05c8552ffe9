package t3.utils.format;

/**
 * Template for date formatting that specifies the exact format to use
 */
public class DateFormatTemplate {
    private final String prefix;
    private final String suffix;
    
    /**
     * Private, so templates come only from createIsoDate or of. Final fields keep each template
     * unchanged.
     */
    private DateFormatTemplate(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    /**
     * Creates a template for ISO date format: ISODate("value")
     */
    public static DateFormatTemplate createIsoDate() {
        // The quotes sit inside the wrapper, so a value v reads ISODate("v").
        return new DateFormatTemplate("ISODate(\"", "\")");
    }
    
    /**
     * Creates a custom date format template
     */
    public static DateFormatTemplate of(String prefix, String suffix) {
        // Stores prefix and suffix as given, with no validation.
        return new DateFormatTemplate(prefix, suffix);
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    @Override
    public String toString() {
        return String.format("DateFormatTemplate{prefix='%s', suffix='%s'}", prefix, suffix);
    }
}

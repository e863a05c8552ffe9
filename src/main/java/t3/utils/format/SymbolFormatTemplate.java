package t3.utils.format;

/**
 * Template for symbol formatting that specifies the exact format to use
 */
public class SymbolFormatTemplate {
    
    private final String prefix;
    private final String suffix;
    
    /**
     * Private, so instances come only from the factories below. Final fields keep each template
     * unchanged once built.
     */
    private SymbolFormatTemplate(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    /**
     * Creates a template for double-quoted symbol format: Symbol("value")
     */
    public static SymbolFormatTemplate createQuotedSymbol() {
        // The escaped quotes belong to prefix and suffix, so wrapping abc reads Symbol("abc").
        return new SymbolFormatTemplate("Symbol(\"", "\")");
    }
    
    /**
     * Creates a template for unquoted symbol format: Symbol(value)
     */
    public static SymbolFormatTemplate createSymbol() {
        return new SymbolFormatTemplate("Symbol(", ")");
    }
    
    /**
     * Creates a template for simple quoted string: "value"
     */
    public static SymbolFormatTemplate createQuotedString() {
        return new SymbolFormatTemplate("\"", "\"");
    }
    
    /**
     * Creates a custom symbol format template
     */
    public static SymbolFormatTemplate of(String prefix, String suffix) {
        // Prefix and suffix are stored as given, without checks for null or empty text.
        return new SymbolFormatTemplate(prefix, suffix);
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    @Override
    public String toString() {
        return String.format("SymbolFormatTemplate{prefix='%s', suffix='%s'}", prefix, suffix);
    }
}

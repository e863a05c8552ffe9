/*
 * An exception for tool failures that records the failing tool's location kind and any captured
 * output, with null output stored as empty and whitespace trimmed.
 */
package t3.utils.tool;

import t3.utils.shell.ShellLocation;
import com.google.common.base.Strings;

public class ToolException extends Exception {

    private final ShellLocation source;
    private final String output;

    public ToolException(ShellLocation source, String message) {
        // Passes null output, which the main constructor stores as an empty string.
        this(source, null, message);
    }

    public ToolException(ShellLocation source, String output, String message) {
        super(message);
        this.source = source;
        this.output = Strings.nullToEmpty(output).trim();
    }

    public ToolException(ShellLocation source, String output, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
        this.output = Strings.nullToEmpty(output).trim();
    }

    public ShellLocation getSource() {
        return source;
    }

    public String getOutput() {
        return output;
    }
}

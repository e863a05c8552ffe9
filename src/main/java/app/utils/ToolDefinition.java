package app.utils;

/**
 * Something the program offers under a description (a field type, a tool of a view).
 */
public interface ToolDefinition {
    default String getDescription() {
        return null;
    }
}

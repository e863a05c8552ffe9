package t3.mcp.tools;

/**
 * A tool step with no arguments that returns text or throws.
 */
@FunctionalInterface
interface ToolAction {
    String execute() throws Exception;
}

package t3.mcp.tools;

import java.util.Map;

/**
 * Runs a tool from its raw argument map, returning text.
 */
@FunctionalInterface
interface ToolHandler {
    String execute(Map<String, Object> args) throws Exception;
}

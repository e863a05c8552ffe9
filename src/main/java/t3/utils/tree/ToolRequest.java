package t3.utils.tree;

/**
 * A request to open a tool on a tree node: the tool's name and the node it works on.
 */
public class ToolRequest {

    private final String toolName;
    private final Object node;

    public ToolRequest(String toolName, Object node) {
        this.toolName = toolName;
        this.node = node;
    }

    public String getToolName() {
        return toolName;
    }

    public Object getNode() {
        return node;
    }
}

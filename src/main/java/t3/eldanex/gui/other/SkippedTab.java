package t3.eldanex.gui.other;

/**
 * Marks a tab that is not published to the MCP tab registry.
 */
public interface SkippedTab {
}

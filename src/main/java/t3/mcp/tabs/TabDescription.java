package t3.mcp.tabs;

import java.util.UUID;

/**
 * What the tab registry publishes about one open tab.
 */
public record TabDescription(UUID id, String label, TabKind kind, boolean live, String connectionId, String driver,
        String subtitle, String secondaryLabel) {
}

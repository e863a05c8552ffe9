/*
 * Lists the open tabs an MCP client can work with. It takes a snapshot of the tab registry on the
 * UI thread, keeps only live tabs that name a database, and adds each connection's display name
 * from the connection manager. An empty result carries a message telling the user what to open.
 */
package t3.mcp.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import t3.mcp.tabs.TabContextRegistry;
import t3.mcp.tabs.TabDescription;

/**
 * list_connected_tabs: the open tabs whose connection is live and that have a database.
 */
class ConnectedTabsTool {

    String execute() {
        final List<Document> tabs = new ArrayList<>();
        for (Object entry : snapshot()) {
            final TabDescription tab = (TabDescription) entry;
            // The registry puts the tab's collection into subtitle and its database into
            // secondaryLabel.
            final String database = tab.secondaryLabel();
            if (!tab.live() || database == null || database.isBlank()) {
                continue;
            }
            // Every listed tab reports connectionAvailable as true, since tabs that are not live
            // were skipped above.
            tabs.add(new Document("tabId", tab.id().toString())
                    .append("tabName", tab.label())
                    .append("tabType", tab.kind().name())
                    .append("connectionAvailable", true)
                    .append("connectionId", tab.connectionId())
                    .append("connectionName", connectionName(tab.connectionId()))
                    .append("databaseName", database)
                    .append("collectionName", tab.subtitle()));
        }
        if (tabs.isEmpty()) {
            return MongoTool.toJson(new Document("tabs", tabs)
                    .append("message", "No connected tabs with a database are open. Open a collection or IntelliShell tab and select a database."));
        }
        return MongoTool.toJson(new Document("tabs", tabs));
    }

    /** The tabs are widgets: they are described on the UI thread (tools run on the server's threads). */
    private static List<?> snapshot() {
        // A one-element array carries the result out of the lambda. syncExec blocks this server
        // thread until the UI thread has run it.
        final List<?>[] tabs = new List<?>[1];
        Display.getDefault().syncExec(() -> tabs[0] = TabContextRegistry.getInstance().snapshot());
        return tabs[0];
    }

    private static String connectionName(String connectionId) {
        try {
            // Returns null for a null or malformed id, and for an id with no saved connection, so
            // the tab is still listed when its connection name cannot be found.
            final ConnectionConfig config = ConnectionManager.getInstance().getConfig(UUID.fromString(connectionId));
            return config != null ? config.getName() : null;
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}

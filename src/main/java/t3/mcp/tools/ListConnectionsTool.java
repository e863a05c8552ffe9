/*
 * Reports every saved connection config from the service context with its id as a string, name and
 * server address. isConnected is true only when the context currently finds an open connection for
 * that id. Unconnected configs are listed too.
 */
package t3.mcp.tools;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.connman.ConnectionConfig;
import t3.mcp.context.ServiceContext;

/** list_connections: every saved connection with its state. */
class ListConnectionsTool extends MongoTool {

    ListConnectionsTool(ServiceContext context) {
        super(context);
    }

    String execute() {
        final List<Document> connections = new ArrayList<>();
        for (ConnectionConfig config : context.getConnectionConfigs()) {
            connections.add(new Document("connectionId", config.getId().toString())
                    .append("name", config.getName())
                    .append("isConnected", context.findOpenConnection(config.getId()) != null)
                    .append("serverAddress", config.getServer()));
        }
        return toJson(new Document("connections", connections));
    }
}

/*
 * Opens a saved connection for an MCP client through the ServiceContext, after checking the id and
 * whether the connection is already open. It returns a JSON status with the connection's id and
 * name.
 */
package t3.mcp.tools;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.bson.Document;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import t3.mcp.context.ServiceContext;

/** connect: opens a saved connection, waiting up to 60 seconds. */
class ConnectTool extends MongoTool {

    private static final long TIMEOUT_SECONDS = 60;

    ConnectTool(ServiceContext context) {
        super(context);
    }

    String connect(String connectionId) throws Exception {
        final UUID id = ServiceContext.parseId(connectionId);
        final ConnectionConfig config = context.getConfig(id);
        if (config == null) {
            throw new IllegalArgumentException("Unknown connectionId: " + connectionId + ". Use list_connections to get a valid connectionId.");
        }
        // An already open connection is reported as a success without connecting again, so calling
        // the tool twice is harmless.
        if (context.findOpenConnection(id) != null) {
            return toJson(result(config, "Connection is already open"));
        }
        final ConnectionHandle handle;
        try {
            // The connect function runs on the common fork-join pool, and the timeout ends only
            // this wait. An exception thrown by the connect function reaches the caller wrapped in
            // an ExecutionException.
            handle = CompletableFuture.supplyAsync(() -> context.connect(id)).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw new IllegalStateException("Timed out after " + TIMEOUT_SECONDS + " seconds connecting to " + config.getName());
        }
        // A null handle means the connect function could not open the connection, for example when
        // the saved config can no longer be found.
        if (handle == null) {
            throw new IllegalStateException("Connection to " + config.getName() + " was not opened");
        }
        return toJson(result(config, "Connected"));
    }

    private static Document result(ConnectionConfig config, String message) {
        return new Document("connectionId", config.getId().toString())
                .append("name", config.getName())
                .append("isConnected", true)
                .append("message", message);
    }
}

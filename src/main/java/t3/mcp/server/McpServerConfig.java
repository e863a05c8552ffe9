/*
 * Immutable pair of the TCP port and URL path for the local MCP server; withPort builds a new
 * instance that keeps the endpoint, so DEFAULT itself is never changed.
 */
package t3.mcp.server;

/**
 * Port and path of the local MCP server.
 */
public final class McpServerConfig {

    public static final McpServerConfig DEFAULT = new McpServerConfig(3377, "/mcp");

    private final int port;
    private final String endpoint;

    public McpServerConfig(int port, String endpoint) {
        this.port = port;
        this.endpoint = endpoint;
    }

    public int getPort() {
        return port;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public McpServerConfig withPort(int port) {
        return new McpServerConfig(port, endpoint);
    }
}

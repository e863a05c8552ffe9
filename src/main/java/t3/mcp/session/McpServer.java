/*
 * Runs the MCP server in two layers: the SDK's sync server bound to a streamable-HTTP transport,
 * and a Jetty server that exposes that transport as a servlet on the configured endpoint. One
 * ObjectMapper is shared by the transport, the session filter and the error handler, so all three
 * write JSON the same way. start must finish before getPort or getUrl report a real address. stop
 * undoes start and may also be called after a failed start.
 */
package t3.mcp.session;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.modelcontextprotocol.json.jackson.JacksonMcpJsonMapper;
import io.modelcontextprotocol.server.McpServerFeatures;
import io.modelcontextprotocol.server.McpSyncServer;
import io.modelcontextprotocol.server.transport.HttpServletStreamableServerTransportProvider;
import io.modelcontextprotocol.spec.McpSchema;

import jakarta.servlet.DispatcherType;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import t3.mcp.server.McpServerConfig;

/**
 * The local MCP server: Jetty with the SDK's streamable-HTTP servlet, the one-client session
 * filter in front of it and JSON error pages. Listens on localhost only.
 */
public final class McpServer {

    /**
     * Sent to clients as the server's name and version in the MCP server info.
     */
    static final String SERVER_NAME = "eldanex-mcp";
    static final String SERVER_VERSION = "1.0.0";

    private final McpServerConfig config;
    private final List<McpServerFeatures.SyncToolSpecification> tools;
    private Server jetty;
    private McpSyncServer mcp;
    /**
     * Stays -1 until Jetty has started, and goes back to -1 on stop.
     */
    private int port = -1;

    public McpServer(McpServerConfig config, List<McpServerFeatures.SyncToolSpecification> tools) {
        this.config = config;
        this.tools = tools;
    }

    public void start() throws Exception {
        final ObjectMapper mapper = new ObjectMapper();
        final HttpServletStreamableServerTransportProvider transport = HttpServletStreamableServerTransportProvider.builder()
                .jsonMapper(new JacksonMcpJsonMapper(mapper))
                .mcpEndpoint(config.getEndpoint())
                .build();
        // Only the tools capability is advertised, so clients are offered the given tools and no
        // resources or prompts.
        mcp = io.modelcontextprotocol.server.McpServer.sync(transport)
                .serverInfo(SERVER_NAME, SERVER_VERSION)
                .capabilities(McpSchema.ServerCapabilities.builder().tools(true).build())
                .tools(tools)
                .build();

        jetty = new Server();
        final ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("localhost");
        connector.setPort(config.getPort());
        jetty.addConnector(connector);

        final ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        final ServletHolder servlet = new ServletHolder(transport);
        // Both the servlet and the filter in front of it are marked async-supported, because the
        // servlet container refuses async processing when any filter or servlet in the chain lacks
        // it.
        servlet.setAsyncSupported(true);
        context.addServlet(servlet, config.getEndpoint());
        final FilterHolder filter = new FilterHolder(new SessionFilter(mapper));
        filter.setAsyncSupported(true);
        // The filter covers the same path as the servlet and runs only on direct requests, not on
        // error or forward dispatches.
        context.addFilter(filter, config.getEndpoint(), EnumSet.of(DispatcherType.REQUEST));
        jetty.setHandler(context);
        jetty.setErrorHandler(new JsonErrorHandler(mapper));
        try {
            jetty.start();
        } catch (Exception e) {
            // On a failed start, such as a port already in use, stop releases the half-built SDK
            // server and Jetty before the exception is rethrown.
            stop();
            throw e;
        }
        // The port is read back from the connector so the reported port is the one actually bound;
        // with a configured port of 0 this is the port the system chose.
        port = connector.getLocalPort();
    }

    public void stop() throws Exception {
        try {
            if (mcp != null) {
                mcp.closeGracefully();
            }
        } finally {
            mcp = null;
            port = -1;
            if (jetty != null) {
                jetty.stop();
                jetty = null;
            }
        }
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return "http://localhost:" + port + config.getEndpoint();
    }
}

/*
 * A singleton that owns the program's one MCP server. start and stop are synchronized and move the
 * state through STARTING, RUNNING, STOPPING, STOPPED and ERROR. Every change goes through
 * setState, which notifies "status" listeners; a failed start also sends its message to "error"
 * listeners. Each new server's tools are built from the ServiceContext current at start, so a
 * running server keeps its old context until it is restarted.
 */
package t3.mcp.session;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import t3.mcp.context.ServiceContext;
import t3.mcp.server.McpServerConfig;
import t3.mcp.tools.Studio3TToolService;
import t3.utils.ad.store.McpSettings;

/**
 * Starts and stops the one local MCP server and tells listeners ("status", "error") about its
 * state.
 */
public final class McpServerController {

    private static final McpServerController INSTANCE = new McpServerController();

    /**
     * Listeners are kept per event name. Each list is copy-on-write, so fire can iterate it while
     * other threads add or remove listeners.
     */
    private final Map<String, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();
    /**
     * The field is volatile so getState and getErrorMessage can read it without taking the lock.
     */
    private volatile ServerState state = ServerState.STOPPED;
    private volatile String errorMessage;
    private ServiceContext serviceContext = new ServiceContext();
    private McpServer server;

    private McpServerController() {
    }

    public static McpServerController getInstance() {
        return INSTANCE;
    }

    /**
     * Called once the main window exists: the tools then see the program's connections, and the
     * server starts when auto-start is on.
     */
    public void startWithProgram(ServiceContext context) {
        // Only the assignment is locked. The start itself runs on a separate daemon thread, so the
        // caller does not wait for Jetty and the thread does not keep the JVM alive.
        synchronized (this) {
            this.serviceContext = context;
        }
        if (McpSettings.getInstance().isLocalMcpEnabled()) {
            final Thread t = new Thread(this::start, "mcp-autostart");
            t.setDaemon(true);
            t.start();
        }
    }

    public synchronized void start() {
        // A start call while a server is up or coming up does nothing; from STOPPED or ERROR a new
        // attempt is made.
        if (state == ServerState.RUNNING || state == ServerState.STARTING) {
            return;
        }
        errorMessage = null;
        setState(ServerState.STARTING);
        // The endpoint comes from DEFAULT and the port is read from the settings on every start,
        // so a changed port takes effect on the next start or restart.
        final McpServerConfig config = McpServerConfig.DEFAULT.withPort(McpSettings.getInstance().getMcpPort());
        try {
            final McpServer s = new McpServer(config, new Studio3TToolService(serviceContext).getMcpToolSpecifications());
            s.start();
            // server is set only after Jetty has started, so during STARTING getUrl returns null
            // and getRunningPort returns -1.
            server = s;
            Logger.info("MCP server listening on {}", s.getUrl());
            setState(ServerState.RUNNING);
        } catch (Exception e) {
            Logger.error(e, "Unable to start the MCP server on port {}", config.getPort());
            // An exception with no message is reported by the simple name of its class.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            server = null;
            setState(ServerState.ERROR);
            fire("error", errorMessage);
        }
    }

    public synchronized void stop() {
        // With no server there is nothing to close. An ERROR state is reset to STOPPED; any other
        // state is left as it is.
        if (server == null) {
            if (state == ServerState.ERROR) {
                setState(ServerState.STOPPED);
            }
            return;
        }
        setState(ServerState.STOPPING);
        try {
            server.stop();
        } catch (Exception e) {
            Logger.warn(e, "Error stopping the MCP server");
        }
        server = null;
        setState(ServerState.STOPPED);
    }

    public synchronized void restart() {
        // Both calls re-enter this object's lock, so no other thread can start or stop the server
        // in between.
        stop();
        start();
    }

    public ServerState getState() {
        return state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public synchronized String getUrl() {
        return server != null ? server.getUrl() : null;
    }

    /** The port the server listens on, or -1 when it is not running. */
    public synchronized int getRunningPort() {
        return server != null ? server.getPort() : -1;
    }

    /**
     * Adds a listener for "status" or "error" events; it is removed when the owner is disposed.
     */
    public void addListener(String event, Consumer<Object> listener, Control owner) {
        // Adding the same listener twice registers it twice; the dispose hook removes one
        // occurrence, from the list it was added to.
        final List<Consumer<Object>> list = listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
        list.add(listener);
        if (owner != null) {
            owner.addDisposeListener(e -> list.remove(listener));
        }
    }

    private void setState(ServerState newState) {
        state = newState;
        fire("status", newState);
    }

    /**
     * Listeners run synchronously on the calling thread, which still holds the controller's lock
     * when called from start or stop. A RuntimeException from one listener is logged and the
     * others still run.
     */
    private void fire(String event, Object value) {
        for (Consumer<Object> l : listeners.getOrDefault(event, List.of())) {
            try {
                l.accept(value);
            } catch (RuntimeException e) {
                Logger.warn(e);
            }
        }
    }
}

/*
 * Lists the five lifecycle states a server can report.
 */
package t3.mcp.session;

/** Lifecycle state. */
public enum ServerState {
    STOPPED, STARTING, RUNNING, STOPPING, ERROR
}

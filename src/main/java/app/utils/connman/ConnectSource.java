package app.utils.connman;

/**
 * Where a connect request came from (recorded with each connect attempt).
 */
public enum ConnectSource {
    CONNECT,
    RECENT_CONNECTION_WELCOME_TAB,
    MY_RESOURCES
}

package t3.utils.workbench.tab;

import java.util.UUID;

import app.utils.connman.ConnectionHandle;

/**
 * A tab that works on one connection: getLabel is the collection it shows (null for
 * database-only tabs), getSubtitle its database.
 */
public interface ConnectedTab {

    ConnectionHandle getConnection();

    UUID getSessionId();

    String getLabel();

    String getSubtitle();
}

package eldanex.mongodb.app;

import java.util.HashSet;
import java.util.function.BiConsumer;

import app.utils.connman.ConnectionHandle;

/**
 * After a reconnect: puts the new connection in place of the old one and re-expands its nodes.
 */
class ConnectionExpandCallback implements BiConsumer<ConnectionHandle, ConnectionHandle> {

	final AppController owner;
	final HashSet expandedPaths;
	final Object selected;

	ConnectionExpandCallback(final AppController owner, final HashSet expandedPaths, final Object selected) {
		this.owner = owner;
		this.expandedPaths = expandedPaths;
		this.selected = selected;
	}

	@Override
	public void accept(ConnectionHandle oldConnection, ConnectionHandle newConnection) {
		owner.replaceConnectionNode(oldConnection, newConnection, expandedPaths, selected);
	}
}

/*
 * Receives each pair of old and new connection and forwards it to the owner's
 * replaceConnectionNode. With it go the expanded tree paths and the selection captured at
 * construction, so every pair is placed with the same saved view state.
 */
package eldanex.mongodb.app;

import java.util.HashSet;
import java.util.function.BiConsumer;

import app.utils.connman.ConnectionHandle;

/**
 * After reconnecting all connections: puts each new connection in place of its old one.
 */
class DisconnectAllCallback implements BiConsumer<ConnectionHandle, ConnectionHandle> {

	final AppController owner;
	final HashSet expandedPaths;
	final Object selected;

	DisconnectAllCallback(final AppController owner, final HashSet expandedPaths, final Object selected) {
		this.owner = owner;
		this.expandedPaths = expandedPaths;
		this.selected = selected;
	}

	@Override
	public void accept(ConnectionHandle oldConnection, ConnectionHandle newConnection) {
		owner.replaceConnectionNode(oldConnection, newConnection, expandedPaths, selected);
	}
}

/*
 * Pairs a connection handle with a database name, and the no-argument constructor builds an empty
 * target with both set to null.
 */
package eldanex.mongodb.app;

import app.utils.connman.ConnectionHandle;

class ConnectionTarget  {
	
	private final ConnectionHandle connection;
	private final String databaseName;
	public ConnectionTarget (final ConnectionHandle con, final String dbn) {
		connection = con;
		databaseName = dbn;
	}
	public ConnectionTarget () {
		connection = null;
		databaseName = null;
	}
	public ConnectionHandle getConnection() { return(connection); }
	public String getDatabaseName() { return(databaseName); }
	/**
	 * A target built by the no-argument constructor is never complete.
	 */
	public boolean isComplete () { return ((connection != null) && (databaseName != null)); }	
}

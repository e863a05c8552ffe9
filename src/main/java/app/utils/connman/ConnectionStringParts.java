package app.utils.connman;

/**
 * Only original is fixed at construction; userInfo and query stay null until assigned.
 */
final class ConnectionStringParts {
	/** The connection URL string. */
	final String original;
	/** User information part of the connection URL string. */
	String userInfo;
	/** Query info part of the connection URL string. */
	String query;

	ConnectionStringParts(String url) {
		this.original = url;
	}
}

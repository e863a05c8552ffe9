package app.sharing;

/**
 * The kind of a stored resource (connection, folder, query, ...), with the icon and description
 * the trees show for it.
 */
public interface ConnectionContext extends NodeTypeInfo {
}

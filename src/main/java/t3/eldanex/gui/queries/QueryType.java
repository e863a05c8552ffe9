package t3.eldanex.gui.queries;

import app.sharing.NodeType;

/**
 * Type ids of stored queries.
 */
public final class QueryType {
    private QueryType() {}

    /** The type id of stored SQL queries. */
    public static String sqlType() {
        return NodeType.SQL_QUERY.getSpecificTypeString();
    }
}

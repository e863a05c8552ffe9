/*
 * A named schema tied to the connection it came from; its name is also its display text.
 */
package t3.sqlnosql.jdbc;

public class SchemaInfo {
    private final SqlConnection connection;
    private final String name;

    SchemaInfo(SqlConnection connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

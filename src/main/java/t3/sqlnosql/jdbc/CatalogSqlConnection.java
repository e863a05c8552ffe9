/*
 * A connection variant whose namespaces are catalogs: getNames lists the catalog names read from
 * JDBC metadata, and switching sends a USE statement instead of the JDBC setSchema call, with the
 * name quoted by a fresh statement builder.
 */
package t3.sqlnosql.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.sqlnosql.SqlException;
import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;

class CatalogSqlConnection extends SqlConnection {

    CatalogSqlConnection(ConnectionInfo connectionInfo, Connection connection, Supplier<StatementBuilder> builderSupplier, ValueConverter converter) {
        super(connectionInfo, connection, builderSupplier, converter);
    }

    @Override
    public void setSchema(String schemaOrNamespace) throws SqlException {
        final StatementBuilder builder = createStatementBuilder();
        // executeUpdate strips the trailing semicolon again before the statement runs.
        executeUpdate(() -> "USE " + builder.quoteIdentifier(schemaOrNamespace) + ";");
    }

    @Override
    public List<String> getNames() {
        return getCatalogs().stream()
                .map(CatalogInfo::getName)
                .collect(Collectors.toList());
    }
}
